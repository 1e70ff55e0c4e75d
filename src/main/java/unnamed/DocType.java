package unnamed;

/**
 * Typ dokumentu kasy zapisywany w kolumnie Type paragonu i w paczce wymiany. Kody są tymi,
 * które eksport do zaplecza (ReceiptExporter) zamienia na typy dokumentów zaplecza; paragon
 * nieaktywny wychodzi w paczce z kodem 2. Kod nieznany daje dtUnknown.
 */
public enum DocType {
    dtUnknown(0),
    dtReceipt(1),
    dtFrozenReceipt(3),
    dtCashIn(4),
    dtCashOut(5),
    dtInvoiceCorrection(13),
    dtInvoice(14),
    dtDelivery(15),
    dtReturnToReceipt(17),
    dtReceiptExternalRelease(20),
    dtReceiptAdvance(29);

    private final int value;

    DocType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DocType fromValue(Integer value) {
        for (DocType type : values()) {
            if (value != null && type.value == value.intValue()) {
                return type;
            }
        }
        return dtUnknown;
    }
}

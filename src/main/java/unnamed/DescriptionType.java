/*
 * Maps description kinds to the integer codes stored in the Type column; fromCode scans the values
 * in declaration order and returns DescUnknown for any code not listed.
 */
package unnamed;

/**
 * Rodzaj opisu paragonu: kod w kolumnie Type tabeli ReceiptDescription. DescUnknown oznacza
 * opis o kodzie, którego program nie zna; taki opis jest przechowywany i zapisywany bez zmian.
 */
public enum DescriptionType {
    /**
     * Code 0 is shared with unknown codes: fromCode(0) and fromCode(99) both give DescUnknown,
     * whose getCode returns 0 rather than the stored code.
     */
    DescUnknown(0),
    DescDocumentTextComment(1),
    DescTextInfo(2),
    DescKitchenInfoPosNo(3),
    DescKitchenInfoOrderNo(4),
    DescKitchenInfoOrderTime(5),
    DescKitchenComment(6),
    DescGastroTableNumber(7),
    DescFrozenKOSOrderStatus(8),
    DescFrozenKOSOperatorLogin(9),
    DescFrozenKOSDoneMessage(10),
    DescGastroComments(11),
    DescExtRecItemsInfo(12),
    DescRecEditorInfo(13),
    DescExtRecInfo(14),
    DescApplicationType(15),
    DescTransactionUUID(16),
    DescCashierShiftType(17),
    DescLockedForEditionGastro(18),
    DescReceipRefundCashOutDescription(19),
    DescRandomText1(20),
    DescRandomText2(21),
    DescRandomText3(22),
    DescRandomText4(23),
    DescRandomText5(24),
    DescRandomText6(25),
    DescRandomText7(26),
    DescRandomText8(27),
    DescRandomText9(28),
    DescRandomText10(29),
    DescFrozenReceiptLastEditedPosId(30),
    DescDateRealizationShoper(31),
    DescReceiptAdvanceID(32),
    DescPhraseId(33),
    DescPhraseText(34),
    ServiceRequestId(35);

    /**
     * Codes must stay unique, because fromCode returns the first constant that matches.
     */
    private final int code;

    DescriptionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static DescriptionType fromCode(int code) {
        for (DescriptionType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return DescUnknown;
    }
}

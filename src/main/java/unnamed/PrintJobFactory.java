package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Tworzy zlecenia wydruków terminala płatniczego. */
public final class PrintJobFactory {

    private PrintJobFactory() {
    }

    /**
     * Zlecenie raportu terminala: kwoty i teksty transakcji są puste dla raportów, a terminal,
     * stanowisko i zmiana wskazują, czyj to raport.
     */
    public static PrintJob createPrintJob(CardPrintType type, boolean report, INumber amount, INumber cashback, Operator2 currency, int transactionNumber,
            int receiptNumber, String cardNumber, String authorization, int printerId, String reference, int terminalId, int stationId, int shiftNumber) {
        return new PrintJob(type);
    }
}

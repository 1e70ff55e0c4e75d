package pl.com.galnolix.pcpos7.application.main;

import unnamed.DocumentUpdate;

/**
 * Wynik wydruku paragonu na jednej drukarce: numer paragonu i wydruku z drukarki, czas
 * zamknięcia, numer unikatowy. printed: wydruk się udał (także gdy nie było czego drukować);
 * fiscal: paragon był na drukarce otwarty albo próbowany.
 */
public class PrintResult {

    final ReceiptFiscalPrintManager manager;
    private final int receiptNumber;
    private final int documentNumber;
    private final boolean printed;
    private final DocumentUpdate date;
    private final boolean fiscal;
    private final String uniqueNumber;

    PrintResult(ReceiptFiscalPrintManager manager, int receiptNumber, int documentNumber, boolean printed, DocumentUpdate date, boolean fiscal,
            String uniqueNumber) {
        this.manager = manager;
        this.receiptNumber = receiptNumber;
        this.documentNumber = documentNumber;
        this.printed = printed;
        this.date = date;
        this.fiscal = fiscal;
        this.uniqueNumber = uniqueNumber;
    }

    public int getReceiptNumber() {
        return receiptNumber;
    }

    public int getDocumentNumber() {
        return documentNumber;
    }

    public boolean isPrinted() {
        return printed;
    }

    public DocumentUpdate getDate() {
        return date;
    }

    public boolean isFiscal() {
        return fiscal;
    }

    public String getUniqueNumber() {
        return uniqueNumber;
    }
}

package unnamed;

/**
 * Drukarka pokwitowań kart: potwierdzenia transakcji (z PIN-em albo do podpisu) i wydruki
 * transakcji nieudanych, anulowanych i odrzuconych. copy: wydruk jest kopią.
 */
public interface ReceiptPrinter {

    void printPinReceipt(ReceiptData receipt, boolean copy) throws PrintoutException;

    void printSignatureReceipt(ReceiptData receipt, boolean copy) throws PrintoutException;

    void printFailedReceipt(ReceiptData receipt, boolean copy) throws PrintoutException;

    void printCancelledReceipt(ReceiptData receipt, boolean copy) throws PrintoutException;

    void printDeclinedReceipt(ReceiptData receipt, boolean copy) throws PrintoutException;

    /** Zapowiedź wydruku; printText: przed nim drukuje się text (np. tekst paragonu albo raport terminala). */
    void announcePrintout(boolean copy, boolean printText, String text) throws PrintoutException;
}

package unnamed;

/** Drukarka kopii pokwitowań z PIN-em (przy terminalu). */
public interface PinReceiptPrinter {

    void printPinReceiptCopy(ReceiptData receipt, boolean copy) throws PrintoutException;
}

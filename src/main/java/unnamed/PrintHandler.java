package unnamed;

/** Zadanie wydruku paragonu API: paragon przekazany do wydruku, finish kończy zadanie. */
public class PrintHandler {

    private SaleReceipt receipt = null;

    public PrintHandler() {
    }

    void print(SaleReceipt receipt, DocumentType type) {
        this.receipt = receipt;
    }

    public void finish() {
        receipt = null;
    }
}

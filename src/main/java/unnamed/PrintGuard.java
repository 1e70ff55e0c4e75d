package unnamed;

/** Kontrola drukarki fiskalnej nad pozycjami paragonu drukowanymi na bieżąco. */
public interface PrintGuard {

    boolean isPrinted(ReceiptLine line);

    boolean canEditPrinted();

    boolean isSpecMode();

    boolean isDiscountAllowed();

    boolean isAllowed(String name, String barcode, ProductCategory category);

    void verify(SourceReceipt receipt, ReceiptItem item, ReceiptItem[] lines) throws FiscalException;
}

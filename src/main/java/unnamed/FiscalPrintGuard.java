package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppState;

/**
 * Drukarka fiskalna nad pozycjami sprzedaży: każda zatwierdzana pozycja idzie do menedżera wydruku
 * fiskalnego (updateItems), który w trybie sprzedaży sprawdza reguły drukarki, a w trybie
 * drukowania na bieżąco drukuje ją od razu. Wydrukowanej pozycji nie można już zmienić.
 */
public class FiscalPrintGuard implements PrintGuard {

    private final IFiscalPrintManager manager;
    private final SaleDocument sale;

    public FiscalPrintGuard(IFiscalPrintManager manager, SaleDocument sale) {
        this.manager = manager;
        this.sale = sale;
    }

    public boolean isPrinted(ReceiptLine line) {
        final ReceiptItem item = sale.getItemByLine(line);
        return item != null && manager.containsItem(key -> key.matches(item.getKey()));
    }

    public boolean canEditPrinted() {
        return false;
    }

    /** Tryb sprzedaży: nic nie jest na drukarce przed zapłatą. */
    public boolean isSpecMode() {
        return manager.isInSalesMode();
    }

    /** Rabat po wydruku pozycji drukuje się osobnym wierszem rabatu, gdy drukarka je zna. */
    public boolean isDiscountAllowed() {
        return manager.isPrinterOnline();
    }

    /** Drukarka nie prowadzi listy towarów zabronionych: każdy towar jest dozwolony. */
    public boolean isAllowed(String name, String barcode, ProductCategory category) {
        return true;
    }

    public void verify(SourceReceipt receipt, ReceiptItem item, ReceiptItem[] lines) throws FiscalException {
        AppState.getPaymentService().setReceiptNumber(sale.getTransactionNumber());
        try {
            manager.updateItems(receipt, item, lines);
        } catch (FiscalPrinterException e) {
            throw new FiscalException(e.getMessage(), e);
        }
    }
}

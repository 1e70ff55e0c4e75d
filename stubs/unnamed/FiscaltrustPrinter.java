package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Stand-in: sterownik drukarki pracującej z middleware fiskaltrust (kod zewnętrzny). Drukuje jak
 * FileFiscalPrinter; pozycje rozszerzone dopisuje z kodem, kategorią i PLU, a fakturę czekającą
 * na wydruk bierze z ReceiptOwner (dane podane przez ReceiptOwner.a).
 */
public class FiscaltrustPrinter extends FileFiscalPrinter {

    public FiscaltrustPrinter(Settings settings, String fileName) {
        super(settings, fileName);
    }

    public void printItemExtended(ReceiptHandle handle, String name, String taxSymbol, PrinterTaxRate taxRate, INumber quantity, INumber price,
            PrinterDiscount discount, Object unit, String extraText, boolean immediate, INumber discountValue, String externalCode, String category,
            String plu, String index) throws FiscalPrinterException {
        String code = (externalCode == null ? "" : externalCode) + " " + (category == null ? "" : category) + " PLU " + plu + " " + index;
        printItem(handle, name, taxSymbol, taxRate, quantity, price, discount, unit, code.trim(), immediate);
    }

    public void printLastDocument() throws FiscalPrinterException {
        super.printLastDocument();
    }

    public InvoicePrintData getInvoiceData() {
        return ReceiptOwner.getPendingInvoice();
    }

    public boolean hasPendingInvoice() {
        return ReceiptOwner.getPendingInvoice() != null;
    }
}

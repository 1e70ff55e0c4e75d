package unnamed;

/**
 * Stand-in: strona płatności drukarki fiskalnej w sterowniku (kod zewnętrzny): pozycje i wiersze
 * drukuje jako wydruk niefiskalny, stan to 1, gdy drukarka ma otwarty dokument, inaczej 0.
 */
public class PrinterPaymentSink implements PaymentSink {

    private final FileFiscalPrinter printer;

    public PrinterPaymentSink(FileFiscalPrinter printer) {
        this.printer = printer;
    }

    private void print(String[] lines, String title) throws PaymentException {
        try {
            printer.printLines(lines, title);
        } catch (FiscalPrinterException e) {
            throw new PaymentException(ErrorCode.FISCAL_PRINT_ERROR, e);
        }
    }

    public void addItem(ReceiptItem item, boolean fiscal) throws PaymentException {
        print(new String[] { item.getName() + " " + item.getQuantity().toStringFormattedNoTrailingZeros(3) + " x "
                + item.getPrice().toStringFormatted("0.00") + (fiscal ? "" : " (niefiskalna)") }, "");
    }

    public void addItem(ReceiptItem2 item, boolean fiscal) throws PaymentException {
        print(new String[] { item.getDescription() + " " + item.getQuantity().toStringFormattedNoTrailingZeros(3) + " x "
                + item.getPrice().toStringFormatted("0.00") + (fiscal ? "" : " (niefiskalna)") }, "");
    }

    public void printLines(String[] lines, String cutString) throws PaymentException {
        print(lines, cutString);
    }

    public int getStatus() {
        return printer.isBusy() ? 1 : 0;
    }
}

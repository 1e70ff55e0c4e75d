/*
 * Prints invoice data as text lines on a graphic printer, under a title that names the device
 * number. An IOException is rethrown as a PrintException that keeps only its message.
 */
package unnamed;

/** Drukarka dokumentów (graficzna) o danym numerze: faktura szablonem graficznym. */
public class DocumentPrinterDevice {

    private final int number;
    private final GraphicPrinter printer;

    DocumentPrinterDevice(int number, GraphicPrinter printer) {
        this.number = number;
        this.printer = printer;
    }

    public void a(PrintOptions options, InvoicePrintData data, boolean preview, WaitHandle callback) throws PrintException {
        try {
            printer.print("FakturaVAT (drukarka dokumentów " + number + ")", data.toLines());
        } catch (java.io.IOException e) {
            throw new PrintException(e.getMessage());
        }
    }
}

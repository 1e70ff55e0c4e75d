package unnamed;

/** Stand-in: szuflada kasy podłączona do drukarki fiskalnej; otwarcie zapisuje się w pliku wydruków. */
public class Drawer {

    private final FileFiscalPrinter printer;

    public Drawer(FileFiscalPrinter printer) {
        this.printer = printer;
    }

    public void openDrawer() throws FiscalPrinterException {
        printer.write(new String[] { "[szuflada otwarta]" });
    }
}

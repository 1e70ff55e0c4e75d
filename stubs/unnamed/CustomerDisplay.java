package unnamed;

/** Stand-in: wyświetlacz klienta; każdy komunikat zapisuje się w pliku wydruków. */
public class CustomerDisplay {

    private final FileFiscalPrinter printer;

    public CustomerDisplay(FileFiscalPrinter printer) {
        this.printer = printer;
    }

    /** Urządzenia nie ma, gdy drukarka nie przyjmuje zapisu. */
    public void showMessage(DisplayMessage message) throws DeviceUnavailableException {
        try {
            printer.write(new String[] { "[wyświetlacz] " + message.getTop(), "[wyświetlacz] " + message.getBottom() });
        } catch (FiscalPrinterException e) {
            throw new DeviceUnavailableException(e.getMessage());
        }
    }
}

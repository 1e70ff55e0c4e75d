package unnamed;

/** Stand-in: błąd drukarki fiskalnej ze szczegółami urządzenia (sterownik drukarki, kod zewnętrzny). */
public class FiscalPrinterException extends Exception {

    private final ErrorDetails error;

    public FiscalPrinterException(String message) {
        this(message, (ErrorDetails) null);
    }

    public FiscalPrinterException(String message, Throwable cause) {
        this(message, null, cause);
    }

    public FiscalPrinterException(String message, ErrorDetails error) {
        super(message);
        this.error = error;
    }

    public FiscalPrinterException(String message, ErrorDetails error, Throwable cause) {
        super(message, cause);
        this.error = error;
    }

    /** Szczegóły urządzenia; bez nich błąd OPERATION_NOT_POSSIBLE z samym komunikatem. */
    public ErrorDetails getError() {
        return error != null ? error : PrinterObjects.createError(DeviceError.OPERATION_NOT_POSSIBLE, getMessage(), "", PrintStage.RECEIPT_START);
    }
}

package unnamed;

/** Błąd zapisu raportu (dobowego) zmiany. */
public class ReportException extends Exception {

    public ReportException(String message) {
        super(message);
    }
}

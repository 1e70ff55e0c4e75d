package unnamed;

/** Błąd panelu płatności (doładowania, rachunki). */
public class PanelException extends Exception {

    public PanelException(String message) {
        super(message);
    }
}

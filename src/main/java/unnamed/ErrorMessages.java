package unnamed;

/** Tekst błędu dla odpowiedzi API paragonu. */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /** Komunikat wyjątku; bez komunikatu: nazwa wyjątku. */
    public static String describe(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }
}

package unnamed;

/** Błąd zapisu dokumentu albo ustawień. */
public class ConfigSaveException extends Exception {

    public ConfigSaveException(String message) {
        super(message);
    }

    public ConfigSaveException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

package unnamed;

/** Błąd zapisu pliku ustawień. */
public class ConfigStoreException extends Exception {

    public ConfigStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}

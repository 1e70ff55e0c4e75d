package unnamed;

/** Błąd zapisu ustawień do pliku. */
public class ConfigStoreException extends Exception {

    public ConfigStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}

package unnamed;

/** Błąd zamknięcia okna konfiguracji po zapisie. */
public class ConfigSaveException extends Exception {

    public ConfigSaveException(String message) {
        super(message);
    }
}

package unnamed;

/** Zapis konfiguracji przerwany przez zakładkę, np. przy błędnej wartości pola. */
public class ConfigAbortException extends Exception {

    public ConfigAbortException(String message) {
        super(message);
    }
}

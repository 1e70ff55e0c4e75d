package unnamed;

/** Błąd odczytu lub zapisu danych: brak pola, zły typ wartości, błąd bazy. */
public class DataException extends RuntimeException {

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}

package unnamed;

/** Błąd odczytu wagi; bez tekstu komunikatem jest rodzaj błędu. */
public class ScaleException extends Exception {

	public ScaleException(String message, ScaleError error) {
		this(message, null, error);
	}

	public ScaleException(String message, Throwable cause, ScaleError error) {
		super(message.isEmpty() ? "Błąd wagi (" + error + ")" : message, cause);
	}
}

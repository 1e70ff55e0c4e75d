package unnamed;

/** Opis błędu odpowiedzi: komunikat i waga. */
public class ErrorInfo extends Response {

    public void setMessage(String value) {
        set("Message", value);
    }

    public void setSeverity(int value) {
        set("Severity", value);
    }
}

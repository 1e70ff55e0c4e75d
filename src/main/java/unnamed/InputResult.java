package unnamed;

/** Odpowiedź wpisana przez kasjera: zatwierdzona albo anulowana, i jej tekst. */
public class InputResult {

    private final boolean confirmed;
    private final String text;

    public InputResult(boolean confirmed, String text) {
        this.confirmed = confirmed;
        this.text = text;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public String getText() {
        return text;
    }
}

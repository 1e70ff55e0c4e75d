package unnamed;

/** Zlecenie wydruku terminala płatniczego (zamknięcie dnia, ostatnia transakcja) i jego wynik. */
public class PrintJob {

    private final CardPrintType type;
    private boolean success = false;
    private String message = "";

    PrintJob(CardPrintType type) {
        this.type = type;
    }

    public CardPrintType getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /** Wynik wykonania przez terminal. */
    public void complete(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}

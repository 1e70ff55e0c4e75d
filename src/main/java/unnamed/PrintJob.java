package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Zlecenie wydruku terminala płatniczego (zamknięcie dnia, ostatnia transakcja) i jego wynik. */
public class PrintJob {

    private final CardPrintType type;
    private final INumber amount;
    private final int terminalId;
    private final int stationId;
    private final int shiftNumber;
    private boolean success = false;
    private String message = "";

    PrintJob(CardPrintType type, INumber amount, int terminalId, int stationId, int shiftNumber) {
        this.type = type;
        this.amount = amount;
        this.terminalId = terminalId;
        this.stationId = stationId;
        this.shiftNumber = shiftNumber;
    }

    public CardPrintType getType() {
        return type;
    }

    public INumber getAmount() {
        return amount;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public int getStationId() {
        return stationId;
    }

    public int getShiftNumber() {
        return shiftNumber;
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

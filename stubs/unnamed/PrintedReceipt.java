package unnamed;

/** Stand-in: wydrukowany dokument fiskalny zwrócony przez sterownik drukarki (kod zewnętrzny). */
public class PrintedReceipt {

    private final int number;
    private final String uniqueNumber;

    public PrintedReceipt(int number, String uniqueNumber) {
        this.number = number;
        this.uniqueNumber = uniqueNumber;
    }

    public int getNumber() {
        return number;
    }

    public String getUniqueNumber() {
        return uniqueNumber;
    }

    /** Numer dokumentu jako tekst (numer wydruku fiskalnego). */
    public String c() {
        return String.valueOf(number);
    }
}

package unnamed;

/** Stand-in: wydrukowany dokument fiskalny zwrócony przez sterownik drukarki (kod zewnętrzny). */
public class PrintedReceipt {

    private final int number;

    /** Numer dokumentu na drukarce o numerze unikatowym uniqueNumber. */
    public PrintedReceipt(int number, String uniqueNumber) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** Numer dokumentu jako tekst (numer wydruku fiskalnego). */
    public String c() {
        return String.valueOf(number);
    }
}

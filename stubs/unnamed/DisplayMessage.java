package unnamed;

/** Stand-in: komunikat wyświetlacza klienta, dwa wiersze (sterownik drukarki, kod zewnętrzny). */
public class DisplayMessage {

    private final String top;
    private final String bottom;

    public DisplayMessage(String top, String bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public String getTop() {
        return top;
    }

    public String getBottom() {
        return bottom;
    }
}

package unnamed;

/** Stand-in: wydruk niefiskalny z tekstem dowolnym (sterownik drukarki, kod zewnętrzny). */
public class FreeTextDocument {

    private final String title;
    private final String[] lines;

    public FreeTextDocument(String title, String[] lines) {
        this.title = title;
        this.lines = lines;
    }

    public String getTitle() {
        return title;
    }

    public String[] getLines() {
        return lines;
    }
}

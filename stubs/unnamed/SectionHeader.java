package unnamed;

/** Stand-in: nagłówek sekcji wydruku niefiskalnego (sterownik drukarki, kod zewnętrzny). */
public class SectionHeader {

    private final String title;

    public SectionHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

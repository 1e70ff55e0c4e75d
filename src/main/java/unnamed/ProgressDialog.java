package unnamed;

/** Postęp długiej czynności (wydruku) pokazywany kasjerowi w pasku stanu okna sprzedaży. */
public class ProgressDialog {

    private final String title;

    public ProgressDialog(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

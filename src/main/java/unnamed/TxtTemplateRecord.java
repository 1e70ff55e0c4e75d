package unnamed;

/** Szablon tekstowy (drukarka igłowa): nazwa i szerokość wiersza (40 znaków dla szablonów *_40). */
public class TxtTemplateRecord {

    private final String name;

    TxtTemplateRecord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Wiersz przycięty do szerokości szablonu. */
    String fit(String line) {
        return name.endsWith("_40") && line.length() > 40 ? line.substring(0, 40) : line;
    }
}

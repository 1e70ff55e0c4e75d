/*
 * Immutable pair of a print layout and the title printed with it.
 */
package unnamed;

import pl.com.galnolix.pos72db.PrintLayout;

/** Konfiguracja wydruku dokumentu: układ i tytuł wydruku. */
public class PrintConfig {

    private final PrintLayout layout;
    private final String title;

    PrintConfig(PrintLayout layout, String title) {
        this.layout = layout;
        this.title = title;
    }

    public PrintLayout getLayout() {
        return layout;
    }

    public String getTitle() {
        return title;
    }
}

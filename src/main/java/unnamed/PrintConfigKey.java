package unnamed;

import pl.com.galnolix.pos72db.PrintLayout;

/** Klucz konfiguracji wydruku: układ dokumentu. */
public class PrintConfigKey {

    final PrintLayout layout;

    public PrintConfigKey(PrintLayout layout) {
        this.layout = layout;
    }
}

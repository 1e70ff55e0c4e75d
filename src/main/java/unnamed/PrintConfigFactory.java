/*
 * Builds a PrintConfig from a key: PACKAGE_ROTATION gets a fixed Polish title, and any other
 * layout uses its enum constant name.
 */
package unnamed;

import pl.com.galnolix.pos72db.PrintLayout;

/** Konfiguracje wydruków wg układu. */
public final class PrintConfigFactory {

    private PrintConfigFactory() {
    }

    public static PrintConfig j(PrintConfigKey key) {
        return new PrintConfig(key.layout, key.layout == PrintLayout.PACKAGE_ROTATION ? "DOKUMENT OBROTU OPAKOWANIAMI" : key.layout.name());
    }
}

package unnamed;

import java.util.ResourceBundle;

/** Teksty podglądu zmiany kasjera: ten sam zbiór co {@link Messages}. */
public final class LocalizedMessages {

    private LocalizedMessages() {
    }

    public static ResourceBundle getBundle() {
        return Messages.getBundle();
    }
}

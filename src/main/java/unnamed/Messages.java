package unnamed;

import java.util.ResourceBundle;

/** Teksty programu z pliku messages.properties. get() i a() to ten sam zbiór. */
public final class Messages {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages");

    private Messages() {
    }

    public static ResourceBundle getBundle() {
        return BUNDLE;
    }

    public static ResourceBundle get() {
        return BUNDLE;
    }
}

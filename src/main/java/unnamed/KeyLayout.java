package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import pl.com.galnolix.keyboard.KeyDefinition;
import pl.com.galnolix.pcpos7.application.main.ButtonTexts;

/**
 * Układ klawiszy czynności ekranu sprzedaży z sekcji [KeyLayout] ustawień: każdy wiersz to nazwa
 * czynności i kombinacja klawiszy (np. GOTOWKA=F10). Kolejność wierszy numeruje czynności dla
 * klawiszy dodatkowych i funkcyjnych.
 */
public class KeyLayout {

    /** Klawisz czynności. */
    static class Entry implements KeyDefinition {
        final String action;
        private final KeyStroke key;

        Entry(String action, KeyStroke key) {
            this.action = action;
            this.key = key;
        }

        public KeyStroke getKey() {
            return key;
        }
    }

    private final List<KeyDefinition> keys = new ArrayList<>();

    public KeyLayout(DeviceConfig config) {
        String[] actions = config.getKeys("KeyLayout");
        for (int i = 0; i < actions.length; i++) {
            keys.add(new Entry(actions[i], ButtonTexts.keyOf(config, "KeyLayout", actions[i])));
        }
    }

    public Iterable<KeyDefinition> getKeys() {
        return keys;
    }

    /** Nazwa czynności o danym numerze (od 0); null, gdy układ jest krótszy. */
    String getAction(int index) {
        return index < keys.size() ? ((Entry) keys.get(index)).action : null;
    }
}

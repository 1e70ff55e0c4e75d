package unnamed;

import javax.swing.KeyStroke;

import pl.com.galnolix.keyboard.KeyDefinition;
import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.ButtonTexts;

/** Klawisze podstawowe ekranu sprzedaży; kombinacje jak dla ButtonTexts, z sekcji [Keys]. */
enum BasicKeys implements KeyDefinition {
    /** Klawisz funkcyjny klawiatury numerycznej: zatwierdza wprowadzony tekst. */
    NUMPAD_FUNCTION_KEY;

    public KeyStroke getKey() {
        return ButtonTexts.keyOf(AppConfig.getCurrent().getDeviceConfig(), "Keys", name());
    }
}

package unnamed;

import pl.com.galnolix.keyboard.KeyDefinition;
import pl.com.galnolix.pcpos7.application.main.ButtonTexts;

/**
 * Klawisz funkcyjny: FUNCTION_KEY_n wykonuje n-tą czynność układu klawiszy, klawisz funkcyjny
 * klawiatury numerycznej zatwierdza wprowadzony tekst.
 */
class FunctionKeyListener extends LayoutActionKeyListener {

    FunctionKeyListener(PosKeyHandler handler, KeyDefinition key) {
        super(handler, key == BasicKeys.NUMPAD_FUNCTION_KEY ? -1 : ((ButtonTexts) key).ordinal() - ButtonTexts.FUNCTION_KEY_1.ordinal());
    }
}

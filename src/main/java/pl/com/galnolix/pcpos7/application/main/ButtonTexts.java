package pl.com.galnolix.pcpos7.application.main;

import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.KeyStroke;

import pl.com.galnolix.keyboard.KeyDefinition;
import unnamed.DeviceConfig;

/**
 * Klawisze ekranu sprzedaży. Kombinację klawisza podaje sekcja [Keys] ustawień pod nazwą stałej,
 * w zapisie KeyStroke (np. "ENTER", "ctrl F5"); klawisz bez wpisu nie ma przypisania.
 */
public enum ButtonTexts implements KeyDefinition {
    ACCEPT_KEY,
    RECEIPT_KEY_1, RECEIPT_KEY_2, RECEIPT_KEY_3, RECEIPT_KEY_4, RECEIPT_KEY_5, RECEIPT_KEY_6, RECEIPT_KEY_7, RECEIPT_KEY_8,
    PANEL_SWITCH_0, PANEL_SWITCH_1, PANEL_SWITCH_2, PANEL_SWITCH_3,
    FILTER_COLUMN_0, FILTER_COLUMN_1,
    EXTRA_KEY_1, EXTRA_KEY_2, EXTRA_KEY_3, EXTRA_KEY_4, EXTRA_KEY_5, EXTRA_KEY_6, EXTRA_KEY_7, EXTRA_KEY_8, EXTRA_KEY_9, EXTRA_KEY_10,
    FUNCTION_KEY_1, FUNCTION_KEY_2, FUNCTION_KEY_3, FUNCTION_KEY_4, FUNCTION_KEY_5, FUNCTION_KEY_6, FUNCTION_KEY_7, FUNCTION_KEY_8,
    FUNCTION_KEY_9, FUNCTION_KEY_10, FUNCTION_KEY_11, FUNCTION_KEY_12, FUNCTION_KEY_13, FUNCTION_KEY_14, FUNCTION_KEY_15,
    FUNCTION_KEY_16, FUNCTION_KEY_17, FUNCTION_KEY_18, FUNCTION_KEY_19, FUNCTION_KEY_20, FUNCTION_KEY_21, FUNCTION_KEY_22,
    FUNCTION_KEY_23, FUNCTION_KEY_24, FUNCTION_KEY_25, FUNCTION_KEY_26, FUNCTION_KEY_27, FUNCTION_KEY_28, FUNCTION_KEY_29,
    FUNCTION_KEY_30, FUNCTION_KEY_31, FUNCTION_KEY_32, FUNCTION_KEY_33, FUNCTION_KEY_34, FUNCTION_KEY_35, FUNCTION_KEY_36,
    FUNCTION_KEY_37, FUNCTION_KEY_38, FUNCTION_KEY_39, FUNCTION_KEY_40, FUNCTION_KEY_41, FUNCTION_KEY_42, FUNCTION_KEY_43,
    FUNCTION_KEY_44, FUNCTION_KEY_45, FUNCTION_KEY_46, FUNCTION_KEY_47, FUNCTION_KEY_48, FUNCTION_KEY_49, FUNCTION_KEY_50,
    FUNCTION_KEY_51, FUNCTION_KEY_52, FUNCTION_KEY_53, FUNCTION_KEY_54, FUNCTION_KEY_55, FUNCTION_KEY_56, FUNCTION_KEY_57,
    FUNCTION_KEY_58, FUNCTION_KEY_59, FUNCTION_KEY_60, FUNCTION_KEY_61, FUNCTION_KEY_62, FUNCTION_KEY_63, FUNCTION_KEY_64,
    FUNCTION_KEY_65, FUNCTION_KEY_66, FUNCTION_KEY_67, FUNCTION_KEY_68, FUNCTION_KEY_69, FUNCTION_KEY_70, FUNCTION_KEY_71,
    FUNCTION_KEY_72, FUNCTION_KEY_73, FUNCTION_KEY_74, FUNCTION_KEY_75, FUNCTION_KEY_76, FUNCTION_KEY_77, FUNCTION_KEY_78,
    /** Przyciski okien: zapis, zamknięcie, okno pytania o ponowienie (Ponów i rezygnacja). */
    SAVE_CHANGES, SAVE, CLOSE, RETRY;

    /** Kombinacja z ustawień albo null. */
    public KeyStroke getKey() {
        return keyOf(AppConfig.getCurrent().getDeviceConfig(), "Keys", name());
    }

    /** Kod klawisza skrótu przycisku okna; 0, gdy klawisz nie ma przypisania. */
    public int getShortcut() {
        return getKey() == null ? 0 : getKey().getKeyCode();
    }

    /** Modyfikatory (Ctrl, Shift, Alt) klawisza skrótu. */
    public int getShortcutModifiers() {
        return getKey() == null ? 0 : getKey().getModifiers();
    }

    /** Kombinacja klawiszy wpisu ustawień w zapisie KeyStroke; null, gdy wpisu nie ma. */
    public static KeyStroke keyOf(DeviceConfig config, String section, String name) {
        return KeyStroke.getKeyStroke(config.getString(section, name, "").trim());
    }

    /** Definicje klawiszy przycisków klawiatury ekranowej: klawisz to znak przycisku. */
    public static KeyDefinition[] toKeyDefinitions(AbstractButton[] buttons) {
        KeyDefinition[] keys = new KeyDefinition[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar(buttons[i].getText().charAt(0)), 0);
            keys[i] = () -> key;
        }
        return keys;
    }
}

package pl.com.galnolix.keyboard;

import javax.swing.KeyStroke;

/** Definicja klawisza: kombinacja, pod którą działa; null, gdy klawisz nie ma przypisania. */
public interface KeyDefinition {

    KeyStroke getKey();
}

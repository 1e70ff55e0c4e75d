package pl.com.galnolix.keyboard;

/** Kod klawisza podany regule pozycji przy sprawdzaniu wprowadzonego tekstu. */
public class KeyCode {
}

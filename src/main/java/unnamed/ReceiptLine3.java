package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Parametr albo flaga reguły promocji zapisany w bazie: klucz i wartość w kilku postaciach.
 * Klucze: 9 = limit naliczeń reguły, 11/12 i 15/16 = tryb filtru towarów (wartość 1 = tak),
 * 60 = tryb wyboru towarów, 50 = komunikat dla kasjera, 55 = ikona komunikatu (1), 70/71 = komentarz
 * na drukarce / wyświetlaczu.
 */
public interface ReceiptLine3 {

    /** Klucz (numer) parametru. */
    int getKey();

    /** Klucz parametru: ta sama wartość co getKey(). */
    default int getId() {
        return getKey();
    }

    /** Wartość całkowita parametru (flagi: 1 = włączona; parametr 9: limit naliczeń). */
    int getValue();

    /** Wartość całkowita parametru: ta sama wartość co getValue(). */
    default int getIntValue() {
        return getValue();
    }

    /** Wartość tekstowa parametru (parametr 9: limit jako tekst, 50/70/71: treść komunikatu). */
    String getText();

    /** Wartość liczbowa parametru (parametr 9: limit zestawów w regule "N sztuk za cenę"). */
    INumber getNumber();
}

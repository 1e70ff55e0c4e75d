package unnamed;

import java.util.Arrays;

/**
 * Identyfikator rekordu (towaru, dokumentu, reguły, klienta): jedna liczba albo para
 * (kasa, numer). Nie ma nic wspólnego z walutą. Identyfikator pusty nie wskazuje rekordu.
 * toString() daje numer (dla pary: "kasa/numer").
 */
public class Currency implements Comparable<Currency> {

    final int[] parts;

    public Currency(int... parts) {
        this.parts = parts.clone();
    }

    public boolean isEmpty() {
        return parts.length == 0;
    }

    /** Numer rekordu: ostatnia część identyfikatora, 0 dla pustego. */
    public int getId() {
        return parts.length == 0 ? 0 : parts[parts.length - 1];
    }

    public String getKey() {
        return toString();
    }

    public String getCode() {
        return toString();
    }

    public String getIndex() {
        return getCode();
    }

    public Currency copy() {
        return new Currency(parts);
    }

    public int compareTo(Currency other) {
        return Arrays.compare(parts, other.parts);
    }

    /** Jak compareTo; brak drugiego identyfikatora to błąd danych. */
    public int compare(Currency other) {
        if (other == null) {
            throw new DataException("Brak identyfikatora do porównania z " + this);
        }
        return compareTo(other);
    }

    public boolean equals(Object other) {
        return other instanceof Currency && Arrays.equals(parts, ((Currency) other).parts);
    }

    public int hashCode() {
        return Arrays.hashCode(parts);
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            text.append(i == 0 ? "" : "/").append(parts[i]);
        }
        return text.toString();
    }

    /** Ten sam identyfikator (klucz pozycji paragonu). */
    public boolean matches(Currency other) {
        return equals(other);
    }
}

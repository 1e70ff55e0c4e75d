package unnamed;

import java.util.HashSet;

/** Karty (podarunkowe, lojalnościowe) zajęte przez pozycje dokumentu sprzedaży. */
public class CardRegistry {

    private final HashSet codes = new HashSet();

    /** Zwalnia kartę po zakończeniu edycji jej pozycji. */
    public void release(String code) {
        codes.remove(code);
    }

    /** Karty zajęte w dokumencie; null, gdy nie ma żadnej. */
    public CardList e() {
        return codes.isEmpty() ? null : new CardList(new java.util.ArrayList(codes));
    }

    /** Karty dokumentu: q() liczba, a(i) karta. */
    public static class CardList {

        private final java.util.List codes;

        CardList(java.util.List codes) {
            this.codes = codes;
        }

        public int q() {
            return codes.size();
        }

        public Card a(int index) {
            return new Card((String) codes.get(index));
        }
    }

    /** Karta: d() jej numer. */
    public static class Card {

        private final String code;

        Card(String code) {
            this.code = code;
        }

        public String d() {
            return code;
        }
    }
}

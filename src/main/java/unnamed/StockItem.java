package unnamed;

/** Towar prowadzony na stanie: klucz konta towaru i nazwa. */
public interface StockItem {

    Currency getKey();

    String getName();
}

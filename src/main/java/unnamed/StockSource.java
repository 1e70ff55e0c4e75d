package unnamed;

/** Magazyn, z którego wydaje się towar pozycji. */
public interface StockSource {
}

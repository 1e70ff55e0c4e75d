package unnamed;

/** Koszyk cen pozycji. */
public interface PriceBucket {
}

package unnamed;

/** Pozycja transakcji znaleziona dla identyfikatora towaru. */
public interface ItemMatch {
}

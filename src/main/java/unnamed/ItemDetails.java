package unnamed;

/** Szczegóły towaru pozycji. */
public interface ItemDetails {
}

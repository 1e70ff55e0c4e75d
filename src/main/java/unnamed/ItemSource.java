package unnamed;

/** Źródło pozycji zastępującej pozycję transakcji. */
public interface ItemSource {
}

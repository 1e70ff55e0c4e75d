package unnamed;

/** Filtr pozycji transakcji promocyjnej. */
public interface ItemFilter {
}

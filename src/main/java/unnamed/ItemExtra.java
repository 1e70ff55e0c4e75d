package unnamed;

/** Dodatkowe dane pozycji paragonu. */
public interface ItemExtra {
}

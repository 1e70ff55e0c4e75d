package unnamed;

/** Obserwator pozycji dokumentu. */
public interface ItemListener {
}

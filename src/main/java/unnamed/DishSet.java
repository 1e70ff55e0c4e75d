package unnamed;

/** Zestaw dań dodawany do pozycji. */
public interface DishSet {
}

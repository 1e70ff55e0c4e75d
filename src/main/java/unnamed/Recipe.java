package unnamed;

/** Receptura towaru produkowanego na miejscu. */
public interface Recipe {
}

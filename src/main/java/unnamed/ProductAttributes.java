package unnamed;

/** Dodatkowe cechy towaru. */
public class ProductAttributes {
}

package unnamed;

/** Cennik, wg którego wycenia się pozycje dokumentu. */
public interface PriceList {
}

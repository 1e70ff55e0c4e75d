package unnamed;

/** Rodzaj wydruku faktury: zwykły albo gastronomiczny (pozycje zbiorczo wg stawek VAT). */
public enum DocumentMode {
    NORMAL,
    GASTRO
}

package unnamed;

/**
 * Czy wolno sprzedać poniżej stanu (ustawienie StockCheck): YES wolno (brak zgłasza się jako
 * ostrzeżenie), NO_CHECK_INGREDIENTS nie wolno, także dla składników receptury.
 */
public enum StockCheckMode {
    YES,
    NO_CHECK_INGREDIENTS
}

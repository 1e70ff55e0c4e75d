package unnamed;

/**
 * Ostrzeżenia o stanie przy sprzedaży dozwolonej poniżej stanu (ustawienie StockWarning): NO bez
 * ostrzeżeń, YES z ostrzeżeniem, YES_CHECK_INGREDIENTS także dla składników receptury.
 */
public enum IngredientPolicy {
    NO,
    YES,
    YES_CHECK_INGREDIENTS
}

package unnamed;

/**
 * Kontrola stanów magazynowych przy sprzedaży (ustawienie StockMode): NO bez kontroli, YES
 * z rezerwacją stanu, INFO ze sprawdzeniem stanu bez rezerwacji.
 */
public enum StockControlMode {
    NO,
    YES,
    INFO
}

package unnamed;

/** Ustawienia wydruku dokumentu sprzedaży. */
public class ReceiptSettings {
}

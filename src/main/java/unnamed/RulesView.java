package unnamed;

/** Reguły rabatowe pozycji sprzedaży (modyfikatory ceny przyjęte na pozycji). */
public interface RulesView {

    /** Zestaw reguł pozycji. */
    RulesView getRuleSet();

    /** Odczytuje reguły z pozycji na nowo (po zmianie pozycji). */
    void refresh();
}

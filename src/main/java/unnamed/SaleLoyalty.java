package unnamed;

import java.util.ArrayList;

/** Program lojalnościowy dołączony do dokumentu sprzedaży: rabaty pozycji wg karty klienta. */
public interface SaleLoyalty {

    boolean isItemDiscountAllowed();

    void setItemDiscount(String line, ValueDefinition discount, DiscountTypeTag tag) throws DiscountException2;

    /** Nalicza rabaty programu na nowe pozycje. */
    void apply(DocumentEventData document, ArrayList items) throws DiscountException2;

    /** Przelicza rabaty programu po zmianie dokumentu. */
    void refresh(DocumentEventData document) throws DiscountException2;

    /** Zdarzenie dokumentu dla programu lojalnościowego (jak apply dla wszystkich pozycji dokumentu). */
    default void a(DocumentEventData document, Confirmer confirmer) throws RuleException, CancelledException {
        try {
            apply(document, document.getItems());
        } catch (DiscountException2 e) {
            throw new RuleException(e.getMessage());
        }
    }
}

package pl.com.galnolix.cashierevents;

import pl.com.galnolix.utilities.numbers.INumber;
import unnamed.TaxRate;

/**
 * Odbiorca zdarzeń kasjera: pozycje dodane i zmienione na paragonie oraz zdarzenia dokumentu.
 * line to numer wiersza, document numer dokumentu, total suma dokumentu po zmianie.
 */
public interface CashierEvents {

    void itemAdded(int line, String document, String code, String name, INumber quantity, INumber value, INumber total,
            INumber actualValue, TaxRate taxRate, EventContext context);

    /** Jak wyżej; protectedItem: towar chroniony (bez rabatów). */
    void itemAdded(int line, String document, String code, String name, INumber quantity, INumber value, INumber total,
            INumber actualValue, TaxRate taxRate, boolean protectedItem, EventContext context);

    void itemChanged(int line, String document, String name, String code, INumber quantity, INumber value, INumber total,
            INumber actualValue, TaxRate taxRate, EventContext context);

    void itemChanged(int line, String document, String name, String code, INumber quantity, INumber value, INumber total,
            INumber actualValue, TaxRate taxRate, boolean protectedItem, EventContext context);

    void post(DocumentEvent event);
}

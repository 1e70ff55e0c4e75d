/*
 * Keeps one line of a stock warning: a name with its available stock and the quantity needed.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Wiersz ostrzeżenia o stanie: towar, jego stan i ilość potrzebna. */
public class StockWarningLine {

    private final INumber stock;
    private final INumber required;
    private final String name;

    public StockWarningLine(INumber stock, INumber required, String name) {
        this.stock = stock;
        this.required = required;
        this.name = name;
    }

    public INumber getStock() {
        return stock;
    }

    public INumber getRequired() {
        return required;
    }

    public String toString() {
        // Each number is printed through toStringFormattedNoTrailingZeros with argument 3, and
        // StockWarning joins these texts with commas.
        return name + " (stan " + stock.toStringFormattedNoTrailingZeros(3) + ", potrzeba "
                + required.toStringFormattedNoTrailingZeros(3) + ")";
    }
}

/*
 * Holds the lines of a stock warning and whether they describe recipe ingredients. toString joins
 * each line's own text with commas and gives an empty string when there are no lines.
 */
package unnamed;

import java.util.List;

/** Ostrzeżenie o stanie magazynowym: wiersze towarów (albo składników receptury), których brakuje. */
public class StockWarning {

    private final boolean ingredients;
    private final List<StockWarningLine> lines;

    public StockWarning(boolean ingredients, List<StockWarningLine> lines) {
        this.ingredients = ingredients;
        this.lines = lines;
    }

    public boolean isIngredients() {
        return ingredients;
    }

    public List<StockWarningLine> getLines() {
        return lines;
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        for (StockWarningLine line : lines) {
            text.append(text.length() == 0 ? "" : ", ").append(line);
        }
        return text.toString();
    }
}

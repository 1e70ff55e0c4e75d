/*
 * Keeps every line added to a sale in insertion order and marks removed lines instead of dropping
 * them, so indexes stay stable. Lookups go back to the sale through getItemByLine. For a removed
 * line getEntry yields null, so callers check isRemoved before getQuantity or getPrice.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

import pl.com.galnolix.utilities.numbers.INumber;

/** Wiersze dokumentu sprzedaży w kolejności dodania, także usunięte, do dokumentów magazynowych. */
public class ReceiptLedger {

    private final SaleDocument sale;
    private final ArrayList lines = new ArrayList();
    /**
     * Set membership follows the line objects' equals; marking a line twice changes nothing.
     */
    private final HashSet removed = new HashSet();

    ReceiptLedger(SaleDocument sale) {
        this.sale = sale;
    }

    void add(ReceiptLine line) {
        lines.add(line);
    }

    void remove(ReceiptLine line) {
        removed.add(line);
    }

    public int size() {
        return lines.size();
    }

    public boolean isRemoved(int index) {
        // index must be below size(), or the list throws IndexOutOfBoundsException.
        return removed.contains(lines.get(index));
    }

    public int getLineIndex(int index) {
        return ((ReceiptLine) lines.get(index)).getIndex();
    }

    /** Pozycja wiersza; null dla wiersza usuniętego. */
    public ReceiptItem getEntry(int index) {
        return sale.getItemByLine((ReceiptLine) lines.get(index));
    }

    public INumber getQuantity(int index) {
        return getEntry(index).getQuantity();
    }

    public INumber getPrice(int index) {
        return getEntry(index).getPrice();
    }
}

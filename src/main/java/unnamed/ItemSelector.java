package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Kolejność, w jakiej kupony dostają rozdzielony rabat: gdy rabat (discounted) pokrywa całą kwotę
 * (amount), w podanej kolejności; gdy nie, od najmniejszej wartości, żeby jak najwięcej kuponów
 * wykorzystać w całości.
 */
public final class ItemSelector {

    private ItemSelector() {
    }

    public static ArrayList<ReceiptItem5> select(ReceiptItem5[] items, INumber discounted, INumber amount) {
        ArrayList<ReceiptItem5> selected = new ArrayList<>(Arrays.asList(items));
        if (discounted.compareTo(amount) < 0) {
            Collections.sort(selected, new AmountComparator());
        }
        return selected;
    }
}

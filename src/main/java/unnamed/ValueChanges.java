/*
 * Collects one event's value changes in the order they are added; getItems returns the internal
 * list itself, not a copy.
 */
package unnamed;

import java.util.ArrayList;

/** Zmiany wartości jednego zdarzenia monitoringu. */
public class ValueChanges {

    private final ArrayList items = new ArrayList();

    public void add(ValueChange change) {
        items.add(change);
    }

    public ArrayList getItems() {
        return items;
    }
}

package unnamed;

import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Filtr pozycji transakcji promocyjnej: dla każdej pozycji (numer pozycji) wartość, która jeszcze może
 * wziąć udział w regułach. Pozycja jest przyjmowana, gdy ma zapisaną wartość dodatnią; reguła, która
 * wykorzystała pozycję, zeruje ją. Silnik rabatów zapisuje na początku przebiegu każdą pozycję,
 * a pozycje dodane przez rozbicie pod kolejnymi numerami (nextIndex).
 */
public class ItemFilter {

    private final HashMap<Integer, INumber> values = new HashMap<>();

    public void put(int index, INumber value) {
        values.put(Integer.valueOf(index), value);
    }

    /** To samo co put. */
    public void setValue(int index, INumber value) {
        put(index, value);
    }

    public boolean accepts(int index) {
        INumber value = values.get(Integer.valueOf(index));
        return value != null && value.isPositive();
    }

    /** To samo co accepts. */
    public boolean isAccepted(int index) {
        return accepts(index);
    }

    /** To samo co accepts. */
    public boolean get(int index) {
        return accepts(index);
    }

    /** Numer następnej pozycji: o jeden większy od największego zapisanego, 0 dla pustego filtra. */
    public int nextIndex() {
        int next = 0;
        for (Integer index : values.keySet()) {
            next = Math.max(next, index.intValue() + 1);
        }
        return next;
    }
}

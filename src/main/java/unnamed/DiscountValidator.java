package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Sprawdza rozdział rabatu na pozycje: gdy wolno przeliczać (rozbijać pozycje), a rozdzielono inną kwotę
 * niż żądana, zwraca brakującą kwotę (żądana − rozdzielona) i wołający szuka rozbicia pozycji; null
 * znaczy, że rozdział zostaje taki, jak jest.
 */
public final class DiscountValidator {

    private DiscountValidator() {
    }

    public static Object check(boolean recalculate, INumber allocated, INumber expected, ArrayList items) {
        if (recalculate && allocated.compareTo(expected) != 0) {
            return expected.subtract(allocated);
        }
        return null;
    }

    /** To samo co check. */
    public static Object validate(boolean recalculate, INumber allocated, INumber expected, ArrayList items) {
        return check(recalculate, allocated, expected, items);
    }
}

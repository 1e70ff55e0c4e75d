package pl.com.galnolix.utilities.numbers;

import java.math.BigDecimal;

/** Tworzy liczby {@link INumber}. */
public final class TNumbersFactory {
    public static final INumber ZERO = new TNumber(BigDecimal.ZERO);
    public static final INumber ONE = new TNumber(BigDecimal.ONE);
    public static final INumber HUNDRED = new TNumber(BigDecimal.valueOf(100));
    public static final INumber THOUSAND = new TNumber(BigDecimal.valueOf(1000));

    private TNumbersFactory() {
    }

    public static INumber createNumber(BigDecimal value) {
        return new TNumber(value);
    }

    /** @throws NumberFormatException gdy tekst nie jest liczba */
    public static INumber createNumber(String value) {
        return new TNumber(new BigDecimal(value.trim()));
    }

    public static INumber createNumber(int value) {
        return new TNumber(BigDecimal.valueOf(value));
    }

    public static INumber createNumber(double value) {
        return new TNumber(BigDecimal.valueOf(value));
    }

    /**
     * Liczba z wartości pola rekordu: liczby, tekstu albo INumber; null daje zero.
     * @throws NumberFormatException gdy tekst nie jest liczba
     */
    public static INumber createNumber(Object value) {
        if (value == null) {
            return ZERO;
        } else if (value instanceof INumber) {
            return createNumber((INumber) value);
        } else if (value instanceof BigDecimal) {
            return createNumber((BigDecimal) value);
        } else if (value instanceof Number) {
            return createNumber(new BigDecimal(value.toString()));
        }
        return createNumber(value.toString());
    }

    /** Kopia liczby; null daje zero. */
    public static INumber createNumber(INumber value) {
        return value == null ? ZERO : new TNumber(value.asBigDecimal());
    }
}

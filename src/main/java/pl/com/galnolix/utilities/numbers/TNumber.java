/*
 * Implements INumber over an immutable BigDecimal. Each operation wraps its BigDecimal result in a
 * new TNumber, and other INumbers are read through asBigDecimal. Equality and hashing ignore
 * scale, so 1.0 equals 1.00.
 */
package pl.com.galnolix.utilities.numbers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Liczba {@link INumber} oparta na BigDecimal. */
final class TNumber implements INumber {
    private final BigDecimal value;

    TNumber(BigDecimal value) {
        // Rejecting null here lets every method use value without checks.
        if (value == null) {
            throw new NullPointerException("value");
        }
        this.value = value;
    }

    private static BigDecimal big(INumber number) {
        return number.asBigDecimal();
    }

    public INumber add(INumber other) {
        return new TNumber(value.add(big(other)));
    }

    public INumber subtract(INumber other) {
        return new TNumber(value.subtract(big(other)));
    }

    public INumber multiply(INumber other) {
        return new TNumber(value.multiply(big(other)));
    }

    public INumber negate() {
        return new TNumber(value.negate());
    }

    public INumber abs() {
        return new TNumber(value.abs());
    }

    public INumber divideStd(INumber divisor, int scale) {
        // HALF_UP: 1 / 8 at scale 2 is 0.125, which becomes 0.13. A zero divisor throws
        // ArithmeticException.
        return new TNumber(value.divide(big(divisor), scale, java.math.RoundingMode.HALF_UP));
    }

    public INumber divide(INumber divisor, int scale, RoundMode mode) {
        // 2 / 3 at scale 2 gives 0.67 with UP and 0.66 with DOWN.
        return new TNumber(value.divide(big(divisor), scale, mode.mode));
    }

    public INumber[] divideAndRemainder(INumber divisor) {
        BigDecimal[] result = value.divideAndRemainder(big(divisor));
        return new INumber[] { new TNumber(result[0]), new TNumber(result[1]) };
    }

    public INumber round(int scale) {
        return new TNumber(value.setScale(scale, java.math.RoundingMode.HALF_UP));
    }

    public INumber round(int scale, RoundMode mode) {
        return new TNumber(value.setScale(scale, mode.mode));
    }

    public INumber moveDecimalPoint(int places) {
        // 1.23 moved by 2 gives 123, and moved by -1 gives 0.123.
        return new TNumber(value.movePointRight(places));
    }

    public int signum() {
        return value.signum();
    }

    public boolean isZero() {
        return value.signum() == 0;
    }

    public boolean isPositive() {
        return value.signum() > 0;
    }

    public boolean isNegative() {
        return value.signum() < 0;
    }

    public boolean isIntegral() {
        // 12.00 strips to 12 at scale 0, so it is integral; 1.50 strips to 1.5 at scale 1, so it
        // is not. Zero counts as integral at any scale.
        return value.signum() == 0 || value.stripTrailingZeros().scale() <= 0;
    }

    public int asInt() {
        // intValue drops the fraction, so 2.9 gives 2 and -2.9 gives -2.
        return value.intValue();
    }

    public Integer asInteger() {
        return Integer.valueOf(value.intValue());
    }

    public double asDouble() {
        return value.doubleValue();
    }

    public BigDecimal asBigDecimal() {
        return value;
    }

    public String toStringFormatted(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
        format.setRoundingMode(java.math.RoundingMode.HALF_UP);
        return format.format(value);
    }

    public String toStringFormattedNoTrailingZeros(int scale) {
        BigDecimal rounded = value.setScale(scale, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
        // 2.500 at scale 2 gives "2.5", and 0.001 gives "0". toPlainString keeps 100 as "100"
        // rather than 1E+2.
        return rounded.signum() == 0 ? "0" : rounded.toPlainString();
    }

    public int compareTo(INumber other) {
        return value.compareTo(big(other));
    }

    public boolean equals(Object other) {
        // Equal to any INumber of the same value, whatever its scale.
        return other instanceof INumber && compareTo((INumber) other) == 0;
    }

    public int hashCode() {
        // Consistent with equals: zero of any scale hashes to 0, and other values hash their
        // stripped form.
        return value.signum() == 0 ? 0 : value.stripTrailingZeros().hashCode();
    }

    public String toString() {
        return value.toPlainString();
    }
}

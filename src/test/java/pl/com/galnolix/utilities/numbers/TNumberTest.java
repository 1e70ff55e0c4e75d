/*
 * Checks the decimal number type through its factory: exact arithmetic, division with half-up or
 * directed rounding, rounding to places and to tens, sign tests, conversions, formatting and
 * parsing. Values are compared with assertEquals, so the tests rely on equals ignoring scale, as
 * with 0.30 against 0.1 + 0.2.
 */
package pl.com.galnolix.utilities.numbers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TNumberTest {

    private static INumber n(String value) {
        return TNumbersFactory.createNumber(value);
    }

    @Test
    void arithmeticKeepsExactDecimals() {
        assertEquals(n("0.30"), n("0.1").add(n("0.2")));
        assertEquals(n("-1.25"), n("1.25").subtract(n("2.50")));
        assertEquals(n("7.3125"), n("2.925").multiply(n("2.5")));
        assertEquals(n("2.5"), n("-2.5").negate().abs());
        // toString drops trailing zeros: 0.1 + 0.2 prints as 0.3.
        assertEquals("0.3", n("0.1").add(n("0.2")).toString());
    }

    @Test
    void divisionRoundsHalfUpOrInTheGivenDirection() {
        // divideStd rounds half up: 2 / 3 = 0.666… gives 0.67 at two places, while DOWN on the
        // next line gives 0.66.
        assertEquals(n("0.67"), n("2").divideStd(n("3"), 2));
        assertEquals(n("0.66"), n("2").divide(n("3"), 2, RoundMode.DOWN));
        // Three different rounding enum types are accepted here: 7 / 3 = 2.33… gives 3 when
        // rounded up and 2 when rounded down.
        assertEquals(n("3"), n("7").divide(n("3"), 0, Rounding.UP));
        assertEquals(n("2"), n("7").divide(n("3"), 0, RoundingMode.DOWN));
        // DOWN cuts toward zero for negatives: -2 / 3 gives -0.66, not -0.67.
        assertEquals(n("-0.66"), n("-2").divide(n("3"), 2, RoundMode.DOWN));
        assertThrows(ArithmeticException.class, () -> n("1").divideStd(TNumbersFactory.ZERO, 2));
    }

    @Test
    void divideAndRemainderGivesWholeQuotient() {
        // The quotient is whole: 10.5 / 3 gives 3, and the remainder is 10.5 - 9 = 1.5.
        assertArrayEquals(new INumber[] { n("3"), n("1.5") }, n("10.5").divideAndRemainder(n("3")));
    }

    @Test
    void roundingToPlacesAndTens() {
        assertEquals(n("2.35"), n("2.345").round(2));
        // Half-up rounds away from zero on both sides: -2.345 gives -2.35.
        assertEquals(n("-2.35"), n("-2.345").round(2));
        assertEquals(n("2.34"), n("2.349").round(2, RoundMode.DOWN));
        // A negative number of places rounds to tens: 123.4 rounded down gives 120.
        assertEquals(n("120"), n("123.4").round(-1, RoundMode.DOWN));
        assertEquals(n("1234.5"), n("12.345").moveDecimalPoint(2));
        assertEquals(n("0.23"), n("23").moveDecimalPoint(-2));
    }

    @Test
    void signAndConversions() {
        assertTrue(n("0.00").isZero());
        assertTrue(n("0.01").isPositive());
        assertTrue(n("-0.01").isNegative());
        assertEquals(-1, n("-3").signum());
        // asInt and asInteger drop the fraction toward zero: 2.99 gives 2 and -2.99 gives -2.
        assertEquals(2, n("2.99").asInt());
        assertEquals(Integer.valueOf(-2), n("-2.99").asInteger());
        assertEquals(0.25, n("0.25").asDouble());
        assertEquals(0, n("1.50").compareTo(n("1.5")));
        assertEquals(n("1.5").hashCode(), n("1.500").hashCode());
    }

    @Test
    void formattingUsesDotAndRoundsHalfUp() {
        assertEquals("12.35", n("12.345").toStringFormatted("0.00"));
        assertEquals("0.500", n("0.5").toStringFormatted("0.000"));
        assertEquals("1.5", n("1.5000").toStringFormattedNoTrailingZeros(2));
        // 1.996 first rounds to 2.00, then the trailing zeros and the dot are removed, leaving
        // "2".
        assertEquals("2", n("1.996").toStringFormattedNoTrailingZeros(2));
        assertEquals("0", n("0.004").toStringFormattedNoTrailingZeros(2));
    }

    @Test
    void factoryInputs() {
        assertEquals(n("12.5"), TNumbersFactory.createNumber(" 12.5 "));
        // 0.1 * 3 as a double is not exactly 0.3, so the value is rounded to two places before the
        // comparison.
        assertEquals(n("0.3"), TNumbersFactory.createNumber(0.1 * 3).round(2));
        assertEquals(TNumbersFactory.ZERO, TNumbersFactory.createNumber((INumber) null));
        assertThrows(NumberFormatException.class, () -> TNumbersFactory.createNumber("12,5 zł"));
    }
}

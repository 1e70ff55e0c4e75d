package pl.com.galnolix.utilities.numbers;

import java.math.BigDecimal;

/**
 * Niezmienna liczba dziesietna: ilosci, ceny i wartosci w calym programie.
 * Kazda operacja zwraca nowa liczbe.
 */
public interface INumber extends Comparable<INumber> {

    INumber add(INumber value);

    INumber subtract(INumber value);

    INumber multiply(INumber value);

    INumber negate();

    INumber abs();

    /** Dzielenie z zaokragleniem matematycznym do podanej liczby miejsc. */
    INumber divideStd(INumber divisor, int scale);

    INumber divide(INumber divisor, int scale, RoundMode mode);

    /** Czesc calkowita ilorazu i reszta z dzielenia. */
    INumber[] divideAndRemainder(INumber divisor);

    /** Zaokraglenie matematyczne do podanej liczby miejsc. */
    INumber round(int scale);

    INumber round(int scale, RoundMode mode);

    /** Przesuniecie przecinka w prawo (ujemne: w lewo). */
    INumber moveDecimalPoint(int places);

    int signum();

    boolean isZero();

    boolean isPositive();

    boolean isNegative();

    /** Liczba bez części ułamkowej. */
    boolean isIntegral();

    int asInt();

    Integer asInteger();

    double asDouble();

    BigDecimal asBigDecimal();

    /** Tekst wg wzorca DecimalFormat, np. "0.00", z kropka dziesietna. */
    String toStringFormatted(String pattern);

    /** Tekst zaokraglony do podanej liczby miejsc, bez zer na koncu. */
    String toStringFormattedNoTrailingZeros(int scale);
}

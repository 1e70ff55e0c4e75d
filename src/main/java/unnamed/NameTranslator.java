package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Nazwa stawki VAT w rozliczeniu zmiany: procent albo zw (-1) i zt (-3), po polsku i po angielsku. */
public final class NameTranslator {

    private NameTranslator() {
    }

    public static String translate(INumber rate) {
        return "PTU " + name(rate, "zw", "zt");
    }

    public static String translateEn(INumber rate) {
        return "VAT " + name(rate, "exempt", "zero-rated");
    }

    private static String name(INumber rate, String exempt, String zero) {
        int marker = rate.asInt();
        return marker == -1 ? exempt : marker == -3 ? zero : rate.toStringFormatted("0.##") + "%";
    }
}

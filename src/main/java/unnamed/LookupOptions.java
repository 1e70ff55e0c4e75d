package unnamed;

import java.math.BigInteger;

/** Wyszukiwanie towaru po kodzie: w trybie pełnego kodu ([Sale] FullCodeMode) kod liczbowy bez zer wiodących. */
public class LookupOptions {

    private final boolean fullCode;

    public LookupOptions(boolean fullCode) {
        this.fullCode = fullCode;
    }

    String normalize(String code) {
        return fullCode && code.trim().matches("\\d+") ? new BigInteger(code.trim()).toString() : code.trim();
    }
}

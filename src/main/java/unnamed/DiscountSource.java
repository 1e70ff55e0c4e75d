package unnamed;

/** Skąd pochodzi rabat pozycji: ręczny albo rozliczenie zaliczki. Kod nieznany daje dsManual. */
public enum DiscountSource {
    dsManual(0),
    dsAdvance(1);

    private final int code;

    DiscountSource(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static DiscountSource fromValue(int code) {
        for (DiscountSource source : values()) {
            if (source.code == code) {
                return source;
            }
        }
        return dsManual;
    }
}

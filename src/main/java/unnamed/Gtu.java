package unnamed;

/**
 * Grupa towarowa JPK (GTU_01 … GTU_13). Kod w danych towaru to numer grupy ("01"), symbol
 * na dokumentach to "GTU_01". Kod nieznany daje null.
 */
public enum Gtu {
    GTU_01, GTU_02, GTU_03, GTU_04, GTU_05, GTU_06, GTU_07, GTU_08, GTU_09, GTU_10, GTU_11, GTU_12, GTU_13;

    public String getCode() {
        return name().substring(4);
    }

    public String getSymbol() {
        return name();
    }

    public static Gtu fromCode(String code) {
        for (Gtu gtu : values()) {
            if (gtu.getCode().equals(code)) {
                return gtu;
            }
        }
        return null;
    }
}

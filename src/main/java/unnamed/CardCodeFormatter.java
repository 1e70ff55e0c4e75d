package unnamed;

/** Kod karty klienta do zapisu: bez spacji na brzegach i w środku. */
public final class CardCodeFormatter {

    private CardCodeFormatter() {
    }

    public static String e(String code) {
        return code == null ? null : code.replace(" ", "");
    }
}

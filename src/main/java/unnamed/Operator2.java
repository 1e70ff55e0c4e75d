package unnamed;

/** Waluta płatności: identyfikator, kod i nazwa; j() i e() to identyfikator i kod. */
public class Operator2 {

    /** Waluta krajowa kasy. */
    public static final Operator2 PLN = new Operator2(1, "PLN", "PLN");

    private final int id;
    private final String code;
    private final String name;

    public Operator2(int id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int j() {
        return id;
    }

    public String e() {
        return code;
    }
}

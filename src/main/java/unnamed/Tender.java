package unnamed;

/** Forma płatności (tabela PaymentForm): identyfikator, nazwa, rodzaj; e() i g() to rodzaj i identyfikator. */
public class Tender {

    private final int id;
    private final String name;
    private final PaymentMethod2 kind;

    public Tender(int id, String name, PaymentMethod2 kind) {
        this.id = id;
        this.name = name;
        this.kind = kind;
    }

    /** Forma płatności z wiersza PaymentForm (Type: 0 gotówka, 1 karta, 2 kredyt, 3 bon, 4 czek, 5 przelew). */
    public Tender(DataRecord record) {
        this(record.getInteger("PaymentFormId").intValue(), record.getString("Name"), PaymentMethod2.fromType(record.getInteger("Type").intValue()));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PaymentMethod2 getKind() {
        return kind;
    }

    /** To samo co getKind(). */
    public PaymentMethod2 getMethod() {
        return getKind();
    }

    /** Terminal płatniczy formy płatności kartą: jej nazwa. */
    public String getTerminalName() {
        return name;
    }

    /** To samo co getKind(). */
    public PaymentMethod2 getType() {
        return getKind();
    }

    /** Forma płatności w rekordzie dokumentu (pole PaymentForm): jej identyfikator. */
    public Integer getRecord() {
        return Integer.valueOf(id);
    }

    /** Forma płatności o danym identyfikatorze z tabeli PaymentForm. */
    public static Tender find(int id) {
        return (Tender) load("SELECT * FROM PaymentForm WHERE PaymentFormId = :Id", Integer.valueOf(id)).get(0);
    }

    /** Pierwsza forma płatności danego rodzaju (np. gotówka). */
    public static Tender find(PaymentMethod2 kind) {
        java.util.List all = load("SELECT * FROM PaymentForm ORDER BY PaymentFormId", null);
        for (int i = 0; i < all.size(); i++) {
            if (((Tender) all.get(i)).getKind() == kind) {
                return (Tender) all.get(i);
            }
        }
        throw new DataException("Brak formy płatności " + kind);
    }

    private static java.util.List load(String sql, Integer id) {
        java.util.ArrayList tenders = new java.util.ArrayList();
        for (DataRecord row : pl.com.galnolix.pcpos7.application.main.AppState.getDatabase().rows(sql, "Id", id)) {
            tenders.add(new Tender(row));
        }
        if (tenders.isEmpty()) {
            throw new DataException("Brak formy płatności " + id);
        }
        return tenders;
    }
}

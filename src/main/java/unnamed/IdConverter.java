package unnamed;

/** Identyfikatory dokumentów: para (kasa, numer) albo jedna liczba. */
public class IdConverter {

    private static final IdConverter INSTANCE = new IdConverter();

    public static IdConverter a() {
        return INSTANCE;
    }

    /** Liczba identyfikatora (jego ostatnia część). */
    public int a(Currency id) {
        return id.getId();
    }

    public Currency a(int id) {
        return new Currency(id);
    }

    public Currency a(int posId, int number) {
        return new Currency(posId, number);
    }

    /** Kasa i numer dokumentu; identyfikator jednoczęściowy ma kasę 0. */
    public int[] b(Currency id) {
        return id.parts.length >= 2 ? new int[] { id.parts[0], id.parts[1] } : new int[] { 0, id.getId() };
    }
}

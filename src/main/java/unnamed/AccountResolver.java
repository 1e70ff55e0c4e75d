package unnamed;

/** Konto towaru na magazynie wg numeru (klucze stanów to identyfikatory towarów). */
public final class AccountResolver implements DefaultValueProvider {

    private static final AccountResolver INSTANCE = new AccountResolver();

    private AccountResolver() {
    }

    public static AccountResolver getInstance() {
        return INSTANCE;
    }

    /** To samo co getInstance(). */
    public static AccountResolver get() {
        return INSTANCE;
    }

    /** To samo co getAccountId(id). */
    public int resolve(Currency id) {
        return getAccountId(id);
    }

    /** Identyfikatory kont pod nazwami eksportu dokumentów. */
    public static Keys a() {
        return new Keys();
    }

    public static final class Keys {

        /** Identyfikator pusty (jak getDefaultProduct). */
        public Currency a() {
            return INSTANCE.getDefaultProduct();
        }

        /** Części identyfikatora: [0] rodzaj (0), [1] numer; identyfikator pusty to DataException. */
        public int[] b(Currency id) {
            return new int[] {0, INSTANCE.getAccountId(id)};
        }
    }

    public static DefaultValueProvider getProvider() {
        return INSTANCE;
    }

    /** Identyfikator domyślny dowolnego rodzaju: pusty, jak getDefaultProduct(). */
    public Currency defaultFor(int kind) {
        return getDefaultProduct();
    }

    public Currency createId(int posId, int number) {
        return IdConverter.a().a(posId, number);
    }

    public int[] splitId(Currency id) {
        return IdConverter.a().b(id);
    }

    public Currency find(int id) {
        return new Currency(id);
    }

    /** Identyfikator domyślny: pusty, nie wskazuje rekordu. */
    public Currency getDefaultProduct() {
        return new Currency();
    }

    /** To samo co getDefaultProduct(). */
    public Currency getDefaultCurrency() {
        return getDefaultProduct();
    }

    /** Numer konta o danym identyfikatorze (odwrotność find); identyfikator pusty to DataException. */
    public int getAccountId(Currency id) {
        if (id == null || id.isEmpty()) {
            throw new DataException("Brak identyfikatora konta");
        }
        return id.getId();
    }
}

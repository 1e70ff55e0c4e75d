package unnamed;

/** Konto towaru na magazynie wg numeru (klucze stanów to identyfikatory towarów). */
public final class AccountResolver {

    private static final AccountResolver INSTANCE = new AccountResolver();

    private AccountResolver() {
    }

    public static AccountResolver getInstance() {
        return INSTANCE;
    }

    public Currency find(int id) {
        return new Currency(id);
    }
}

package unnamed;

/** Operator systemu zewnętrznego, którego dane wymagane są przed sprzedażą. */
public class ExternalOperator {

    private String login = "";

    /** Dane operatora nie zostały jeszcze podane. */
    public boolean isRequired() {
        return login.isEmpty();
    }
}

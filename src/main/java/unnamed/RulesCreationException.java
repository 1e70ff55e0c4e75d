package unnamed;

/** Nie udało się utworzyć widoku reguł pozycji. */
public class RulesCreationException extends Exception {

    public RulesCreationException(String message) {
        super(message);
    }
}

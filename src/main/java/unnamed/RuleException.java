package unnamed;

/** Błąd reguł programu lojalnościowego (naliczenia punktów, zdarzenia dokumentu). */
public class RuleException extends Exception {

    public RuleException(String message) {
        super(message);
    }
}

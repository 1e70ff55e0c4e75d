package unnamed;

/** Naliczenie punktów lojalnościowych paragonu w toku; wynik po zakończeniu. */
public interface LoyaltyRequest {

    /** Czeka najwyżej timeout ms na wynik; RuleException, gdy naliczenie się nie udało. */
    void waitForResult(long timeout) throws RuleException;

    LoyaltyPoints getResult();
}

package unnamed;

/** Błąd obliczenia podatku dokumentu. */
public class TaxCalculationException extends Exception {

    public TaxCalculationException(String message) {
        super(message);
    }
}

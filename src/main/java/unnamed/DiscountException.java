package unnamed;

/** Rabat pozycji nie mógł być udzielony tak, jak go podano (np. poza granicami towaru). */
public class DiscountException extends RuntimeException {

    private final DiscountErrorCode code;

    public DiscountException(DiscountErrorCode code) {
        super(code.getText());
        this.code = code;
    }

    public DiscountErrorCode getCode() {
        return code;
    }
}

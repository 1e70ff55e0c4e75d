package unnamed;

/** Program lojalnościowy odmawia rabatu na pozycję wydania prezentu fiskalnego. */
public class PresentFiscalException extends DiscountException2 {

    public PresentFiscalException(String message) {
        super(message);
    }
}

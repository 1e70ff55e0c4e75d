package unnamed;

/** Wynik walidacji karty płatniczej albo tokenu. */
public class PaymentValidationResult extends OperationResult {
}

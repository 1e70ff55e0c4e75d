package unnamed;

/** Płatność anulowana. */
public class PaymentCancelResponse extends PaymentResponse {
}

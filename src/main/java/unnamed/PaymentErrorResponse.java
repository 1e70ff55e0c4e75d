/*
 * Response reporting a refused payment, carrying its payment type and error details.
 */
package unnamed;

/** Płatności nie przyjęto. */
public class PaymentErrorResponse extends Response {

    public void setPaymentType(String value) {
        set("PaymentType", value);
    }

    public void setError(ErrorInfo value) {
        set("Error", value);
    }
}

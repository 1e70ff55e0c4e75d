/*
 * Response for an accepted payment; each setter stores one named field, and every amount is a
 * whole number of groszy.
 */
package unnamed;

/** Płatność przyjęta: kwota, karta, zapłacono, zostało, reszta (w groszach). */
public class PaymentResponse extends Response {

    public void setPaymentType(String value) {
        set("PaymentType", value);
    }

    /**
     * For example, 12.34 zł is passed as 1234.
     */
    public void setAmount(int value) {
        set("Amount", value);
    }

    public void setCard(int value) {
        set("Card", value);
    }

    public void setPaid(int value) {
        set("Paid", value);
    }

    public void setRemaining(int value) {
        set("Remaining", value);
    }

    public void setChange(int value) {
        set("Change", value);
    }
}

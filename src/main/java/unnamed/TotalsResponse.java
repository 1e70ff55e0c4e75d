/*
 * Carries receipt totals as text amounts, and each setter stores its value through the inherited
 * set under its own fixed field name.
 */
package unnamed;

/** Sumy paragonu w groszach (tekst). */
public class TotalsResponse extends Response {

    public void setTotal(String value) {
        set("Total", value);
    }

    public void setSubtotal(String value) {
        set("Subtotal", value);
    }

    public void setRemaining(String value) {
        set("Remaining", value);
    }

    public void setChangeAmount(String value) {
        set("ChangeAmount", value);
    }

    public void setDepositAmount(String value) {
        set("DepositAmount", value);
    }

    public void setTaxAmount(String value) {
        set("TaxAmount", value);
    }
}

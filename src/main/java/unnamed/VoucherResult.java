package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Wynik realizacji bonu: kwota wykorzystana na pozycje albo komunikat, czemu bonu nie wykorzystano. */
public class VoucherResult {

    private final INumber total;
    private final String message;

    public VoucherResult(String message) {
        this.total = null;
        this.message = message;
    }

    public VoucherResult(INumber total) {
        this.total = total;
        this.message = null;
    }

    /** Komunikat, czemu bonu nie wykorzystano; null, gdy go wykorzystano. */
    public String getMessage() {
        return message;
    }
}

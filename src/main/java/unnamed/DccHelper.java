package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Płatność w walucie karty (DCC). */
public class DccHelper {

    /**
     * Kwota transakcji w walucie karty, wpisana przez kasjera.
     * @return null, gdy DCC jest wyłączone (useDcc), kasjer zrezygnował albo wpis nie jest kwotą
     */
    public static INumber askDccAmount(PaymentDialog dialog, CardTransaction request, boolean useDcc) {
        if (!useDcc) {
            return null;
        }
        InputResult answer = dialog.askForInput("Kwota " + request.getAmount().toStringFormatted("0.00") + " zł w walucie karty (DCC):");
        try {
            return answer.isConfirmed() ? TNumbersFactory.createNumber(answer.getText().replace(',', '.')) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

/*
 * Holds one currency's payment methods for a receipt: a fixed pair of cash and card, plus a change
 * amount that starts at zero. The card method takes its terminal name from the [CardTerminal]
 * Terminal setting, read once per instance. recalculate hands off to each method in array order.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Płatności paragonu w jednej walucie: gotówka i karta (terminal z [CardTerminal] Terminal), reszta. */
public class PaymentCurrency {

    private final boolean isDefault;
    /**
     * Index 0 is cash and 1 is card; getMethod indexes this array directly, so any index outside
     * 0..1 throws.
     */
    private final MethodPayment[] methods = {
        new MethodPayment(new TenderKind(PaymentMethod2.CASH, "")),
        new MethodPayment(new TenderKind(PaymentMethod2.CARD, AppState.getSettings().getDeviceConfig().getString("CardTerminal", "Terminal", "")))
    };
    private INumber change = TNumbersFactory.ZERO;

    PaymentCurrency(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public int methodCount() {
        return methods.length;
    }

    public MethodPayment getMethod(int index) {
        return methods[index];
    }

    public boolean isDefault() {
        return isDefault;
    }

    public INumber getChange() {
        return change;
    }

    public void setChange(INumber change) {
        this.change = change;
    }

    public void recalculate() {
        for (MethodPayment method : methods) {
            method.recalculate();
        }
    }
}

package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Stan rabatu za punkty liczonego przez regułę promocji: kwota rabatu do rozdzielenia, punkty klienta
 * (po naliczeniu: punkty zużyte na rabat) i czy rabat przekroczył limit punktów.
 */
public class DiscountContextInfo {

    private INumber discount = TNumbersFactory.ZERO;
    private INumber points = TNumbersFactory.ZERO;
    private boolean limitExceeded = false;

    public INumber getDiscount() {
        return discount;
    }

    public void setDiscount(INumber discount) {
        this.discount = discount;
    }

    public INumber getPoints() {
        return points;
    }

    public void setPoints(INumber points) {
        this.points = points;
    }

    public void setLimitExceeded(boolean limitExceeded) {
        this.limitExceeded = limitExceeded;
    }
}

package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Rabat przydzielony jednej pozycji przez ItemDiscountCalculator.distributeDiscount: rabat na jednostkę,
 * ilość i wartość rabatu pozycji (rabat na jednostkę × ilość, do grosza). Kilka nazw tej samej wartości
 * pochodzi od różnych kalkulatorów; opisy metod mówią, które to są.
 */
public class AllocatedDiscount {

    /** Numer pozycji transakcji. */
    public final Integer itemNumber;
    /** Cena jednostkowa, od której liczy się rabat (jednostka nie schodzi poniżej 0,01). */
    public final INumber price;
    public final INumber quantity;
    /** Wartość pozycji przed rabatem. */
    public final INumber lineValue;
    /** Druga cena jednostkowa pozycji, podana przy przydziale. */
    public final INumber linePrice;
    /** Wartość rabatu pozycji: rabat na jednostkę × ilość, do grosza. */
    public INumber discountValue;
    private INumber discount;
    private final UUID itemId;

    public AllocatedDiscount(int index, INumber unitDiscount, INumber price, INumber quantity, INumber lineValue, INumber linePrice,
            UUID itemId) {
        this.itemNumber = Integer.valueOf(index);
        this.price = price;
        this.quantity = quantity;
        this.lineValue = lineValue;
        this.linePrice = linePrice;
        this.itemId = itemId;
        setDiscount(unitDiscount);
    }

    /** Numer pozycji transakcji. */
    public Integer getIndex() {
        return itemNumber;
    }

    /** Numer pozycji: to samo co getIndex(). */
    public Integer getLineIndex() {
        return itemNumber;
    }

    /** Numer pozycji: to samo co getIndex(). */
    public Integer getId() {
        return itemNumber;
    }

    /** Rabat na jednostkę. */
    public INumber getDiscount() {
        return discount;
    }

    public void setDiscount(INumber discount) {
        this.discount = discount;
        this.discountValue = discount.multiply(quantity).round(2);
    }

    /** Rabat na jednostkę: to samo co getDiscount(). */
    public INumber getUnitDiscount() {
        return discount;
    }

    /** Rabat na jednostkę: to samo co getDiscount(). */
    public INumber getAmount() {
        return discount;
    }

    public INumber getQuantity() {
        return quantity;
    }

    /** Ilość: to samo co getQuantity(). */
    public INumber getRate() {
        return quantity;
    }

    /** Wartość rabatu pozycji: rabat na jednostkę × ilość, do grosza. */
    public INumber getDiscountTotal() {
        return discountValue;
    }

    /** Wartość rabatu pozycji: to samo co getDiscountTotal(). */
    public INumber getValue() {
        return discountValue;
    }

    public INumber getPrice() {
        return price;
    }

    /**
     * Rabat pozycji o ilości 1 można powiększyć o całą resztę z zaokrągleń; przy innej ilości reszta
     * pomnożyłaby się przez ilość.
     */
    public boolean isAdjustable() {
        return quantity.compareTo(TNumbersFactory.ONE) == 0;
    }

    /** UUID pozycji transakcji. */
    public UUID getItemId() {
        return itemId;
    }
}

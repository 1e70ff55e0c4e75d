package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Pozycja kandydująca do rozdziału rabatu (ItemDiscountCalculator.distributeDiscount): ilość, cena
 * jednostkowa, wartość, druga cena jednostkowa, cena minimalna, numer i UUID pozycji. Pola o kilku
 * nazwach (amount, grossPrice, position, taxGroup, itemKey, id) to te same wartości pod nazwami,
 * którymi czytają je kalkulatory.
 */
public class BasketItem {

    public final INumber quantity;
    /** Ilość: to samo co quantity. */
    public final INumber amount;
    /** Cena jednostkowa, od której liczy się rabat. */
    public final INumber price;
    /** Wartość pozycji. */
    public final INumber value;
    /** Druga cena jednostkowa (ItemRecord.unitNet); × ilość daje podstawę udziału pozycji w rabacie. */
    public final INumber netPrice;
    /** Druga cena jednostkowa: to samo co netPrice. */
    public final INumber grossPrice;
    /** Cena minimalna jednostki; zero albo null = 0,01. */
    public final INumber minPrice;
    public final int index;
    /** Numer pozycji: to samo co index. */
    public final Integer position;
    public final UUID uuid;
    /** UUID pozycji: to samo co uuid. */
    public final UUID taxGroup;
    /** UUID pozycji: to samo co uuid. */
    public final UUID itemKey;
    /** UUID pozycji: to samo co uuid. */
    public final UUID id;
    /** Pozycja nieaktywna nie bierze udziału w rozdziale rabatu. */
    public final boolean active;

    public BasketItem(INumber quantity, INumber price, INumber value, INumber netPrice, INumber minPrice, int index, UUID uuid) {
        this(quantity, price, value, netPrice, minPrice, index, uuid, true);
    }

    /**
     * Pozycja transakcji o numerze index, z wartościami czytanymi tak, jak czyta je wybór pozycji
     * (ItemDiscountCalculator.selectItems).
     */
    public BasketItem(MutableTransaction transaction, boolean active, int index) throws DiscountException2 {
        this(transaction.getQuantity(index), transaction.getUnitPrice(index), transaction.getOriginalValue(index), transaction.getNetPrice(index),
                transaction.getMinPrice(index), index, transaction.getItemUuid(index), active);
    }

    private BasketItem(INumber quantity, INumber price, INumber value, INumber netPrice, INumber minPrice, int index, UUID uuid,
            boolean active) {
        this.quantity = quantity;
        this.amount = quantity;
        this.price = price;
        this.value = value;
        this.netPrice = netPrice;
        this.grossPrice = netPrice;
        this.minPrice = minPrice;
        this.index = index;
        this.position = Integer.valueOf(index);
        this.uuid = uuid;
        this.taxGroup = uuid;
        this.itemKey = uuid;
        this.id = uuid;
        this.active = active;
    }

    public BasketItem copy() {
        return new BasketItem(quantity, price, value, netPrice, minPrice, index, uuid, active);
    }
}

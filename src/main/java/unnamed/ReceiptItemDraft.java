/*
 * Holds one line read from a saved document and computes its gross value from price, quantity, a
 * per-line discount and a loyalty discount. Setters fill fields in any order, and getDiscountTotal
 * and getValue recompute from the current fields on every call, so nothing is cached between
 * calls. setDiscount is the one setter that checks its input, rejecting a RATE outside 0..100.
 * Markup types reuse the discount arithmetic with the sign flipped, so they raise getValue instead
 * of lowering it.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Pozycja wczytana z zapisanego dokumentu (np. zwrotu): towar, cena, rabat, stawka VAT, ilość.
 * Wartość brutto to cena razy ilość po rabacie pozycji (procent albo kwota na pozycję, narzut
 * dodaje) i po rabacie programu lojalnościowego, do grosza.
 */
public class ReceiptItemDraft {

    private final int index;
    private final DiscountPolicy policy;
    /**
     * NONE means no per-line discount, so getDiscountTotal then counts only the loyalty discount.
     */
    private ValueType discountType = ValueType.NONE;
    /**
     * A percent for RATE and MARKUP_RATE and a whole-line amount for other types; only RATE is
     * range-checked in setDiscount.
     */
    private INumber discountValue = TNumbersFactory.ZERO;
    /**
     * Added to the line discount after any markup sign flip; it is never scaled by quantity.
     */
    private INumber loyaltyDiscount = TNumbersFactory.ZERO;
    private INumber price = TNumbersFactory.ZERO;
    private INumber basePrice = TNumbersFactory.ZERO;
    private INumber sellPrice = TNumbersFactory.ZERO;
    private INumber quantity = TNumbersFactory.ZERO;
    private boolean storno = false;
    private Product product = null;
    private String barcode = "";
    private TaxRate vatRate = null;

    public ReceiptItemDraft(int index, DiscountPolicy policy) {
        this.index = index;
        this.policy = policy;
    }

    /** Rabat procentowy spoza 0..100 to DiscountException. */
    public void setDiscount(ValueType type, INumber value) throws DiscountException {
        // RATE 120 or -5 throws before either field is assigned, so a rejected call leaves the
        // previous discount in place.
        if (type == ValueType.RATE && (value.isNegative() || value.compareTo(TNumbersFactory.HUNDRED) > 0)) {
            throw new DiscountException(DiscountErrorCode.DISCOUNT_PERCENT_OUT_OF_LIMITS);
        }
        discountType = type;
        discountValue = value;
    }

    public void setLoyaltyDiscount(INumber value) throws DiscountException {
        loyaltyDiscount = value;
    }

    public void setPrice(INumber price) throws DiscountException {
        this.price = price;
    }

    public void setStorno(boolean storno) {
        this.storno = storno;
    }

    public boolean isStorno() {
        return storno;
    }

    /** Pozycja dokumentu nie jest pozycją zwrotu paragonu źródłowego. */
    public boolean isReturned() {
        return false;
    }

    public void setProduct(Product product) {
        // Takes the product's default barcode, so product must not be null here.
        setProduct(product, product.getDefaultBarcode());
    }

    public void setProduct(Product product, String barcode) {
        this.product = product;
        this.barcode = barcode;
    }

    public Product getProduct() {
        return product;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setVatRate(TaxRate vatRate) {
        this.vatRate = vatRate;
    }

    public TaxRate getVatRate() {
        return vatRate;
    }

    public void setQuantity(INumber quantity) {
        this.quantity = quantity;
    }

    public INumber getQuantity() {
        return quantity;
    }

    public void setBasePrice(INumber basePrice) {
        this.basePrice = basePrice;
    }

    public INumber getBasePrice() {
        return basePrice;
    }

    public void setSellPrice(INumber sellPrice) {
        this.sellPrice = sellPrice;
    }

    public INumber getSellPrice() {
        return sellPrice;
    }

    public INumber getPrice() {
        return price;
    }

    public ValueDefinition getDiscount() {
        return ValueFactory.create(discountType, discountValue);
    }

    /** Kwota rabatu pozycji (ujemna: narzut). */
    public INumber getDiscountTotal() {
        // Undiscounted value, not yet rounded; for example price 10.00 and quantity 3 give 30.00.
        INumber value = price.multiply(quantity);
        INumber discount = TNumbersFactory.ZERO;
        if (discountType == ValueType.RATE || discountType == ValueType.MARKUP_RATE) {
            // A percent of the value, cut to 2 decimals: 30.00 at 15 gives 4.50.
            discount = value.multiply(discountValue).divideStd(TNumbersFactory.HUNDRED, 2);
        } else if (discountType != ValueType.NONE) {
            // An amount type is taken as is, for the whole line, not multiplied by quantity.
            discount = discountValue;
        }
        if (discountType == ValueType.MARKUP_RATE || discountType == ValueType.MARKUP_VALUE) {
            // A markup becomes a negative discount: MARKUP_RATE 10 on 30.00 gives -3.00, which
            // getValue then adds.
            discount = discount.negate();
        }
        return discount.add(loyaltyDiscount).round(2);
    }

    /** Wartość brutto pozycji po rabatach. */
    public INumber getValue() {
        // The gross value is rounded before subtracting. For example, 10.00 x 3 with RATE 15 and a
        // loyalty discount of 1.00 gives 30.00 - (4.50 + 1.00) = 24.50.
        return price.multiply(quantity).round(2).subtract(getDiscountTotal());
    }
}

package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Pozycja faktury: towar (j), nazwa, ilość (l, m), przelicznik jednostki (t), cena przed rabatem,
 * rabat, cena (c) i wartość brutto (a), stawka VAT (t()), partie, opisy, pozycja powiązana.
 * d(false) wyłącza pozycję z dokumentu (S() false), d(true) ją przywraca.
 */
public class ReceiptLineItem {

    ProductRef product = null;
    String name = "";
    INumber quantity = TNumbersFactory.ZERO;
    INumber ratio = TNumbersFactory.ONE;
    INumber basePrice = TNumbersFactory.ZERO;
    INumber listPrice = TNumbersFactory.ZERO;
    INumber discount = TNumbersFactory.ZERO;
    INumber pointsPrice = TNumbersFactory.ZERO;
    INumber price = null;
    INumber value = null;
    TaxRate taxRate = null;
    UUID uuid = UUID.randomUUID();
    Currency linkedItem = null;
    Currency warehouse = null;
    String gtu = "";
    String reference = "";
    String[] descriptions = new String[0];
    LotInfo[] lots = new LotInfo[0];
    boolean active = true;
    boolean manual = false;

    /** Pozycja należy do dokumentu. */
    public boolean S() {
        return active;
    }

    public TaxRate t() {
        return taxRate;
    }

    public ProductRef j() {
        return product;
    }

    public INumber l() {
        return quantity;
    }

    public void a(PaymentAmount priced) {
        basePrice = priced.getPrice().add(priced.getDiscount());
        discount = priced.getDiscount().multiply(quantity).round(2);
        price = priced.getPrice();
        value = price.multiply(quantity).round(2);
    }

    public void d(boolean active) {
        this.active = active;
    }

    /** Towar pozycji: nazwa, stawka VAT i cena z kartoteki. */
    public void a(ProductRef product) {
        this.product = product;
        Product data = product.getProduct();
        name = data.getName();
        taxRate = new UnitAdapter(new DataMapBuilder().put("Name", data.getVatRate().toString()).put("NumericValue", data.getVatRate().getValue()
                .asBigDecimal()).put("NumericValueAsHundredth", java.math.BigDecimal.valueOf(data.getVatRate().getValueCents())).put("isTaxFree",
                        data.getVatRate().isZw()).put("isDeleted", false).put("isReadOnly", true).put("isZeroTechniczne", false).put("ExternalId",
                                data.getVatRate().getExternalId()));
        basePrice = data.getPrice1();
    }

    public void m(INumber quantity) {
        this.quantity = quantity;
    }

    public void t(INumber ratio) {
        this.ratio = ratio;
    }

    public void c(INumber price) {
        this.price = price;
    }

    public void a(INumber value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** Cena po rabacie; bez podanej: wartość przez ilość. */
    public INumber getPrice() {
        return price != null ? price : quantity.isZero() ? basePrice : getValue().divideStd(quantity, 2);
    }

    /** Wartość brutto; bez podanej: ilość razy cena przed rabatem, mniej rabat. */
    public INumber getValue() {
        return value != null ? value : quantity.multiply(basePrice).round(2).subtract(discount);
    }

    public INumber getDiscount() {
        return discount;
    }

    /** Opakowanie zwrotne rozliczane osobno: opakowanie bez stanu w magazynie. */
    boolean isSeparatePackage() {
        return product != null && product.k() == ProductKind2.PACKAGE && product.i().g().isZero();
    }

    /** Wiersz pozycji w postaci DocumentHeaderAdapter.lineRecord. */
    DataMapBuilder toLineRecord() {
        Product data = product == null ? null : product.getProduct();
        UnitName unit = data == null ? null : data.getUnit();
        return DocumentHeaderAdapter.lineRecord(name, quantity, basePrice, getDiscount(), getValue(), taxRate, data == null ? ""
                : data.getDefaultBarcode(), unit == null ? "" : unit.getName(), descriptions).put("ProductId", product == null ? null : product.a())
                .put("Uuid", uuid.toString()).put("Gtu", gtu).put("LinkedItem", linkedItem).put("Reference", reference);
    }

    /** Wiersz opakowania zwrotnego dokumentu obrotu opakowaniami. */
    DataMapBuilder toPackageRecord() {
        return new DataMapBuilder().put("ProductId", product.a()).put("Name", name).put("RetailPriceNetto", getPrice().abs().asBigDecimal())
                .put("isReturn", Integer.valueOf(quantity.isNegative() ? 1 : 0)).put("CORRECTEDDELIVERYQUANTITY", quantity.abs().asBigDecimal());
    }
}

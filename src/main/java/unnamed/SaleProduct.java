package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Towar kartoteki widziany przez API paragonu: cena, stawka VAT (litera), jednostka,
 * kod (kod kreskowy domyślny), towar powiązany (opakowanie zwrotne, PackageId) i znaczniki w opisie
 * (Description1: @WR, @QR, @VVR, @AR, reguła ItemWeightRule).
 */
public class SaleProduct implements SaleItem, SaleItemMeta {

    private final Product product;
    private final DataRecord fields;

    SaleProduct(Product product) {
        this.product = product;
        this.fields = product.toPropertyBag();
    }

    Product getProduct() {
        return product;
    }

    public String getName() {
        return product.getName();
    }

    public INumber getPrice() {
        return product.getPrice1();
    }

    public String getCode() {
        return product.getDefaultBarcode();
    }

    public UnitName getUnit() {
        return product.getUnit();
    }

    /** Grupa podatkowa towaru (litera stawki). */
    public TaxGroup getTaxRate() {
        return product.getTaxRate();
    }

    /** Towar powiązany (opakowanie zwrotne); pusty identyfikator, gdy go nie ma. */
    public Currency getCurrency() {
        Integer id = fields.getInteger("PackageId");
        return id == null ? new Currency() : new Currency(id.intValue());
    }

    // SaleItem: znaczniki z opisu towaru
    //---------------------------------------------------------------------------------------------

    public SaleItemMeta getMeta() {
        return this;
    }

    public String getNote() {
        String note = fields.getString("Description1");
        return note == null ? "" : note;
    }

    public boolean isQrRequired() {
        return false;
    }

    public boolean isVvrRequired() {
        return false;
    }

    public boolean isWrRequired() {
        return product.isWeighed();
    }

    public int getDefaultArticleCount() {
        return 0;
    }

    public boolean isFixedWeight() {
        return false;
    }

    public boolean isFixedQuantity() {
        return false;
    }

    public String getMarkers() {
        return "";
    }

    public int getStoredArticleCount() {
        return 0;
    }
}

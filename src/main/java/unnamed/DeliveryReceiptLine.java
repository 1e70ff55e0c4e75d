/*
 * Holds one delivery line: the product, a purchase price fixed when the line is built, the number
 * of packages, the package size and the line's position. The quantity and the package size both
 * start at one, so a new line stocks one unit until the document changes them. Package options
 * come from product data that is set later; until then getPackageCount returns 0.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Pozycja dokumentu dostawy: towar w cenie zakupu, ilość opakowań i ilość w opakowaniu (przyjęta
 * ilość towaru to ich iloczyn). Opakowania towaru zna po setProductData.
 */
public class DeliveryReceiptLine implements ReceiptLine {

    private final Product product;
    private final INumber price;
    private ProductData productData = null;
    private int lineNumber = -1;
    private INumber quantity = TNumbersFactory.ONE;
    private INumber packageQuantity = TNumbersFactory.ONE;

    public DeliveryReceiptLine(Product product, DeliveryContext context) throws MissingPriceException {
        this.product = product;
        // DeliveryContext throws MissingPriceException when the product has no positive net
        // purchase price, so no line is ever built without one.
        this.price = context.getPrice(product);
    }

    public Product getProduct() {
        return product;
    }

    public Currency getProductId() {
        return product.getKey();
    }

    /** Klucz danych towaru pozycji. */
    public Currency getDetailsKey() {
        return product.getKey();
    }

    public ProductKind2 getKind() {
        return product.getKind();
    }

    public INumber getPrice() {
        return price;
    }

    public void setProductData(ProductData productData) {
        this.productData = productData;
    }

    public int getPackageCount() {
        return productData == null ? 0 : productData.getPackageQuantities().length;
    }

    public INumber getPackageQuantity(int index) {
        // Needs setProductData first; callers should keep the index below getPackageCount.
        return productData.getPackageQuantities()[index];
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getIndex() {
        return getLineNumber();
    }

    /**
     * DeliveryDocument.setLine sets this to the list size at the moment of adding, which also
     * indexes the line's barcode in the document.
     */
    void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public INumber getQuantity() {
        return quantity;
    }

    void setQuantity(INumber quantity) {
        this.quantity = quantity;
    }

    public INumber getPackageSize() {
        return packageQuantity;
    }

    void setPackageSize(INumber packageQuantity) {
        this.packageQuantity = packageQuantity;
    }

    /** Przyjęta ilość towaru: opakowania razy ilość w opakowaniu. */
    public INumber getStockQuantity() {
        // For example 3 packages of 12 give 36 units added to stock.
        return quantity.multiply(packageQuantity);
    }
}

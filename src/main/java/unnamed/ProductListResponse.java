package unnamed;

/** Lista towarów znalezionych po kodach. */
public class ProductListResponse extends Response {

    public void addProduct(ProductEntry entry) {
        add("Product", entry);
    }
}

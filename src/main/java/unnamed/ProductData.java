package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Dane towaru dla dokumentu: towar z kartoteki i ilości w jego opakowaniach (tabela ProductPackage). */
public class ProductData {

    private final Product product;
    private final INumber[] packageQuantities;

    public ProductData(Product product, INumber[] packageQuantities) {
        this.product = product;
        this.packageQuantities = packageQuantities;
    }

    public Product getProduct() {
        return product;
    }

    public INumber[] getPackageQuantities() {
        return packageQuantities;
    }
}

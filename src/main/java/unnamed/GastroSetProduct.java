/*
 * Describes one product offered in a slot of a gastronomy set: its position, set price, stored
 * product price, default quantity, default flag and product id, plus an optional loaded Product.
 * GastroSetElement reads price, quantity and the default flag from it when it is built or reset.
 * The constructors read two key layouts: one with keys such as ListOrdinal and ElementProductId,
 * and the camel-case keys that toData writes.
 */
package unnamed;

import java.math.BigDecimal;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Produkt nalezacy do koszyka zestawu gastronomicznego.
 */
public class GastroSetProduct implements Cloneable {

	private int ordinal;
	private INumber price;
	private INumber productPrice;
	private boolean priceFromProduct;
	private INumber quantity;
	private boolean isDefault;
	private SetItem slot;
	private int productId;
	private Product productItem = null;

	/**
	 * With fullInitialize false every field keeps its Java default and the slot stays null. With
	 * true it reads the toData keys like the public constructor and also attaches the slot.
	 */
	GastroSetProduct(DataRecord pb, SetItem slot, boolean fullInitialize) {
		if (fullInitialize) {
			if (pb.hasField("listOrdinal") && pb.getField("listOrdinal") != null)
				this.ordinal = pb.getInt("listOrdinal");
			if (pb.hasField("price") && pb.getField("price") != null)
				this.price = TNumbersFactory.createNumber(pb.getDecimal("price"));
			if (pb.hasField("productPrice") && pb.getField("productPrice") != null)
				this.productPrice = TNumbersFactory.createNumber(pb.getDecimal("productPrice"));
			if (pb.hasField("isPriceFromProduct") && pb.getField("isPriceFromProduct") != null)
				this.priceFromProduct = pb.getBoolean("isPriceFromProduct");
			if (pb.hasField("quantity") && pb.getField("quantity") != null)
				this.quantity = TNumbersFactory.createNumber(pb.getDecimal("quantity"));
			if (pb.hasField("isDefault") && pb.getField("isDefault") != null)
				this.isDefault = pb.getBoolean("isDefault");
			if (pb.hasField("productId") && pb.getField("productId") != null)
				this.productId = pb.getInt("productId");
			if (pb.hasField("productItem") && pb.getField("productItem") != null)
				this.productItem = new Product(pb.getRecord("productItem"), true);
			this.slot = slot;
		}
	}

	/**
	 * Reads the keys toData writes. No slot is attached, since toData does not write one.
	 */
	public GastroSetProduct(DataRecord pb) {
		if (pb.hasField("listOrdinal") && pb.getField("listOrdinal") != null)
			this.ordinal = pb.getInt("listOrdinal");
		if (pb.hasField("price") && pb.getField("price") != null)
			this.price = TNumbersFactory.createNumber(pb.getDecimal("price"));
		if (pb.hasField("productPrice") && pb.getField("productPrice") != null)
			this.productPrice = TNumbersFactory.createNumber(pb.getDecimal("productPrice"));
		if (pb.hasField("isPriceFromProduct") && pb.getField("isPriceFromProduct") != null)
			this.priceFromProduct = pb.getBoolean("isPriceFromProduct");
		if (pb.hasField("quantity") && pb.getField("quantity") != null)
			this.quantity = TNumbersFactory.createNumber(pb.getDecimal("quantity"));
		if (pb.hasField("isDefault") && pb.getField("isDefault") != null)
			this.isDefault = pb.getBoolean("isDefault");
		if (pb.hasField("productId") && pb.getField("productId") != null)
			this.productId = pb.getInt("productId");
		if (pb.hasField("productItem") && pb.getField("productItem") != null)
			this.productItem = new Product(pb.getRecord("productItem"), true);
	}

	/**
	 * ListOrdinal, Price, Quantity and ElementProductId are read unconditionally. IsDefault and
	 * ispricefromproduct are integers that mean true only when equal to 1, and a missing
	 * ProductPrice leaves productPrice null.
	 */
	GastroSetProduct(DataRecord pb, SetItem slot) {
		this.ordinal = pb.getInt("ListOrdinal");
		this.price = TNumbersFactory.createNumber(pb.getDecimal("Price"));
		this.quantity = TNumbersFactory.createNumber(pb.getDecimal("Quantity"));
		this.productId = pb.getInt("ElementProductId");
		Integer isDefaultInt = null;
		if (pb.hasField("IsDefault"))
			isDefaultInt = pb.getInt("IsDefault");
		// Example: IsDefault 1 gives true, while 0, 2 or a missing field gives false.
		this.isDefault = ((isDefaultInt != null) ? isDefaultInt.intValue() == 1 : false);
		this.slot = slot;
		Integer priceFromProductInt = null;
		if (pb.hasField("ispricefromproduct"))
			priceFromProductInt = pb.getInt("ispricefromproduct");
		this.priceFromProduct = ((priceFromProductInt != null) ? priceFromProductInt.intValue() == 1 : false);
		BigDecimal price2 = null;
		if (pb.hasField("ProductPrice"))
			price2 = pb.getDecimal("ProductPrice");
		this.productPrice = ((price2 != null) ? TNumbersFactory.createNumber(price2) : null);
	}

	public INumber getPrice() {
		return price;
	}

	public INumber getQuantity() {
		return quantity;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public SetItem getSlot() {
		return slot;
	}

	public int getProductId() {
		return productId;
	}

	void setProductItem(Product productItem) {
		this.productItem = productItem;
	}

	public Product getProductItem() {
		return productItem;
	}

	public boolean isPriceFromProduct() {
		return priceFromProduct;
	}

	/**
	 * A loaded product item takes precedence: its price1 is returned even when productPrice is
	 * set. Without one the stored productPrice is returned, and that may be null.
	 */
	public INumber getEffectivePrice() {
		INumber result = productPrice;
		if (this.productItem != null) 
			result = productItem.getPrice1();
		return result;
	}

	/**
	 * Returns a shallow clone that differs only in its slot and leaves this product unchanged. The
	 * catch is not entered because the class implements Cloneable.
	 */
	public GastroSetProduct withSlot(SetItem slot) {
		GastroSetProduct copy = null;
		try {
			copy = (GastroSetProduct) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		copy.slot = slot;
		return copy;
	}

	/**
	 * Writes the keys the public constructor reads. The slot is not written, and productItem is
	 * written only when loaded.
	 */
	public DataRecord toData() {
		DataMapBuilder pb = new DataMapBuilder();

		pb.put("listOrdinal", ordinal);
		pb.put("price", TNumbersFactory.createNumber(price).asBigDecimal());
		pb.put("productPrice", TNumbersFactory.createNumber(productPrice).asBigDecimal());
		pb.put("isPriceFromProduct", priceFromProduct);
		pb.put("quantity", TNumbersFactory.createNumber(quantity).asBigDecimal());
		pb.put("isDefault", isDefault);
		pb.put("productId", productId);

		if (productItem != null)
			pb.put("productItem", productItem.toPropertyBag());
		return pb;
	}

}

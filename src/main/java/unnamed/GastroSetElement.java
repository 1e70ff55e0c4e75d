/*
 * Models one selectable product in a slot of a gastronomy set and keeps two copies of its price,
 * quantity, selection and kitchen order: an accepted copy and an edited copy. The accepted flag
 * decides which copy the getters read. commitEdits copies edited into accepted and sets the flag,
 * and discardEdits copies accepted back into edited and clears it. setSelected reaches into the
 * owning GastroSetElementList to deselect siblings in single-choice slots. toData writes the keys
 * the DataRecord constructor reads back.
 */
package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class GastroSetElement implements Cloneable {

	private final GastroSetProduct product;
	private GastroSetElementList slot;
	private INumber acceptedPrice;
	private INumber acceptedQuantity;
	private boolean acceptedSelected;
	private int acceptedOrder;
	private INumber editedPrice;
	private INumber editedQuantity;
	private boolean editedSelected;
	private int editedOrder;
	private boolean accepted;
	/**
	 * Zero means the element is linked to no receipt item; GastroSetOrder.removeItem does not
	 * match on a zero id.
	 */
	private int receiptItemId;
	private UUID uuid;

	/**
	 * Price comes from the product only when the set item allows a different price per element.
	 * With priceFromProduct it is the effective price, otherwise the product's set price. In any
	 * other case the element gets the set item's price; e.g. isDifferentPrice false with a set
	 * item price of 0 gives 0 whatever the product holds.
	 */
	GastroSetElement(GastroSetProduct product, GastroSetElementList slot) {
		this.product = product;
		this.slot = slot;
		SetItem slot2 = product.getSlot();

		// pobierz cenę.
		if (slot2.isDifferentPrice()) {
			if (this.product.isPriceFromProduct())
				this.acceptedPrice = this.product.getEffectivePrice();
			else
				this.acceptedPrice = this.product.getPrice();
		}
		else
			this.acceptedPrice = slot2.getPrice();

		// pobierz inne parametry.
		this.acceptedQuantity = product.getQuantity();
		this.acceptedSelected = product.isDefault();
		// Every new or reset element starts at kitchen order 999 until acceptItem or
		// setEditedOrder sets another.
		this.acceptedOrder = 999;

		// skopiuj przyjęte do edytowanych.
		this.editedPrice = this.acceptedPrice;
		this.editedQuantity = this.acceptedQuantity;
		this.editedSelected = this.acceptedSelected;
		this.editedOrder = this.acceptedOrder;

		this.receiptItemId = 0;
		// This random UUID identifies the element until acceptItem replaces it with the receipt
		// item's UUID.
		this.uuid = UUID.randomUUID();
		this.accepted = false;
	}

	/**
	 * Restores an element from the keys toData writes. An absent or null key leaves that field at
	 * its Java default (null numbers and UUID, false flags, zero ints), and the caller supplies
	 * the slot.
	 */
	GastroSetElement(DataRecord pb, GastroSetElementList slot) {
		this.product = new GastroSetProduct(pb.getRecord("gsProduct"));
		this.slot = slot;
		if (pb.hasField("acceptedPrice") && pb.getField("acceptedPrice") != null)
			this.acceptedPrice = TNumbersFactory.createNumber(pb.getDecimal("acceptedPrice"));
		if (pb.hasField("acceptedQuantity") && pb.getField("acceptedQuantity") != null)
			this.acceptedQuantity = TNumbersFactory.createNumber(pb.getDecimal("acceptedQuantity"));
		if (pb.hasField("acceptedIsSelected") && pb.getField("acceptedIsSelected") != null)
			this.acceptedSelected = pb.getBoolean("acceptedIsSelected");
		if (pb.hasField("acceptedItemOrderForKitchen") && pb.getField("acceptedItemOrderForKitchen") != null)
			this.acceptedOrder = pb.getInt("acceptedItemOrderForKitchen");
		if (pb.hasField("editedPrice") && pb.getField("editedPrice") != null)
			this.editedPrice = TNumbersFactory.createNumber(pb.getDecimal("editedPrice"));
		if (pb.hasField("editedQuantity") && pb.getField("editedQuantity") != null)
			this.editedQuantity = TNumbersFactory.createNumber(pb.getDecimal("editedQuantity"));
		if (pb.hasField("editedIsSelected") && pb.getField("editedIsSelected") != null)
			this.editedSelected = pb.getBoolean("editedIsSelected");
		if (pb.hasField("editedItemOrderForKitchen") && pb.getField("editedItemOrderForKitchen") != null)
			this.editedOrder = pb.getInt("editedItemOrderForKitchen");
		if (pb.hasField("isAccepted") && pb.getField("isAccepted") != null)
			this.accepted = pb.getBoolean("isAccepted");
		if (pb.hasField("receiptItemId") && pb.getField("receiptItemId") != null)
			this.receiptItemId = pb.getInt("receiptItemId");
		if (pb.hasField("UUID") && pb.getField("UUID") != null)
			this.uuid = UUID.fromString(pb.getString("UUID"));
	}

	/**
	 * Recomputes price and quantity as the product constructor does, but selects defaults only
	 * when selectDefaults is true. It drops the receipt link and the accepted flag and keeps the
	 * UUID.
	 */
	public void reset(boolean selectDefaults) {
		SetItem slot2 = product.getSlot();

		// pobierz cenę.
		if (slot2.isDifferentPrice()) {
			if (product.isPriceFromProduct())
				this.acceptedPrice = product.getEffectivePrice();
			else
				this.acceptedPrice = product.getPrice();
		}
		else
			this.acceptedPrice = slot2.getPrice();

		// pobierz inne parametry.
		this.acceptedQuantity = product.getQuantity();
		this.acceptedSelected = (selectDefaults ? product.isDefault() : false);
		this.acceptedOrder = 999;

		// skopiuj przyjęte do edytowanych.
		this.editedPrice = this.acceptedPrice;
		this.editedQuantity = this.acceptedQuantity;
		this.editedSelected = this.acceptedSelected;
		this.editedOrder = this.acceptedOrder;

		this.receiptItemId = 0;
		this.accepted = false;
	}

	public INumber getPrice() {
		INumber ans;
		SetItem slot2 = slot.getElement();
		INumber elementPrice = TNumbersFactory.ZERO;
		// The set item is reached through the owning list here. When that set item has one price
		// for every element, the accepted and edited prices are not consulted.
		if (slot2.isDifferentPrice())
			ans = (this.accepted ? acceptedPrice : editedPrice);
		else 
			ans = slot2.getPrice();
		
		// jesli cena nie jest dodatnia a slot jest nieaktywny to wez cenę elementu z produktu.
		if (ans.isPositive() == false && !slot.isActive()) {
			// Example: a price of 0 in an inactive slot returns the product's effective price,
			// such as its product item's price of 12.50.
			GastroSetProduct product = getProduct();
			if (product != null)
				ans = product.getEffectivePrice();
			else
				ans = TNumbersFactory.ZERO;
		}
		return ans;
	}
	
	public void setEditedPrice(INumber price) {
		this.editedPrice = price;
	}

	public INumber getQuantity() {
		return (this.accepted ? acceptedQuantity : editedQuantity);
	}

	public void setEditedQuantity(INumber quantity) {
		this.editedQuantity = quantity;
		// A quantity of zero or less deselects the element. The next line then overrides the
		// product default that setSelected just wrote, so with accepted 2, default 1 and new 0 the
		// edited quantity ends as 2.
		if (!this.editedQuantity.isPositive()) {
			setSelected(false);
			this.editedQuantity = this.acceptedQuantity;
		}
	}

	public boolean isSelected() {
		return (this.accepted ? acceptedSelected : editedSelected);
	}

	/**
	 * This changes only the edited state and always resets the edited quantity to the product
	 * default, so a caller wanting another quantity must set it afterwards, as acceptItem does.
	 */
	public void setSelected(boolean selected) {
		// ustaw edycje.
		this.editedSelected = selected;
		setEditedQuantity(product.getQuantity());

		// jelsi koszyk nie jest multiselect to odznacz pozostale elementy.
		if (this.editedSelected && !slot.getElement().isMultiSelected())
			for (int i = 0; i < slot.size(); i++) {
				// Siblings are deselected with setSelected(false), which does not loop again
				// because their edited selection is then false.
				GastroSetElement element = (GastroSetElement) slot.get(i);
				if (element != this)
					element.setSelected(false);
			}
	}

	public int getOrder() {
		return (this.accepted ? acceptedOrder : editedOrder);
	}

	public void setEditedOrder(int order) {
		this.editedOrder = order;
	}

	public GastroSetProduct getProduct() {
		return product;
	}

	/**
	 * Afterwards the edited copy equals the accepted one and the flag is false, so the getters
	 * read edited values.
	 */
	void discardEdits() {
		this.editedPrice = this.acceptedPrice;
		this.editedQuantity = this.acceptedQuantity;
		this.editedSelected = this.acceptedSelected;
		this.editedOrder = this.acceptedOrder;
		this.accepted = false;
	}

	void commitEdits() {
		this.acceptedPrice = this.editedPrice;
		this.acceptedQuantity = this.editedQuantity;
		this.acceptedSelected = this.editedSelected;
		this.acceptedOrder = this.editedOrder;
		this.accepted = true;
	}

	public GastroSetElementList getSlot() {
		return slot;
	}

	public void setSlot(GastroSetElementList slot) {
		this.slot = slot;
	}

	public void setReceiptItemId(int receiptItemId) {
		this.receiptItemId = receiptItemId;
	}

	public int getReceiptItemId() {
		return receiptItemId;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public UUID getUuid() {
		return uuid;
	}

	public String toString() {
		String ans;
		Product productItem = product.getProductItem();
		if (productItem != null)
			ans = productItem.getName();
		else
			ans = "ProductId = " + String.valueOf(product.getProductId());
		return ans;
	}

	/**
	 * Object.clone copies fields shallowly, so the copy shares the product, slot, numbers and
	 * UUID.
	 */
	public GastroSetElement copy() throws CloneNotSupportedException {
		return (GastroSetElement) super.clone();
	}

	public DataRecord toData() {
		DataMapBuilder pb = new DataMapBuilder();

		pb.put("gsProduct", this.product.toData());
		pb.put("acceptedPrice", this.acceptedPrice.asBigDecimal());
		pb.put("acceptedQuantity", this.acceptedQuantity.asBigDecimal());
		pb.put("acceptedIsSelected", this.acceptedSelected);
		pb.put("acceptedItemOrderForKitchen", this.acceptedOrder);
		pb.put("editedPrice", this.editedPrice.asBigDecimal());
		pb.put("editedQuantity", this.editedQuantity.asBigDecimal());
		pb.put("editedIsSelected", this.editedSelected);
		pb.put("editedItemOrderForKitchen", this.editedOrder);
		pb.put("isAccepted", this.accepted);
		pb.put("receiptItemId", this.receiptItemId);
		pb.put("UUID", this.uuid.toString());

		return pb;
	}

	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

}

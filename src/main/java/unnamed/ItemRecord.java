/*
 * Holds one item's code, quantity, prices, tax rate and value, with an allocated counter.
 * DiscountBatch's allocateFirst and allocateRemaining raise that counter as they assign units.
 */
package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

// Attributes of an item considered for a discount.
public class ItemRecord {
	public int id;
	public String code = "";
	public INumber quantity = TNumbersFactory.ZERO;
	/**
	 * allocated counts units already handed out, and quantity minus allocated is the rest still
	 * free, so a zero rest makes the allocation loops skip the item.
	 */
	public INumber allocated = TNumbersFactory.ZERO;
	public INumber unitPrice = TNumbersFactory.ZERO;
	public INumber unitNet = TNumbersFactory.ZERO;
	public INumber taxRate = TNumbersFactory.ZERO;
	public INumber extra = TNumbersFactory.ZERO;
	/**
	 * ItemCalculator and DiscountBatch.getTotalValue sum value as the item's gross value.
	 */
	public INumber value = TNumbersFactory.ZERO;
	public UUID uuid;

	/**
	 * Of these flags, copy carries over replaced, remainder and quantityChanged, while refundable
	 * goes through the constructor.
	 */
	public boolean replaced = false;
	public boolean quantityChanged = false;
	public boolean remainder = false;
	public boolean refundable = false;
	public boolean splitAdded = false;

	public ItemRecord(String code, int id, INumber quantity, INumber unitPrice, INumber unitNet, INumber taxRate, INumber extra, INumber value,
	                  UUID uuid, boolean refundable) {
		this.code = code;
		this.id = id;
		this.quantity = quantity;
		this.unitPrice = unitPrice;
		this.unitNet = unitNet;
		this.taxRate = taxRate;
		this.extra = extra;
		this.value = value;
		this.uuid = uuid;
		this.refundable = refundable;
	}

	/**
	 * The allocated and splitAdded fields are not carried over, so the copy starts with zero
	 * allocated and not split-added.
	 */
	public ItemRecord copy() {
		// Rebuilds the numbers through TNumbersFactory.createNumber and the code through new
		// String, while uuid is shared with the source.
		ItemRecord a = new ItemRecord(new String(this.code), this.id, TNumbersFactory.createNumber(this.quantity),
		                              TNumbersFactory.createNumber(this.unitPrice), TNumbersFactory.createNumber(this.unitNet), TNumbersFactory
				                              .createNumber(this.taxRate), TNumbersFactory.createNumber(this.extra), TNumbersFactory
				                              .createNumber(this.value), this.uuid, this.refundable);
		a.replaced = this.replaced;
		a.remainder = this.remainder;
		a.quantityChanged = this.quantityChanged;
		return a;
	}

	public INumber getQuantity() {
		return this.quantity;
	}

	public INumber getAllocated() {
		return this.allocated;
	}

	public INumber getUnitPrice() {
		return this.unitPrice;
	}

	public int getId() {
		return this.id;
	}
}

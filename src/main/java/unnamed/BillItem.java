/*
 * Extends ReceiptItem4 with quantity, unit price, tax, barcode, payment-type and option data for
 * one bill line.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface BillItem extends ReceiptItem4 {

	INumber getQuantity();

	INumber getUnitPrice();

	String getTaxCode();

	String getBarcode();

	PaymentType getPaymentType();

	String[] getOptions();
}

/*
 * A ReceiptItem4 that also exposes a code string.
 */
package unnamed;

public interface PrepaidItem extends ReceiptItem4 {

	String getCode();
}

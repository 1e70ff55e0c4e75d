/*
 * Destination for receipt output: two kinds of item, each flagged fiscal or not, plus printed
 * lines sent with a cut string.
 */
package unnamed;

public interface PaymentSink {

	public void addItem(ReceiptItem item, boolean fiscal) throws PaymentException;

	public void addItem(ReceiptItem2 item, boolean fiscal) throws PaymentException;

	public void printLines(String[] lines, String cutString) throws PaymentException;

	public int getStatus();

}

/*
 * A payment session whose items come in as text lines and are listed with a view and a ScaleQuery.
 */
package unnamed;

public interface PrepaidSession extends PaymentSession {

	boolean isReady();

	PrepaidItem[] getItems(PaymentView pv, ScaleQuery query);

	void addItem(String line) throws PanelException;

}

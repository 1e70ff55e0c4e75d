/*
 * A payment session for bills: items are added by code and amount, listed for a view, then
 * confirmed.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface BillSession extends PaymentSession {

	boolean isReady();

	BillItem[] getItems(PaymentView pv);

	void addItem(String code, INumber amount) throws PanelException;

	void confirm() throws PanelException;

}

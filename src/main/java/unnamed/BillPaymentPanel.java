/*
 * A payment panel that can also hand out its BillSession, or fail with PanelException.
 */
package unnamed;

public interface BillPaymentPanel extends PaymentPanel {

	BillSession getBillSession() throws PanelException;

}

/*
 * Lifecycle of one sale: begin with a UI log, optionally with an entity id and allowed methods;
 * read items, state and sale kind; then end.
 */
package unnamed;

public interface PaymentSession {

	ReceiptItem4[] getItems();

	void begin(UiLog ui, int entityId, PaymentMethod[] methods) throws PanelException;

	void begin(UiLog ui) throws PanelException;

	void end() throws PanelException;

	SaleState getState();

	ProductType2 getSaleKind() throws PanelException;

	PaymentPanel getPanel();
}

/*
 * A payment panel that provides a PrepaidSession, options chosen by index, product groups and
 * selectable and editable flags.
 */
package unnamed;

public interface PrepaidPaymentPanel extends PaymentPanel {

	PrepaidSession getPrepaidSession() throws PanelException;

	boolean isSelectable();

	boolean isEditable();

	String[] getOptions();

	String getOption(int index) throws PanelException;

	ProductGroupList getProductGroups() throws PanelException;

}

/*
 * The UI surface that a payment session drives: it shows prepaid or bill items and errors, wires
 * the fixed ButtonKind buttons, and builds dynamic elements by id, each returned as a ViewElement.
 */
package unnamed;

import java.awt.event.ActionListener;

public interface PaymentView {

	void setEnabled(boolean enabled);

	void setTitle(String title);

	void clear();

	void showError(PanelException pe);

	void setPrepaidItems(PrepaidItem[] ars);

	void setBillItems(BillItem[] abis);

	void setButtonListener(ButtonKind btn, ActionListener listener);

	void setButtonVisible(ButtonKind btn);

	void refresh();

	void setVisible(boolean b);

	void setBusy(boolean busy);

	ViewElement addButton(String id, boolean enabled);

	ViewElement addLabel(String id, boolean enabled);

	ViewElement addLabel(String id, boolean enabled, String style);

	ViewElement addField(String id);

	ViewElement addText(String id);

	void reset();

	ViewElement addChoice(String id, String[] s);

}

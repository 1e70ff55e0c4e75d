/*
 * Opens the filter dialog for the receipt table's first column when its key is released.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;
import pl.com.galnolix.keyboard.KeyActionListener;

class FilterColumn0KeyListener implements KeyActionListener
{

	FilterColumn0KeyListener( PosKeyHandler handler, ReceiptPanel owner ) {
		this.handler = handler;
		this.owner = owner;
	}
	final ReceiptPanel owner;
	final PosKeyHandler handler;

	@Override
	public boolean onKeyAction( Component component, int eventType, KeyEvent event ) {
		if ( eventType == KeyEvent.KEY_RELEASED ) {
			// The title is the localized prefix followed by column 0's name from the table model,
			// and the same index 0 is passed to the dialog.
			FilterDialog dlg = new FilterDialog( handler.owner, Messages.getBundle().getString( "TVEReceipt.Filtry_dla" ) + handler.owner.receiptTable.model.getColumnName( 0 ), 0 );
			MainController.getInstance().showDialog( dlg, true );
		}
		// Returns true for every event type, so presses are reported as handled even though they
		// do nothing.
		return true;
	}
}

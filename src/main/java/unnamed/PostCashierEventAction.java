package unnamed;

import pl.com.galnolix.cashierevents.DocumentEvent;
import pl.com.galnolix.pcpos7.application.main.AppState;

/**
 * Wysłanie zdarzenia kasjera.
 */
class PostCashierEventAction implements CashierActionHandler
{

	PostCashierEventAction( ReceiptPanel owner ) {
		this.owner = owner;
	}

	final ReceiptPanel owner;

	/**
	 * Odświeża dokument panelu paragonu, a następnie wysyła zdarzenie
	 * dotyczące dokumentu obsługiwanego przez panel
	 * <code><b>ReceiptPanel</b></code>. Zdarzenie jest wysyłane tylko wtedy,
	 * gdy dostępna jest obsługa zdarzeń kasjera i panel ma dokument.
	 *
	 * @see ReceiptPanel#refreshDocument()
	 */
	@Override
	public void postCashierEvent() {		
		// The refresh runs before the checks, so the document is refreshed even when no event is
		// posted.
		owner.refreshDocument();
		if ( AppState.getCashierEvents() != null && this.owner.document != null ) {
			// The cast requires the document to be a SaleDocument; any other type throws
			// ClassCastException.
			AppState.getCashierEvents().post( new DocumentEvent( new DocumentEventData( (SaleDocument)this.owner.document ) ) );
		}

	}

}

package unnamed;

import java.util.Collection;

// Inner classes for ReceiptPanel

/**
 * Lista wyboru serwisu programu lojalnościowego.
 */
class SelectableListModel implements SelectableList
{

	/**
	 * Procesory płatności do wyboru
	 */
	private PaymentProcessor[] items;

	/**
	 * Wybrany procesor płatności
	 */
	private PaymentProcessor selected;

	final ReceiptPanel owner;

	SelectableListModel( ReceiptPanel owner, Collection<PaymentProcessor> processors ) {

		this.owner = owner;
		// Stays null until selectIndex is called, so getSelected returns null before any choice.
		selected = null;
		// Copies the collection into an array once, in its iteration order; later changes to the
		// collection are not seen by this list.
		items = processors.toArray( new PaymentProcessor[processors.size()] );
	}

	final PaymentProcessor getSelected() {
		return selected;
	}

	/**
	 * @see SelectableList::selectIndex(int index)
	 */
	@Override
	public boolean selectIndex( int index ) {

		// There is no range check; an index outside 0..items.length-1 throws
		// ArrayIndexOutOfBoundsException. A valid index always returns true.
		selected = items[index];
		return true;
	}

	/**
	 * @see SelectableList::getTitle()
	 */
	@Override
	public String getTitle() {
		return Messages.getBundle().getString( "TVEReceipt.Nowa_karta_klietna_wskaz_serwis_lojalnosciowy" );
	}

	/**
	 * @see SelectableList::getItemNames()
	 */
	@Override
	public String[] getItemNames() {

		final String[] names = new String[items.length];

		for ( int i = 0; i < items.length; ++i ) {
			// Names follow the order of items, so index i here selects items[i] in selectIndex.
			names[i] = items[i].getStatus();
		}
		return names;
	}

	/**
	 * @see SelectableList::getDetail()
	 */
	@Override
	public String getDetail() {
		return null;
	}

	/**
	 * @see SelectableList::isMultiple()
	 */
	@Override
	public boolean isMultiple() {
		return false;
	}

	/**
	 * @see SelectableList::accepts(String contents, final int index)
	 */
	@Override
	public boolean accepts( final String contents, final int index ) {
		return false;
	}

	/**
	 * @see SelectableList::getDefaultIndex()
	 */
	@Override
	public Integer getDefaultIndex() {
		return null;
	}

	/**
	 * @see SelectableList::getHint()
	 */
	@Override
	public String getHint() {
		return null;
	}
}

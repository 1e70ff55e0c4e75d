/*
 * Tracks the ordered content of a gastronomy set as one GastroSetElementList per set item of a
 * GastroSetList. acceptItem matches a receipt item to the first unselected element with the same
 * product among active slots, then copies the item's quantity, order, id, UUID and price into it.
 * removeItem reverses that by receipt id or UUID. getActiveSlots decides which slots can still
 * take items, and toData and the DataRecord constructor save and restore the slots together with
 * the flags.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.com.galnolix.pricer.PricerException;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class GastroSetOrder extends ItemList implements Cloneable {

	private boolean accepted;
	private boolean zeroPriceAllowed;
	private GastroSetList gastroSetList;
	private ReceiptLine2 context = null;

	/**
	 * Tworzy zamówienie zestawu z listą elementów dla każdego koszyka
	 * z gastroSetList.
	 */
	public GastroSetOrder(GastroSetList gastroSetList, ReceiptLine2 context) {
		this.accepted = false;
		this.zeroPriceAllowed = false;
		this.gastroSetList = gastroSetList;
		this.context = context;
		for (int i = 0; i < gastroSetList.size(); i++)
			add(new GastroSetElementList((SetItem) gastroSetList.get(i), this));
	}

	/**
	 * Absent keys leave accepted and zeroPriceAllowed false and gastroSetList null. The receipt
	 * line context is not part of the record and stays null.
	 */
	public GastroSetOrder(DataRecord pb) {
		this.accepted = false;
		this.zeroPriceAllowed = false;
		if (pb.hasField("isAccepted") && pb.getField("isAccepted") != null)
			this.accepted = pb.getBoolean("isAccepted");
		if (pb.hasField("isZeroPriceAllowed") && pb.getField("isZeroPriceAllowed") != null)
			this.zeroPriceAllowed = pb.getBoolean("isZeroPriceAllowed");
		if (pb.hasField("gastroSetList") && pb.getField("gastroSetList") != null)
			this.gastroSetList = new GastroSetList(pb.getRecord("gastroSetList"));
		if (pb.hasField("ElementsTable") && pb.getField("ElementsTable") != null) {
			DataRecordList recs = pb.getRecordList("ElementsTable");
			for (int i = 0; i < recs.size(); i++) {
				DocumentRecord rec = (DocumentRecord) recs.get(i);
				add(new GastroSetElementList(rec, this));
			}
		}
	}

	private GastroSetOrder() {
	}

	public GastroSetList getGastroSetList() {
		return gastroSetList;
	}

	public List getSelectedElements() {
		List selected = new ArrayList();
		for (GastroSetElement item : (List<GastroSetElement>) getAllElements()) {
			if (item.isSelected())
				selected.add(item);
		}
		return selected;
	}
	
	public List getAllElements() {
		List results = new ArrayList();
		for (int i = 0; i < size(); i++) {
			GastroSetElementList elementList = (GastroSetElementList) get(i);
			for (int j = 0; j < elementList.size(); j++)
				results.add((GastroSetElement) elementList.get(j));
		}
		return results;
	}
	
	/**
	 * Wyznacz koszyki, ktore mogą mieć zmieniony wybor.
	 */
	private List getActiveSlots() {
		List results = new ArrayList();
		/*
		 Koszyk pojedynczego wyboru z zaznaczonym elementem czyści
		 zebrane dotąd koszyki; pozostałe koszyki są dodawane.
		 */
		for (int i = 0; i < size(); i++) {
			GastroSetElementList elementList = (GastroSetElementList) get(i);
			// Example: slots [M1 multi, S2 single with a selection, M3 multi] give [M3], because
			// M1 is added, S2 clears it and M3 is added. A single-choice slot that has a selection
			// never enters the result.
			if (!elementList.getElement().isMultiSelected() && elementList.countSelected() > 0) {
				if (!results.isEmpty()) {
					results.clear();
				}
			} else {
				results.add(elementList);
			}
		}

		/*
		 odetnij wszystkie koszyki przed ostatnim zaznaczonym koszykiem,
		 jesli zaznaczone sa co najmniej dwa.
		 */
		int selectedFirst = -1, selectedLast = -1;
		for (int i = 0; i < results.size(); i++) {
			GastroSetElementList elementList = (GastroSetElementList) results.get(i);
			if (elementList.countSelected() > 0) {
				if (selectedFirst < 0)
					selectedFirst = i;
				else
					selectedLast = i;
			}

		}
		// Example: [A selected, B, C selected] gives selectedFirst 0 and selectedLast 2 and keeps
		// only [C]. With a single selected slot nothing is cut.
		if (selectedFirst >= 0 && selectedLast >= 0)
			results.subList(0, selectedLast).clear();
		return results;
	}

	public List getActiveElements() {
		List result = new ArrayList();
		List slots = getActiveSlots();
		for (GastroSetElementList elementList : (List<GastroSetElementList>) slots) {
			for (int j = 0; j < elementList.size(); j++)
				result.add((GastroSetElement) elementList.get(j));
		}
		return result;
	}

	public boolean acceptItem(ReceiptItem3 item, boolean updateQuantityByRussianMethod) {
		// Only elements of active slots are searched, and only the first unselected element with
		// the item's product id is taken. If every such element is already selected, the method
		// returns false.
		for (GastroSetElement gastroSetElement : (List<GastroSetElement>) getActiveElements()) {
			if (gastroSetElement.getProduct().getProductId() == item.getProduct().getProductId() && gastroSetElement.isSelected() == false) {
				// setSelected must run before the quantity is set, because it resets the edited
				// quantity to the product default.
				gastroSetElement.setSelected(true);
				// update quantity by russian method if it is enable
				if (updateQuantityByRussianMethod && !getGastroSetList().isPriceEditable()) {
					INumber quantity = item.getQuantity();
					// Example: an item quantity of 6 under a parent quantity of 3 gives 2 per set.
					// A parent quantity of exactly 1 skips the division.
					if (item.getParentItem().getQuantity().compareTo(TNumbersFactory.ONE) != 0)
						quantity = quantity.divideStd(item.getParentItem().getQuantity(), 4);
					gastroSetElement.setEditedQuantity(quantity);
				}
				else {
					gastroSetElement.setEditedQuantity(item.getQuantity());
				}
				gastroSetElement.setEditedOrder(item.getItemOrderForKitchen());
				gastroSetElement.setReceiptItemId(item.getReceiptItemId());
				gastroSetElement.setUuid(item.getUuid());
				gastroSetElement.setEditedPrice(item.getPrice());
				/*
				 The edits are committed straight away.
				 */
				gastroSetElement.commitEdits();
				// Commit followed by discard leaves the accepted and edited copies equal with the
				// accepted flag false, so later edits start from these values.
				gastroSetElement.discardEdits();
				return true;
			}
		}
		return false;
	}

	public void resetElements(boolean selectDefaults) {
		for (GastroSetElement element : (List<GastroSetElement>) getAllElements()) {
			element.reset(selectDefaults);
		}
		// Only the order's accepted flag is cleared; zeroPriceAllowed keeps its value.
		this.accepted = false;
	}

	public void applyPriceList(DbConnectionSource dbcs) throws PricerException {
		gastroSetList.applyPriceList(dbcs);
	}

	public boolean isZeroPriceAllowed() {
		return zeroPriceAllowed;
	}

	/**
	 * Zestaw aktywny dopuszcza zerowe ceny składników; w nieaktywnym składnik bez dodatniej ceny
	 * dostaje cenę swojego towaru.
	 */
	public void setActive(boolean active) {
		this.zeroPriceAllowed = active;
	}

	/**
	 * Odwrotność acceptItem: element zestawu, który odpowiada pozycji (po identyfikatorze albo
	 * UUID), przestaje być wybrany. Składnika koszyka obowiązkowego nie usuwa bez force.
	 * Zwraca true, gdy pozycja może opuścić paragon.
	 */
	public boolean removeItem(ReceiptItem3 item, boolean force) {
		for (GastroSetElement element : (List<GastroSetElement>) getAllElements()) {
			// A receipt item id of 0 is never used for matching, so unlinked elements match only
			// by UUID. Only the first selected match is changed.
			boolean same = (element.getReceiptItemId() != 0 && element.getReceiptItemId() == item.getReceiptItemId())
					|| item.getUuid().equals(element.getUuid());
			if (same && element.isSelected()) {
				if (!force && element.getSlot().getElement().isObligatory())
					return false;
				element.setSelected(false);
				// The same commit-then-discard pair as in acceptItem makes the deselection the
				// stored state.
				element.commitEdits();
				element.discardEdits();
				return true;
			}
		}
		return false;
	}

	public DataRecord toData() throws DataException {
		DataMapBuilder pb = new DataMapBuilder();

		ArrayList elements = new ArrayList();
		// Slot lists are written in order so the DataRecord constructor rebuilds them in the same
		// order. The context is not written.
		for (GastroSetElementList list : (ArrayList<GastroSetElementList>) items) {
			elements.add(list.toData());
		}
		DataRecordList elementsList = DataUtils.toRecordList((Collection) elements);

		pb.put("isAccepted", accepted);
		pb.put("isZeroPriceAllowed", zeroPriceAllowed);
		pb.put("ElementsTable", elementsList);
		pb.put("gastroSetList", gastroSetList.toData());
		return pb;
	}

}

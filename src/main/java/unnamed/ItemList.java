/*
 * A thin wrapper over an ArrayList; subclasses such as GastroSetOrder also reach the list directly
 * through the protected items field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemList {

	protected ArrayList items;

	public ItemList() {
		this.items = new ArrayList();
	}

	public int size() {
		return items.size();
	}

	public Object get(int index) {
		return items.get(index);
	}

	public void add(Object element) {
		items.add(element);
	}

	public void clear2() {
		items.clear();
	}

	public List getItems() {
		return items;
	}

	/**
	 * Returns a plain ItemList with a new list of the same element references, even when called on
	 * a subclass.
	 */
	public ItemList copy() throws CloneNotSupportedException {
		ItemList copy;
		copy = new ItemList();
		copy.items = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			copy.items.add(it.next());
		}
		return copy;
	}

	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

}

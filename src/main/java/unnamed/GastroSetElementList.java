/*
 * Holds the choices for one slot of a set order, where the slot is described by a SetItem and the
 * list belongs to a GastroSetOrder. The list can be built from a stored DocumentRecord, or from
 * the GastroSetProduct entries of a SetItem. toData writes the same "gsElement" and
 * "ElementsTable" fields that the record constructor reads. Each GastroSetElement gets this list
 * as its back reference. copy2 shares element and gastroSet with the original but puts a copy of
 * each element into the new list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public class GastroSetElementList extends ItemList implements Cloneable {

    private SetItem element;
    private GastroSetOrder gastroSet;

    /**
     * Only copy2 uses this; it leaves both fields null and the list empty until copy2 fills them
     * in.
     */
    private GastroSetElementList() {
    }

    GastroSetElementList(DocumentRecord data, GastroSetOrder gastroSet) {
        // If the field is missing or null, element stays null.
        if (data.hasField("gsElement") && data.getValue("gsElement") != null) {
            this.element = new SetItem(data.getRecord("gsElement"));
        }
        this.gastroSet = gastroSet;
        if (data.hasField("ElementsTable") && data.getValue("ElementsTable") != null) {
            RecordCollection itemList = data.getCollection("ElementsTable");
            for (int i = 0; i < itemList.size(); ++i) {
                DocumentRecord itemData = (DocumentRecord) itemList.get(i);
                // Each element is given this list, so it can reach gastroSet and element through
                // it.
                add(new GastroSetElement(itemData, this));
            }
        }
    }

    GastroSetElementList(SetItem element, GastroSetOrder gastroSet) {
        this.element = element;
        this.gastroSet = gastroSet;
        ItemList products = element.getGastroSetProducts();
        for (int i = 0; i < products.size(); ++i) {
            add(new GastroSetElement((GastroSetProduct) products.get(i), this));
        }
    }

    /**
     * Counts the elements whose isSelected is true; for example, 2 selected out of 4 returns 2.
     */
    public int countSelected() {
        int result = 0;
        for (int i = 0; i < size(); ++i) {
            if (((GastroSetElement) get(i)).isSelected()) {
                ++result;
            }
        }
        return result;
    }

    public SetItem getElement() {
        return element;
    }

    public GastroSetOrder getGastroSet() {
        return gastroSet;
    }

    @Override
    public String toString() {
        return element.getName();
    }

    /**
     * element and gastroSet are shared references, not copies. Each element is replaced by its own
     * copy() and moved to the clone with setSlot, so it no longer points at the original list.
     */
    public GastroSetElementList copy2() throws CloneNotSupportedException {
        GastroSetElementList clone = new GastroSetElementList();

        clone.element = this.element;
        clone.gastroSet = this.gastroSet;

        clone.clear2();

        for (int i = 0; i < size(); ++i) {
            GastroSetElement item = ((GastroSetElement) get(i)).copy();
            item.setSlot(clone);
            clone.add(item);
        }
        return clone;
    }

    /**
     * Reads isZeroPriceAllowed from the owning order, so gastroSet must be set.
     */
    public boolean isActive() {
        return gastroSet.isZeroPriceAllowed();
    }

    @Override
    public ItemList copy() throws CloneNotSupportedException {
        return copy2();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy2();
    }

    public DocumentRecord toData() throws DataException {
        FieldMap data = new FieldMap();
        data.put("gsElement", element.toData());

        ArrayList elementList = new ArrayList<>();
        // Reads the inherited items field directly and casts it to a list of GastroSetElement.
        for (GastroSetElement item : (ArrayList<GastroSetElement>) items) {
            elementList.add(item.toData());
        }
        data.put("ElementsTable", DataUtils.fromCollection((Collection) elementList));
        return data;
    }
}

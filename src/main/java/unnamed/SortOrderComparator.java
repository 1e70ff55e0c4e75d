/*
 * Orders SetItem objects ascending by their gastro element ordinal. The ordinals are compared as
 * boxed integers, so equal ordinals give 0.
 */
package unnamed;

import java.util.Comparator;

class SortOrderComparator implements Comparator {
    final GastroSetList owner;

    SortOrderComparator(GastroSetList sortOwner) {
        this.owner = sortOwner;
    }

    public int compareOrder(SetItem setItem, SetItem setItem2) {
        return Integer.valueOf(setItem.getGastroElementOrdinal()).compareTo(Integer.valueOf(setItem2.getGastroElementOrdinal()));
    }

    @Override // java.util.Comparator
    public int compare(Object f2, Object f3) {
        // Casts both arguments, so anything that is not a SetItem throws ClassCastException.
        return compareOrder((SetItem) f2, (SetItem) f3);
    }
}

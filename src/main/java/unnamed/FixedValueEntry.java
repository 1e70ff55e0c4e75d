/*
 * Value entry of kind Value whose quantity is always one and whose value is the number it was
 * built with; ItemWeightRule passes its quantum argument here.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class FixedValueEntry implements ValueEntry {

    final INumber value;
    final ItemWeightRule owner;
    
    FixedValueEntry(ItemWeightRule owner, INumber value) {
        this.owner = owner;
        this.value = value;
    }
    
    @Override
    public INumber getQuantity() {
        return TNumbersFactory.ONE;
    }

    @Override
    public EntryKind getKind() {
        return EntryKind.Value;
    }

    @Override
    public INumber getValue() {
        return value;
    }
    
}

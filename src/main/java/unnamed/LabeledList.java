/*
 * Labeled wrapper around a raw List of entries that can be read or replaced.
 */
package unnamed;

import java.util.List;

public interface LabeledList extends Labeled {
    List getEntries();
    void setEntries(List entries);
}

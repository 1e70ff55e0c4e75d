/*
 * Builds an ItemList of VatRate objects, one per record in the first list and in the same order,
 * and finds entries by id or by cents value. Both finders scan in list order and return the first
 * match, or null when none matches.
 */
package unnamed;

import java.util.Iterator;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class VatRateCollection extends ItemList {
    public final boolean includeHidden;
    public final boolean includeInactive;

    public VatRateCollection(DataRecordList dataRecordList, DataRecordList dataRecordList2, boolean z, boolean z2) {
        this.includeInactive = z;
        this.includeHidden = z2;
        for (int i = 0; i < dataRecordList.size(); i++) {
            add(new VatRate((DataRecord) dataRecordList.get(i)));
        }
        // The second list may be null, in which case it is skipped.
        if (dataRecordList2 != null) {
            for (int i2 = 0; i2 < dataRecordList2.size(); i2++) {
                DataRecord dataRecord = (DataRecord) dataRecordList2.get(i2);
                String str = dataRecord.getString("Letter");
                INumber number = TNumbersFactory.createNumber(dataRecord.getNumber("Value"));
                if (str.length() > 0) {
                    str.charAt(0);
                    number.asInt();
                }
            }
        }
    }

    public VatRate findByVatRateId(int i) {
        Iterator it = getItems().iterator();
        while (it.hasNext()) {
            VatRate vatRate = (VatRate) it.next();
            // Duplicate ids resolve to the earliest entry.
            if (vatRate.getVatRateId().intValue() == i) {
                return vatRate;
            }
        }
        return null;
    }

    public VatRate findByValueCents(int i) {
        Iterator it = getItems().iterator();
        while (it.hasNext()) {
            VatRate vatRate = (VatRate) it.next();
            // Compares getValueCents, so 2300 finds a 23.00 rate, -1 finds a zw rate and -3 finds
            // a zt rate.
            if (vatRate.getValueCents() == i) {
                return vatRate;
            }
        }
        return null;
    }
}

/*
 * Sums returnable-package line amounts per VAT rate. Each package item adds its gross and net
 * totals to a three-slot array keyed by the integer rate. The third slot gets gross minus net, so
 * each rate's VAT equals its gross minus its net.
 */
package unnamed;

import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Kwoty opakowań zwrotnych (kaucji) pozycji wg stawek VAT. */
public final class VatAmountCalculator {

    private VatAmountCalculator() {
    }

    /**
     * Netto [1] i VAT [2] pozycji opakowań (ProductType 1) wg stawki (VatRateValue); [0] to
     * brutto. Bez sprzedanych kaucji (deposit zero) mapa jest pusta.
     */
    public static HashMap<Integer, INumber[]> a(DataRecordList items, INumber deposit) {
        HashMap<Integer, INumber[]> result = new HashMap<>();
        // A zero deposit returns the empty map before any item is read, so documents with no
        // deposits skip the scan.
        if (deposit.isZero()) {
            return result;
        }
        for (int i = 0; i < items.size(); i++) {
            DataRecord item = (DataRecord) items.get(i);
            // Only items whose ProductType equals the code for ProductKind2.PACKAGE are summed;
            // every other item is skipped.
            if (RecordFields.d(item, "ProductType") != ProductKindCodes.a(ProductKind2.PACKAGE)) {
                continue;
            }
            // The map key is the rate's intValue(), e.g. 23 for a 23 rate, so all package items
            // with that rate share one array.
            Integer rate = Integer.valueOf(RecordFields.a(item, "VatRateValue").intValue());
            INumber[] sums = result.get(rate);
            if (sums == null) {
                sums = new INumber[] {TNumbersFactory.ZERO, TNumbersFactory.ZERO, TNumbersFactory.ZERO};
                result.put(rate, sums);
            }
            INumber brutto = TNumbersFactory.createNumber(RecordFields.a(item, "TotalBrutto"));
            INumber netto = TNumbersFactory.createNumber(RecordFields.a(item, "TotalNetto"));
            sums[0] = sums[0].add(brutto);
            sums[1] = sums[1].add(netto);
            // Example: brutto 1.23 and netto 1.00 add 0.23 to slot 2, and a second such item
            // raises it to 0.46.
            sums[2] = sums[2].add(brutto.subtract(netto));
        }
        return result;
    }
}

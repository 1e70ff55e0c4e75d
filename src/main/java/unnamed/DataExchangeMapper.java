/*
 * Builds a lookup from receipt item id to item record, using the "DocItems" list of a receipt
 * exchange record.
 */
package unnamed;

import java.util.HashMap;

/** Rekordy paczki wymiany danych wg identyfikatorów. */
public final class DataExchangeMapper {

    private DataExchangeMapper() {
    }

    /** Pozycje paragonu (DocItems) wg ReceiptItemId. */
    public static HashMap<Integer, DataRecord> a(DataRecord record, ExchangeType type) {
        HashMap<Integer, DataRecord> result = new HashMap<>();
        // For any other exchange type the list stays null, so the loop is skipped and an empty map
        // is returned.
        DataRecordList items = type == ExchangeType.DataExchange_Receipt ? record.getRecordList("DocItems") : null;
        for (int i = 0; items != null && i < items.size(); i++) {
            DataRecord item = (DataRecord) items.get(i);
            // A repeated ReceiptItemId keeps only the later item.
            result.put(item.getInteger("ReceiptItemId"), item);
        }
        return result;
    }
}

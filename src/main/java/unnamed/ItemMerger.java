package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Rekord dodatkowy pozycji paragonu (tabela ReceiptItemInfo: PosId, ReceiptId, ReceiptItemId,
 * Type, Idx, Value). Wartość dłuższa niż VALUE_LENGTH znaków zapisuje się w kilku wierszach
 * o kolejnych Idx. Przy odczycie wiersz o Idx 0 (level 0) otwiera grupę rodzaju groupId,
 * a dalsze części tej grupy dołącza addChild, podając ich tekst (childId).
 */
public class ItemMerger {

    static final int VALUE_LENGTH = 255;

    private int posId;
    private int receiptId;
    private int receiptItemId;
    private final int typeCode;
    final ItemRecordType recordType;
    final int groupId;
    final int level;
    final String childId;
    String value;

    /** Wiersz odczytany z bazy. */
    public ItemMerger(int posId, int receiptId, int receiptItemId, DataRecord record) {
        this.posId = posId;
        this.receiptId = receiptId;
        this.receiptItemId = receiptItemId;
        this.typeCode = record.getInteger("Type").intValue();
        this.recordType = ItemRecordType.fromCode(typeCode);
        this.groupId = typeCode;
        Integer idx = record.getInteger("Idx");
        this.level = idx == null ? 0 : idx.intValue();
        String text = record.getString("Value");
        this.childId = text == null ? "" : text;
        this.value = childId;
    }

    public ItemMerger(int posId, int receiptId, int receiptItemId, ItemRecordType recordType, int index, String value) {
        this.posId = posId;
        this.receiptId = receiptId;
        this.receiptItemId = receiptItemId;
        this.typeCode = recordType.getCode();
        this.recordType = recordType;
        this.groupId = typeCode;
        this.level = index;
        this.childId = value;
        this.value = value;
    }

    /** Pozycja paragonu, do której należy rekord. */
    public int getParentItemId() {
        return receiptItemId;
    }

    /** Dołącza tekst kolejnej części wartości. */
    public void addChild(String part) {
        value = value + part;
    }

    public void setKey(int posId, int receiptId, int receiptItemId) {
        this.posId = posId;
        this.receiptId = receiptId;
        this.receiptItemId = receiptItemId;
    }

    public void assignReceiptItemId(int posId, int receiptId, int receiptItemId) {
        setKey(posId, receiptId, receiptItemId);
    }

    /** Wiersze do zapisu: wartość w częściach po VALUE_LENGTH znaków. */
    public List getRecords() {
        ArrayList records = new ArrayList();
        String[] parts = value.isEmpty() ? new String[] { "" } : ThreadUtils.splitByLength(value, VALUE_LENGTH);
        for (int i = 0; i < parts.length; i++) {
            FieldMap record = new FieldMap();
            record.set("PosId", Integer.valueOf(posId));
            record.set("ReceiptId", Integer.valueOf(receiptId));
            record.set("ReceiptItemId", Integer.valueOf(receiptItemId));
            record.set("Type", Integer.valueOf(typeCode));
            record.set("Idx", Integer.valueOf(level + i));
            record.set("Value", parts[i]);
            records.add(record);
        }
        return records;
    }
}

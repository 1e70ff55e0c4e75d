package unnamed;

/**
 * Jeden opis paragonu: rodzaj, numer części i tekst (wiersz tabeli ReceiptDescription).
 * Opis o nieznanym kodzie rodzaju zachowuje ten kod i zapisuje się z nim z powrotem.
 */
public class ReceiptDescription {

    final Receipt receipt;
    final DescriptionType type;
    final int index;
    final String text;
    private final int typeCode;

    /** Opis odczytany z rekordu o polach Type, Idx i Text. */
    public ReceiptDescription(Receipt receipt, DocumentRecord record) {
        this.receipt = receipt;
        this.typeCode = record.getInteger("Type").intValue();
        this.type = DescriptionType.fromCode(typeCode);
        Integer idx = record.getInteger("Idx");
        this.index = idx == null ? 0 : idx.intValue();
        this.text = record.getString("Text");
    }

    public ReceiptDescription(Receipt receipt, DescriptionType type, int index, String text) {
        this.receipt = receipt;
        this.type = type;
        this.typeCode = type.getCode();
        this.index = index;
        this.text = text;
    }

    /** Rekord opisu z kluczem paragonu. */
    public DocumentRecord toDescriptionRecord() {
        FieldMap record = new FieldMap();
        record.set("PosId", Integer.valueOf(receipt.getPosId()));
        record.set("ReceiptId", Integer.valueOf(receipt.getReceiptId()));
        record.set("Type", Integer.valueOf(typeCode));
        record.set("Idx", Integer.valueOf(index));
        record.set("Text", text);
        return record;
    }
}

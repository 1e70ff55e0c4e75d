package unnamed;

/**
 * Rodzaj rekordu dodatkowego pozycji paragonu: kod w kolumnie Type tabeli ReceiptItemInfo.
 * it00_Unknown oznacza kod, którego program nie zna; taki rekord zapisuje się bez zmian.
 */
public enum ItemRecordType {
    it00_Unknown(0),
    it04_ParentUUID(4),
    it05_ExtRecItemInfo(5),
    it06_GastroComments(6),
    it07_ModifiedForKitchen(7),
    it08_StornoTypeForKitchen(8),
    it09_UUID(9),
    it10_SentToKitchen(10),
    it11_ParentReceiptItemId(11),
    it13_Comment1(13),
    it14_Comment2(14),
    it16_ItemRelatedInfo(16),
    it17_ItemOrderForKitchen(17),
    it18_CommentsToItem(18),
    it21_SkladnikZestawuProduktUUID(21),
    it24_DiscountName(24);

    private final int code;

    ItemRecordType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ItemRecordType fromCode(int code) {
        for (ItemRecordType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return it00_Unknown;
    }
}

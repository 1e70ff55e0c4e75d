package unnamed;

/** Powiązanie pozycji dokumentu zaplecza z pozycją dokumentu kasy: wiersz PozKasa. */
public class PosItemLink extends TableRow {

    PosItemLink(int receiptItemId, String uuid, int productId) {
        set("PosPozId", Integer.valueOf(receiptItemId));
        set("PozUuid", uuid);
        d(productId);
    }

    /** Towar pozycji. */
    public void d(int productId) {
        set("TowId", Integer.valueOf(productId));
    }
}

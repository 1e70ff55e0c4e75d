package unnamed;

/** Towar sprzedawany przez API paragonu: opis z kartoteki i znaczniki notatki (@WR, @QR, @VVR, @AR). */
public interface SaleItem {

    SaleItemMeta getMeta();

    String getNote();

    boolean isQrRequired();

    boolean isVvrRequired();

    boolean isWrRequired();

    int getDefaultArticleCount();
}

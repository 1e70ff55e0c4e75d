package unnamed;

/** Program lojalnościowy karty klienta widziany przez sprzedaż: dane karty jak dane pozycji (ItemInfo). */
public interface LoyaltySystem extends ItemInfo {
}

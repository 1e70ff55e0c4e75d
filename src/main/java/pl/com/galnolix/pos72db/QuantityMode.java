package pl.com.galnolix.pos72db;

/** Ilości przy przenoszeniu pozycji z innego dokumentu: bez zmian, zmniejszone do stanu, tylko dostępne. */
public enum QuantityMode {
    allItems,
    decreaseQuantityItem,
    onlyAvailableItems
}

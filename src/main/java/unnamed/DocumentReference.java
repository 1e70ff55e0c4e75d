package unnamed;

/** Odwołanie dokumentu do innego dokumentu (np. reklamacji); sprzedaż kasy go nie ma. */
public class DocumentReference {
}

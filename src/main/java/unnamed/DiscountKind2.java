package unnamed;

/** Rola pozycji we wpisie reguły: pozycja rabatowana albo pozycja, która uruchomiła regułę. */
public enum DiscountKind2 {
    DISCOUNT,
    TRIGGER
}

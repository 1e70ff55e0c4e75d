package unnamed;

/** Konta księgowe towarów listy dokumentu dostawy; lista dostawy ich nie czyta (przekazuje się null). */
public interface AccountIndex {
}

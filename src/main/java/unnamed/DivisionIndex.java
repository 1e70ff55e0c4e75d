package unnamed;

/** Działy towarów listy dokumentu dostawy; lista dostawy ich nie czyta (przekazuje się null). */
public interface DivisionIndex {
}

package unnamed;

/** Kody CN (akcyza) towarów listy dokumentu dostawy; lista dostawy ich nie czyta (przekazuje się null). */
public interface CdeIndex {
}

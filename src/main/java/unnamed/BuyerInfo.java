package unnamed;

/** Nabywca wskazany przez serwis lojalnościowy (potwierdzenie nabywcy). */
public class BuyerInfo {
}

package unnamed;

/** Typ rozszerzony dokumentu (pole ExtType); kody zapisuje i odczytuje ExtTypes.toCode/fromCode. */
public enum ExtType {
    /** Zwrot towaru do paragonu. */
    izwZwrotTowaru
}

package unnamed;

/** Zakres rozliczania (punktów, opakowań) przy fakturze: zawsze, tylko własna faktura, nigdy. */
public enum PointsRule2 {
    ALWAYS,
    ONLY_OWN_INVOICE,
    NEVER
}

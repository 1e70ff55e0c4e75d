package unnamed;

/** Stand-in: etap wydruku paragonu, na którym wystąpił błąd (sterownik drukarki, kod zewnętrzny). */
public enum PrintStage {
    RECEIPT_START,
    RECEIPT_ITEM,
    RECEIPT_END
}

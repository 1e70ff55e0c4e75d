package unnamed;

/** Wydruk terminala płatniczego: raport zamknięcia dnia albo ostatnia transakcja. */
public enum CardPrintType {
    CPD_DayReport,
    CPD_LastTransaction
}

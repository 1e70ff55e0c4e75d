package unnamed;

/** Rodzaj zlecenia dla terminala płatniczego: sprzedaż, zwrot, raport dobowy, ostatnia transakcja. */
public enum CardPrintType {
    CPD_Sale, CPD_Refund, CPD_DayReport, CPD_LastTransaction
}

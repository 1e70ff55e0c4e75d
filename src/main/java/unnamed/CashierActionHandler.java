package unnamed;

/** Wysłanie zdarzenia kasjera dotyczącego dokumentu ekranu sprzedaży. */
interface CashierActionHandler {

    void postCashierEvent();
}

package unnamed;

/** Stan zmiany kasjera: otwarta, zamknięta albo kasjer nie ma zmiany. */
public enum CashierShiftStatus {
    SHIFT_STATUS_OPEN,
    SHIFT_STATUS_CLOSED,
    SHIFT_STATUS_NONE
}

package pl.com.galnolix.pcpos7.application.main;

/** Stan sprawdzenia przed otwarciem zmiany. */
public enum ShiftOpenStatus {
    SHIFT_OPEN_ACCEPTED
}

package unnamed;

/** Stand-in: kod błędu urządzenia w sterowniku drukarki (kod zewnętrzny). */
public enum DeviceError {
    OPERATION_NOT_POSSIBLE,
    DEVICE_ERROR
}

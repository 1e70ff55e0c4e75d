package unnamed;

/** Stand-in: tryb pracy drukarki fiskalnej (sterownik drukarki, kod zewnętrzny). */
public enum DeviceMode {
    FISCAL,
    TRAINING
}

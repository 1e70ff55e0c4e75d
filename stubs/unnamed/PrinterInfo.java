package unnamed;

/** Stand-in: dane urządzenia udostępniane przez sterownik drukarki fiskalnej (kod zewnętrzny); nikt nie czyta ich pól. */
public interface PrinterInfo {
}

package unnamed;

/** Stand-in: odczyt informacji drukarki fiskalnej (readInfo) w sterowniku drukarki (kod zewnętrzny). */
public interface PrinterReadout {

    boolean hasVatRates();

    VatRateEntry[] getVatRates();

    int getReceiptNumber();

    int getDocumentNumber();

    String getUniqueNumber();

    DeviceMode getMode();
}

package unnamed;

/** Zakładka systemu hotelowego: klucz HotelSystem sekcji [Devices]. */
class HotelSystemPanel extends DeviceSettingTab {

    HotelSystemPanel(LocalConfigDialog dialog, DeviceConfig config) {
        super(config, "HotelSystem", "Adres systemu hotelowego");
    }
}

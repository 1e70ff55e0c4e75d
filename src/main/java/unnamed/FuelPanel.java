package unnamed;

/** Zakładka stacji paliw: klucz Fuel sekcji [Devices]. */
class FuelPanel extends DeviceSettingTab {

    FuelPanel(LocalConfigDialog dialog, DeviceConfig config) {
        super(config, "Fuel", "Adres sterownika stacji paliw");
    }
}

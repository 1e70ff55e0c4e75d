package unnamed;

/** Zakładka czytnika kart magnetycznych: klucz MagneticReader sekcji [Devices]. */
class MagneticReaderPanel extends DeviceSettingTab {

    MagneticReaderPanel(LocalConfigDialog dialog, ConfigPage page, DeviceConfig config) {
        super(config, "MagneticReader", "Port czytnika kart magnetycznych");
    }
}

package unnamed;

/** Zakładka kamer: klucz Cameras sekcji [Devices]. */
class CameraPanel extends DeviceSettingTab {

    CameraPanel(LocalConfigDialog dialog, DeviceConfig config) {
        super(config, "Cameras", "Adres kamer");
    }
}

package unnamed;

/** Zakładka wyświetlacza klienta: klucz CustomerDisplay sekcji [Devices]. */
class CustomerDisplayPanel extends DeviceSettingTab {

    CustomerDisplayPanel(LocalConfigDialog dialog, DeviceConfig config) {
        super(config, "CustomerDisplay", "Port wyświetlacza klienta");
    }
}

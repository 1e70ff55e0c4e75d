package unnamed;

/** Zakładka szuflady: klucz CashDrawer sekcji [Devices]. */
class CashDrawerPanel extends DeviceSettingTab {

    CashDrawerPanel(LocalConfigDialog dialog, DeviceConfig config) {
        super(config, "CashDrawer", "Port szuflady");
    }
}

package unnamed;

/** Zakładka inwentaryzacji: klucz Inventory sekcji [Devices]. */
class InventoryPanel extends DeviceSettingTab {

    InventoryPanel(LocalConfigDialog dialog, ConfigPage page, DeviceConfig config, Logger logger) {
        super(config, "Inventory", "Katalog plików inwentaryzacji");
    }
}

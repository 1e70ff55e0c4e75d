package unnamed;

/** Zakładka inwentaryzatorów: klucz InventoryTerminals sekcji [Devices]. */
class InventoryTerminalPanel extends DeviceSettingTab {

    InventoryTerminalPanel(LocalConfigDialog dialog, DeviceConfig config) {
        super(config, "InventoryTerminals", "Katalog inwentaryzatorów");
    }
}

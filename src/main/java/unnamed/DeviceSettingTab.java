package unnamed;

/**
 * Zakładka urządzenia, którego ta część programu nie obsługuje: jeden klucz sekcji [Devices]
 * z portem albo adresem urządzenia (pusty: brak urządzenia).
 */
class DeviceSettingTab extends SettingsTab {

    DeviceSettingTab(DeviceConfig config, String key, String label) {
        super(config);
        addText("Devices", key, label, "");
    }
}

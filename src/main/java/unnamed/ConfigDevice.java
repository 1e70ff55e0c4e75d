package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Urządzenie grupy okna konfiguracji opisane nazwą stałą i nazwą do wyboru. */
class ConfigDevice implements IConfigurableDevice {

    private final String name;
    private final String label;

    ConfigDevice(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getCfgDeviceName() {
        return name;
    }

    public String getCfgDeviceUniqueName() {
        return label;
    }
}

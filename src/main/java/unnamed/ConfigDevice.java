package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;

/** Urządzenie grupy okna konfiguracji opisane nazwą stałą i nazwą do wyboru, bez własnych parametrów. */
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

    public String getCfgDeviceDescription() {
        return "";
    }

    public ISingleParamDef[] getCfgParams() {
        return new ISingleParamDef[0];
    }

    /** Urządzenie nie ma parametrów: nic do zapisania. */
    public void updateParam(ISingleParamDef paramDef) {
    }

    public String getCfgClassName() {
        return "";
    }
}

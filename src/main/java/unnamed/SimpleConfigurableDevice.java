/*
 * Exposes one named section of DeviceConfig as a configurable device. Subclasses register
 * parameter definitions through add, which fills each from that section or from its default.
 * getCfgParams hands the definitions out, and updateParam writes an edited value back under the
 * parameter's short name.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;

/** Urządzenie konfigurowane o danej nazwie: jego parametry stoją w sekcji ustawień o tej nazwie. */
public class SimpleConfigurableDevice implements IConfigurableDevice {

    protected final DeviceConfig config;
    protected final String label;
    protected final ArrayList<ISingleParamDef> params = new ArrayList<>();

    public SimpleConfigurableDevice(DeviceConfig config, String label) {
        this.config = config;
        this.label = label;
    }

    /** Dodaje parametr z wartością z ustawień. */
    protected void add(ISingleParamDef param) {
        param.setValue(config.getString(label, param.getShortName(), param.getDefaultValue()));
        params.add(param);
    }

    public String getCfgDeviceName() {
        return label;
    }

    public String getCfgDeviceUniqueName() {
        // Name and unique name are both the label, so two devices with the same label read and
        // write one section.
        return label;
    }

    public String getCfgDeviceDescription() {
        return "";
    }

    public ISingleParamDef[] getCfgParams() {
        return params.toArray(new ISingleParamDef[0]);
    }

    public void updateParam(ISingleParamDef paramDef) {
        try {
            config.setString(label, paramDef.getShortName(), paramDef.getValue());
        } catch (ConfigStoreException ex) {
            // Store failures become unchecked because updateParam declares no checked exception.
            throw new RuntimeException(ex);
        }
    }

    public String getCfgClassName() {
        return "";
    }
}

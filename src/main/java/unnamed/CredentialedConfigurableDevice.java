/*
 * Extends the base configurable device with three login parameters, added after the base
 * constructor has set up the config and label.
 */
package unnamed;

import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.SingleParamDefFactory;

/** Urządzenie konfigurowane z danymi logowania: użytkownik, klucz dostępu i hasło (domyślne z wywołania). */
public class CredentialedConfigurableDevice extends SimpleConfigurableDevice {

    public CredentialedConfigurableDevice(DeviceConfig config, String label, String userId, String accessKey, String passcode) {
        super(config, label);
        // Each definition is a string parameter whose default value is the matching constructor
        // argument.
        add(SingleParamDefFactory.createSingleParamDef("userId", ISingleParamDef.ParamValueType.vt_String, "Użytkownik", userId, 0, 0, true));
        add(SingleParamDefFactory.createSingleParamDef("accessKey", ISingleParamDef.ParamValueType.vt_String, "Klucz dostępu", accessKey, 0, 0, true));
        // The passcode uses the password string type instead of the plain string type used by the
        // other two.
        add(SingleParamDefFactory.createSingleParamDef("passcode", ISingleParamDef.ParamValueType.vt_StringPassword, "Hasło", passcode, 0, 0, true));
    }
}

/*
 * Declares the settings of the loyalty service device and registers them under the
 * PcLoyaltyService section name passed to the superclass. Every setting except the password uses
 * the string type. Numeric and boolean settings such as 60000 or true are therefore held as text
 * defaults.
 */
package unnamed;

import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.SingleParamDefFactory;

/**
 * Serwis PC-Loyalty (sekcja [PcLoyaltyService]): adres serwisu, numer sklepu i kasy, hasło kasy,
 * odstęp synchronizacji wątku offline (ms), import reguł z obrazkami, wysyłka transakcji offline.
 */
public class AlternateConfigurableDevice extends SimpleConfigurableDevice {

    public AlternateConfigurableDevice(DeviceConfig config) {
        super(config, "PcLoyaltyService");
        add(param("hostname", "Adres API", ""));
        add(param("shopNumber", "Numer sklepu", "0"));
        add(param("posNumber", "Numer kasy", "1"));
        // The password is the only setting built directly rather than through param, because it
        // needs the password value type. Its other arguments match the ones param passes.
        add(SingleParamDefFactory.createSingleParamDef("password", ISingleParamDef.ParamValueType.vt_StringPassword, "Hasło", "", 0, 0, true));
        add(param("syncInterval", "Odstęp synchronizacji (ms)", "60000"));
        add(param("rulesImport", "Import reguł rabatowych", "true"));
        add(param("resources", "Pobieranie obrazków reguł", "true"));
        add(param("offlineSend", "Wysyłka transakcji offline", "true"));
    }

    /**
     * Builds a string setting, passing the same two zeros and true for every setting created this
     * way.
     */
    private static ISingleParamDef param(String name, String label, String def) {
        return SingleParamDefFactory.createSingleParamDef(name, ISingleParamDef.ParamValueType.vt_String, label, def, 0, 0, true);
    }

    @Override
    public String getCfgDeviceUniqueName() {
        return "Serwis lojalnościowy PC-Loyalty";
    }
}

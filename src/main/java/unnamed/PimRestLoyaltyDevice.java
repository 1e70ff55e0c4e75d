/*
 * Describes the PIM REST loyalty service as a configurable device with five text settings: API
 * address, user name, password, shop id and register id. The constructor builds each definition
 * and fills it from DeviceConfig under the section returned by getConfigSection, falling back to
 * the definition's default. updateParam writes an edited definition back to the same section, and
 * getCfgParams hands the definitions out in the order they were added.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.SingleParamDefFactory;

public class PimRestLoyaltyDevice implements IConfigurableDevice {

    /**
     * Raw list of ISingleParamDef, filled once by initParams in display order; getCfgParams copies
     * it into an array.
     */
    protected final ArrayList params = new ArrayList(); //of ISingleParamDef

    private DeviceConfig configStore;

    /**
     * configStore must be assigned before initParams runs, because loadParam reads every value
     * from it.
     */
    PimRestLoyaltyDevice(DeviceConfig configStore){
        this.configStore = configStore;
        initParams();
    }

    private void initParams() {
        ISingleParamDef param;

        // Each definition is loaded before it is added, so the list never holds an unfilled entry;
        // with a default of "" a missing key yields an empty string.
        param = SingleParamDefFactory.createSingleParamDef("hostname", ISingleParamDef.ParamValueType.vt_String, "Adres API", "", 0, 0, true);
        loadParam(param);
        this.params.add(param);

        param = SingleParamDefFactory.createSingleParamDef("username", ISingleParamDef.ParamValueType.vt_String, "Nazwa użytkownika", "", 0, 0, true);
        loadParam(param);
        this.params.add(param);

        param = SingleParamDefFactory.createSingleParamDef("password", ISingleParamDef.ParamValueType.vt_StringPassword, "Hasło", "", 0, 0, true);
        loadParam(param);
        this.params.add(param);

        param = SingleParamDefFactory.createSingleParamDef("shopId", ISingleParamDef.ParamValueType.vt_String, "ID sklepu", "", 0, 0, true);
        loadParam(param);
        this.params.add(param);

        param = SingleParamDefFactory.createSingleParamDef("cashRegisterId", ISingleParamDef.ParamValueType.vt_String, "ID kasy", "", 0, 0, true);
        loadParam(param);
        this.params.add(param);
    }

    /**
     * Picks the store reader by value type: the three text types read a string, an indexed list
     * reads an int index, and an integer reads an int and stores it back as text; any other type
     * throws RuntimeException.
     */
    private void loadParam(ISingleParamDef paramDef) {
        int defInt;
        switch (paramDef.getType()) {
            case vt_StringPassword:
            case vt_StringList:
            case vt_String: {
                paramDef.setValue(configStore.getString(this.getConfigSection(), paramDef.getShortName(), paramDef.getDefaultValue()));
                break;
            }
            case vt_IndexedList: {
                // The fallback index is the position of the default value in the list, so a
                // never-saved setting starts on its default choice.
                paramDef.setValueIndex(configStore.getInt(this.getConfigSection(), paramDef.getShortName(), this.indexOfDefaultValue(paramDef)));
                break;
            }
            case vt_Integer: {
                // The default text is parsed with Integer.valueOf, so a non-numeric default throws
                // NumberFormatException here.
                defInt = Integer.valueOf(paramDef.getDefaultValue());
                paramDef.setValue(String.valueOf(configStore.getInt(this.getConfigSection(), paramDef.getShortName(), defInt)));
                break;
            }
            default:
                throw new RuntimeException("Taki typ parametru nie jest obsługiwany: " + paramDef.getType().toString());
        }
    }

    /**
     * Returns the first position whose entry equals the default, or 0 when nothing matches or the
     * list is empty; for values {"A","B"}, default "B" gives 1 and default "C" gives 0.
     */
    private int indexOfDefaultValue(ISingleParamDef paramDef) {
        String[] values = paramDef.getValuesList();
        int result = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(paramDef.getDefaultValue())) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public String getCfgDeviceName() {
        return "PimRestLoyaltyService";
    }

    @Override
    public String getCfgDeviceUniqueName() {
        return "Serwis lojalnościowy PIM (REST)";
    }

    @Override
    public String getCfgDeviceDescription() {
        return "";
    }

    @Override
    public ISingleParamDef[] getCfgParams() {
        return (ISingleParamDef[]) this.params.toArray(new ISingleParamDef[this.params.size()]);
    }

    /**
     * Mirrors loadParam for writing, but only vt_String and vt_StringPassword are handled as text;
     * vt_StringList falls through to the default branch and throws.
     */
    @Override
    public void updateParam(ISingleParamDef paramDef) {
        try {
            int defInt;
            switch (paramDef.getType()) {
                case vt_String:
                case vt_StringPassword: {
                    configStore.setString(this.getConfigSection(), paramDef.getShortName(), paramDef.getValue());
                    break;
                }
                case vt_IndexedList: {
                    defInt = Integer.valueOf(paramDef.getValueIndex());
                    configStore.setInt(this.getConfigSection(), paramDef.getShortName(), defInt);
                    break;
                }
                case vt_Integer: {
                    // For integers the edited text is parsed with the definition's default as the
                    // fallback passed to parseIntOrDefault, and the resulting int is saved.
                    defInt = Integer.valueOf(paramDef.getDefaultValue());
                    int iNewValue = StringUtils.parseIntOrDefault(paramDef.getValue(), defInt);
                    configStore.setInt(this.getConfigSection(), paramDef.getShortName(), iNewValue);
                    break;
                }
                default:
                    throw new RuntimeException("Taki typ parametru nie jest obsługiwany: " + paramDef.getType().toString());
            }
        } catch (ConfigStoreException ex) {
            // Store failures are wrapped in an unchecked RuntimeException, since updateParam
            // declares no checked exceptions.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Both loading and saving use this section, so overriding it moves every setting of this
     * device to another section at once.
     */
    protected String getConfigSection() {
        return "PimRestLoyaltyService";
    }

    @Override
    public String getCfgClassName() {
        return "";
    }

}

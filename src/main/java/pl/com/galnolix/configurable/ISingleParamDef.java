package pl.com.galnolix.configurable;

/** Parametr urządzenia konfigurowanego: nazwa w ustawieniach, rodzaj, etykieta, wartość domyślna i bieżąca. */
public interface ISingleParamDef {

    /** Rodzaj wartości parametru. */
    enum ParamValueType {
        vt_String, vt_StringPassword, vt_StringList, vt_IndexedList, vt_Integer
    }

    ParamValueType getType();

    String getShortName();

    String getLabel();

    String getDefaultValue();

    String getValue();

    void setValue(String value);

    int getValueIndex();

    void setValueIndex(int index);

    String[] getValuesList();
}

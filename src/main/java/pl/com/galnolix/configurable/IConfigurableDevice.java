package pl.com.galnolix.configurable;

/** Urządzenie lub serwis konfigurowany parametrami zapisanymi w sekcji pliku ustawień. */
public interface IConfigurableDevice {

    String getCfgDeviceName();

    String getCfgDeviceUniqueName();

    String getCfgDeviceDescription();

    ISingleParamDef[] getCfgParams();

    /** Zapisuje wartość parametru w ustawieniach. */
    void updateParam(ISingleParamDef paramDef);

    String getCfgClassName();
}

package pl.com.galnolix.configurable;

/** Urządzenie albo usługa do wyboru w zakładce grupy urządzeń okna konfiguracji. */
public interface IConfigurableDevice {

    /** Nazwa stała urządzenia. */
    String getCfgDeviceName();

    /** Nazwa urządzenia pokazywana do wyboru. */
    String getCfgDeviceUniqueName();
}

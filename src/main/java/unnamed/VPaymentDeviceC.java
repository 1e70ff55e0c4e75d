package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Opłatomat 3 do wyboru w zakładce okna konfiguracji ([Application] VPayment). */
final class VPaymentDeviceC {

    private VPaymentDeviceC() {
    }

    static IConfigurableDevice create(DeviceConfig config) {
        return new ConfigDevice("VPaymentDeviceC", "Opłatomat 3");
    }
}

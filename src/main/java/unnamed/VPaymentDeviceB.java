package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Opłatomat 2 do wyboru w zakładce okna konfiguracji ([Application] VPayment). */
final class VPaymentDeviceB {

    private VPaymentDeviceB() {
    }

    static IConfigurableDevice create(DeviceConfig config) {
        return new ConfigDevice("VPaymentDeviceB", "Opłatomat 2");
    }
}

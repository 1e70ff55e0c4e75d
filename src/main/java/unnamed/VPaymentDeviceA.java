package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Opłatomat 1 do wyboru w zakładce okna konfiguracji ([Application] VPayment). */
final class VPaymentDeviceA {

    private VPaymentDeviceA() {
    }

    static IConfigurableDevice create() {
        return new ConfigDevice("VPaymentDeviceA", "Opłatomat 1");
    }
}

package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Karty podarunkowe 2 w zakładce okna konfiguracji ([Application] GiftCards). */
final class GiftCardDeviceB {

    private GiftCardDeviceB() {
    }

    static IConfigurableDevice create(DeviceConfig config) {
        return new ConfigDevice("GiftCardDeviceB", "Karty podarunkowe 2");
    }
}

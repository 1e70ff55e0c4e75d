package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Karty podarunkowe 3 w zakładce okna konfiguracji ([Application] GiftCards). */
final class GiftCardDeviceC {

    private GiftCardDeviceC() {
    }

    static IConfigurableDevice create(DeviceConfig config) {
        return new ConfigDevice("GiftCardDeviceC", "Karty podarunkowe 3");
    }
}

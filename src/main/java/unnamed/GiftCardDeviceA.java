package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Karty podarunkowe 1 w zakładce okna konfiguracji ([Application] GiftCards). */
final class GiftCardDeviceA {

    private GiftCardDeviceA() {
    }

    static IConfigurableDevice create() {
        return new ConfigDevice("GiftCardDeviceA", "Karty podarunkowe 1");
    }
}

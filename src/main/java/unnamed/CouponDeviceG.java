package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Bony 7: system akceptacji bonów w zakładce okna konfiguracji ([Application] CouponsPayment). */
final class CouponDeviceG {

    private CouponDeviceG() {
    }

    static IConfigurableDevice create(DeviceConfig config) {
        return new ConfigDevice("CouponDeviceG", "Bony 7");
    }
}

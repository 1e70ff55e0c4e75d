package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Bony 3: system akceptacji bonów w zakładce okna konfiguracji ([Application] CouponsPayment). */
final class CouponDeviceC {

    private CouponDeviceC() {
    }

    static IConfigurableDevice create() {
        return new ConfigDevice("CouponDeviceC", "Bony 3");
    }
}

package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Bony 1: system akceptacji bonów w zakładce okna konfiguracji ([Application] CouponsPayment). */
final class CouponDeviceA {

    private CouponDeviceA() {
    }

    static IConfigurableDevice create() {
        return new ConfigDevice("CouponDeviceA", "Bony 1");
    }
}

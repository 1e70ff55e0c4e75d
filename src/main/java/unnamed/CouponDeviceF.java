package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Bony 6: system akceptacji bonów w zakładce okna konfiguracji ([Application] CouponsPayment). */
final class CouponDeviceF {

    private CouponDeviceF() {
    }

    static IConfigurableDevice create(DeviceConfig config) {
        return new ConfigDevice("CouponDeviceF", "Bony 6");
    }
}

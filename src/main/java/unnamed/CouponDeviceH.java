package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Bony 8: system akceptacji bonów w zakładce okna konfiguracji ([Application] CouponsPayment). */
final class CouponDeviceH {

    private CouponDeviceH() {
    }

    static IConfigurableDevice create(DeviceConfig config) {
        return new ConfigDevice("CouponDeviceH", "Bony 8");
    }
}

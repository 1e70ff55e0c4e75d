package unnamed;

import java.sql.Connection;
import java.sql.SQLException;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Bony 5: system akceptacji bonów w zakładce okna konfiguracji ([Application] CouponsPayment). */
final class CouponDeviceE {

    private CouponDeviceE() {
    }

    /** Urządzenie Bony 5; połączenia z bazą opis urządzenia nie używa, więc je zamyka. */
    static IConfigurableDevice create(Connection connection, DeviceConfig config) {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new DataException(e.getMessage(), e);
        }
        return new ConfigDevice("CouponDeviceE", "Bony 5");
    }
}

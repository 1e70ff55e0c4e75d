package unnamed;

import java.sql.Connection;
import java.sql.SQLException;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Bony 4: system akceptacji bonów w zakładce okna konfiguracji ([Application] CouponsPayment). */
final class CouponDeviceD {

    private CouponDeviceD() {
    }

    /** Urządzenie Bony 4; połączenia z bazą opis urządzenia nie używa, więc je zamyka. */
    static IConfigurableDevice create(Connection connection, DeviceConfig config) {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new DataException(e.getMessage(), e);
        }
        return new ConfigDevice("CouponDeviceD", "Bony 4");
    }
}

package pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import unnamed.ConfigStoreException;
import unnamed.DeviceConfig;

/**
 * Parametry połączenia z bazą kasy: sprawdza połączenie i zapisuje je w sekcji [Database]
 * ustawień; program łączy się z tak ustawioną bazą od następnego startu.
 */
public final class PosPremiumDbController {

    private PosPremiumDbController() {
    }

    /**
     * @param params adres (URL), użytkownik, hasło i nazwa bazy kasy, a po nich te same cztery
     *        wartości bazy zaplecza
     * @throws SQLException nie udało się połączyć z jedną z baz (nic nie zapisano)
     */
    public static void configure(String[] params) throws SQLException, ConfigStoreException {
        for (int i = 0; i < params.length; i += 4) {
            try (Connection connection = DriverManager.getConnection(params[i], params[i + 1], params[i + 2])) {
                // połączenie działa
            }
        }
        DeviceConfig config = AppConfig.getCurrent().getDeviceConfig();
        config.setEventsEnabled(false);
        config.setString("Database", "Url", params[0]);
        config.setString("Database", "User", params[1]);
        config.setString("Database", "Password", params[2]);
        config.setString("Database", "Name", params[3]);
        config.setEventsEnabled(true);
    }
}

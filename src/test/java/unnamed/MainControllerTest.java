package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;

class MainControllerTest {

    @Test
    void startReadsShippedSettingsOpensDatabaseAndWindow() throws Exception {
        MainController.main(new String[0]);

        assertSame(AppConfig.getCurrent(), MainController.getSettings());
        assertEquals(60, MainController.getSettings().getDeviceConfig().getInt("ExchangeEngine", "PCM72_refresh_sek", -1));
        assertTrue(MainController.getInstance().getWindow().isShowing());

        DbConnection cn = AppState.getDatabase().openConnection();
        DbCursor products = cn.query("SELECT COUNT(*) AS N FROM Product", null, true);
        assertEquals(5, products.next().getInteger("n"));
        products.close();
    }
}

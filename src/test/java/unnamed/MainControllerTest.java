/*
 * Starts the whole application through its main entry point and checks the result: the settings
 * object, the shown main window, and a product catalog read from the shipped database with its VAT
 * rates, units, a product found by barcode and a set with three baskets.
 */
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
        // main runs with no arguments, so every value asserted below comes from the shipped
        // settings file and database.
        MainController.main(new String[0]);

        // assertSame requires one shared settings object between AppConfig and MainController, not
        // an equal copy.
        assertSame(AppConfig.getCurrent(), MainController.getSettings());
        assertEquals(60, MainController.getSettings().getDeviceConfig().getInt("ExchangeEngine", "PCM72_refresh_sek", -1));
        assertTrue(MainController.getInstance().getWindow().isShowing());

        // Start wczytuje z dostarczonej bazy słowniki i towary, także zestawy z koszykami.
        ProductCatalog catalog = AppState.getProductCatalog();
        assertEquals("zt", catalog.getVatRates().findByVatRateId(6).toString());
        assertEquals("kg[2]", catalog.getUnitName(2).toString());
        Product beer = catalog.getProduct(catalog.findProductIds("5900000000066")[0]);
        assertEquals("Piwo jasne 0,5 l", beer.getName());
        assertEquals("23.00", beer.getVatRate().toString());
        assertEquals(3, catalog.getProduct(new Currency(14)).getGastroSetList().size());
    }
}

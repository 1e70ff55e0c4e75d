/*
 * Builds, from the device's parameters, the settings and services the PC-Loyalty offline thread
 * shares: the service client, the repository over the till database and the online flag switched
 * by setOnline.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;

/**
 * Ustawienia i usługi wątku offline serwisu PC-Loyalty (z parametrów urządzenia AlternateConfigurableDevice,
 * sekcja [PcLoyaltyService]): klient serwisu, dane w bazie kasy, stan połączenia.
 */
class LoyaltyContext {

    final Logger logger;
    final int shopNumber;
    final int syncInterval;
    final boolean rulesImportEnabled;
    final boolean resourcesEnabled;
    final boolean offlineSendEnabled;
    final PcLoyaltyClient service;
    final LoyaltyRepository repository;
    /** Sklep i kasa dołączane do zapytań. */
    final JsonObject requestContext;
    /** Katalog obrazków reguł. */
    final File importOptions;
    final ArrayList<RuleListener> ruleListeners = new ArrayList<>();
    /**
     * Volatile so a change made by one thread is seen by the others.
     */
    volatile boolean online = false;

    LoyaltyContext(IConfigurableDevice device, DbConnectionSource database, Logger logger) {
        this.logger = logger;
        // Parameters are read by position: 0 and 3 go to the service client, 1 and 2 are shop and
        // POS numbers, 4 the sync interval with 60000 as default, and 5 to 7 the switches, where
        // any text but true gives false.
        ISingleParamDef[] p = device.getCfgParams();
        shopNumber = StringUtils.toInt(p[1].getValue(), 0);
        int posNumber = StringUtils.toInt(p[2].getValue(), 0);
        syncInterval = StringUtils.toInt(p[4].getValue(), 60000);
        rulesImportEnabled = Boolean.parseBoolean(p[5].getValue());
        resourcesEnabled = Boolean.parseBoolean(p[6].getValue());
        offlineSendEnabled = Boolean.parseBoolean(p[7].getValue());
        service = new PcLoyaltyClient(logger, p[0].getValue(), shopNumber, posNumber, p[3].getValue());
        requestContext = new JsonObject().put("shop", shopNumber).put("pos", posNumber);
        importOptions = new File("data/loyalty-images");
        // Created last because it takes the request context and image folder built above.
        repository = new LoyaltyRepository(database, requestContext, importOptions);
    }

    void setOnline(boolean online) {
        // Logs only when the state actually changes, so repeated checks with the same result stay
        // quiet.
        if (online != this.online) {
            logger.log(Level.INFO, "Serwis PC-Loyalty: " + (online ? "połączenie [ONLINE]" : "brak połączenia [OFFLINE]"));
        }
        this.online = online;
    }

    /** Zapytanie transakcji zapisanej offline (kolumna Request) z danymi sklepu i kasy. */
    ServiceRequest buildRequest(DataRecord header, JsonObject requestContext) {
        ServiceRequest request = new ServiceRequest(header.getString("Request"));
        // Uses the requestContext argument, not the field of the same name.
        request.put("client", requestContext.toString());
        return request;
    }
}

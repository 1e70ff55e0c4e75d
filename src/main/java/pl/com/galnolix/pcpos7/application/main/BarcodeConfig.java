package pl.com.galnolix.pcpos7.application.main;

/**
 * Kody kreskowe towarów ważonych ([Sale] WeightBarcodePrefixes, po przecinku, np. 27,28,29): kod EAN-13
 * z takim prefiksem niesie w cyfrach 3-7 kod towaru, a dalej jego masę.
 */
public final class BarcodeConfig {

    private BarcodeConfig() {
    }

    public static String[] getDefinitions() {
        String prefixes = AppState.getSettings().getDeviceConfig().getString("Sale", "WeightBarcodePrefixes", "");
        return prefixes.isEmpty() ? new String[0] : prefixes.split(",");
    }
}

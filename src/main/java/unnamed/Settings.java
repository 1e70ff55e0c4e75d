/*
 * Binds a DeviceConfig to one section name, so device code reads keys without repeating the
 * section. The get overload is chosen by the type of the default value.
 */
package unnamed;

/** Ustawienia jednego urządzenia: klucze jednej sekcji pliku ustawień (np. [Scale]). */
public class Settings {

    private final DeviceConfig config;
    private final String section;

    public Settings(DeviceConfig config, String section) {
        this.config = config;
        this.section = section;
    }

    public String get(String key, String defaultValue) {
        return config.getString(section, key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return config.getBoolean(section, key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return config.getInt(section, key, defaultValue);
    }

    /**
     * getString and getBoolean are named aliases of the matching get overloads; int values have no
     * such alias.
     */
    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }
}

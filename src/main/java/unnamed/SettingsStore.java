/*
 * Name-value store that stores strings, looks up a YesNoOption, and removes entries by type and
 * filter.
 */
package unnamed;

public interface SettingsStore {

    void store(String name, String value);

    YesNoOption lookup(String name, String value);

    void remove(String type, String filter);
}

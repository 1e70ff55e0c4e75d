/*
 * Three answers returned by SettingsStore.lookup: NO, YES and OPTION1.
 */
package unnamed;

public enum YesNoOption {
    NO,
    YES,
    OPTION1
}

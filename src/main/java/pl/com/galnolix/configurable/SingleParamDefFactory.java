/*
 * Builds parameter definitions as anonymous objects that capture the factory arguments and hold
 * their own value, index and list. The value starts at the default. setValue checks numbers
 * against min and max when a bound is set.
 */
package pl.com.galnolix.configurable;

/** Tworzy parametry urządzeń konfigurowanych. */
public final class SingleParamDefFactory {

    /**
     * No instances; the class only holds the factory method.
     */
    private SingleParamDefFactory() {
    }

    /**
     * Parametr shortName rodzaju type z etykietą label i wartością domyślną; min i max ograniczają
     * wartość liczbową (0, 0: bez ograniczeń), editable: kasjer może go zmienić.
     */
    public static ISingleParamDef createSingleParamDef(String shortName, ISingleParamDef.ParamValueType type, String label, String defaultValue,
            int min, int max, boolean editable) {
        return new ISingleParamDef() {
            private String value = defaultValue;
            private int index = 0;
            private String[] values = new String[0];

            public ParamValueType getType() {
                return type;
            }

            public String getShortName() {
                return shortName;
            }

            public String getLabel() {
                return label;
            }

            public String getDefaultValue() {
                return defaultValue;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                // The limit applies only when at least one bound is nonzero: 0..10 is checked,
                // 0..0 is not.
                if (min != 0 || max != 0) {
                    try {
                        // Non-numeric text, null or a number outside the int range throws
                        // NumberFormatException, and the text is then stored unchanged.
                        int number = Integer.parseInt(value);
                        if (number < min || number > max) {
                            // Clamps instead of rejecting: with min 1 and max 10, "25" is stored
                            // as "10" and "-3" as "1".
                            value = String.valueOf(Math.max(min, Math.min(max, number)));
                        }
                    } catch (NumberFormatException e) {
                        // wartość nieliczbowa: bez ograniczeń min/max
                    }
                }
                this.value = value;
            }

            public int getValueIndex() {
                return index;
            }

            public void setValueIndex(int index) {
                this.index = index;
            }

            public String[] getValuesList() {
                return values;
            }
        };
    }
}

package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rekord budowany pole po polu. Nazwy pól nie rozróżniają wielkości liter: zapis pola pod inną
 * wielkością liter zastępuje jego wartość, a nazwa zostaje pierwsza.
 * a(String, Object) i n(String) to put i remove pod nazwami eksportu dokumentów.
 */
public class DataMapBuilder implements DocumentRecord {

    private final Map names = new LinkedHashMap();  // nazwa małymi literami -> nazwa pola
    private final Map values = new LinkedHashMap(); // nazwa małymi literami -> wartość

    public DataMapBuilder() {
    }

    /** Kopia pól innego rekordu. */
    public DataMapBuilder(DataRecord source) {
        String[] fields = source.getFieldNames();
        for (int i = 0; i < fields.length; i++) {
            put(fields[i], source.getValue(fields[i]));
        }
    }

    private static String key(String name) {
        return name.toLowerCase(java.util.Locale.ROOT);
    }

    public DataMapBuilder put(String name, Object value) {
        String key = key(name);
        if (!names.containsKey(key)) {
            names.put(key, name);
        }
        values.put(key, value);
        return this;
    }

    public Object remove(String name) {
        names.remove(key(name));
        return values.remove(key(name));
    }

    public boolean hasField(String name) {
        return values.containsKey(key(name));
    }

    public Object getValue(String name) {
        return values.get(key(name));
    }

    public String[] getFieldNames() {
        return (String[]) names.values().toArray(new String[0]);
    }

    public String toString() {
        StringBuilder text = new StringBuilder("{");
        String[] fields = getFieldNames();
        for (int i = 0; i < fields.length; i++) {
            text.append(i == 0 ? "" : ", ").append(fields[i]).append('=').append(getValue(fields[i]));
        }
        return text.append('}').toString();
    }
}

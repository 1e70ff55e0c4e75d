package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Konfiguracja programu w pliku INI: sekcje [Nazwa] z wierszami klucz=wartość.
 * Odczyt nigdy nie rzuca wyjątku: brak klucza lub zła wartość daje wartość domyślną.
 * Zmiana (setString, setInt) zapisuje plik od razu, a przy wstrzymanych zdarzeniach urządzeń
 * (setEventsEnabled(false)) dopiero po ich wznowieniu; zapis zachowuje komentarze pliku.
 */
public class DeviceConfig {

    /** Plik ustawień dostarczany z programem (zasób na ścieżce klas). */
    public static final String DEFAULT_RESOURCE = "/pos.ini";
    /** Plik ustawień programu uruchomionego bez argumentu: zapisane w nim zmiany zastępują dostarczone. */
    public static final File LOCAL_FILE = new File("data/pos.ini");

    private final Map sections = new LinkedHashMap(); // nazwa sekcji -> (klucz -> wartość)
    private final List lines = new ArrayList();       // wiersze pliku w kolejności, do zapisu
    private final File file;
    private boolean eventsEnabled = true;
    private boolean changed = false;

    DeviceConfig(Reader reader, File file) throws IOException {
        this.file = file;
        Map section = null;
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        for (int n; (n = reader.read(buffer)) > 0;) {
            text.append(buffer, 0, n);
        }
        for (String line : text.toString().split("\r?\n")) {
            lines.add(line);
            line = line.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                section = section(line.substring(1, line.length() - 1).trim());
            } else if (section != null && line.indexOf('=') > 0) {
                int eq = line.indexOf('=');
                section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    /** Odczyt ustawień z podanego pliku. */
    public static DeviceConfig load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new DeviceConfig(reader, file);
        }
    }

    /**
     * Ustawienia zapisane w {@link #LOCAL_FILE}, a gdy ich jeszcze nie ma, plik dostarczany
     * z programem; zmiany zapisują się do LOCAL_FILE.
     */
    public static DeviceConfig loadDefault() throws IOException {
        if (LOCAL_FILE.isFile()) {
            return load(LOCAL_FILE);
        }
        URL url = DeviceConfig.class.getResource(DEFAULT_RESOURCE);
        if (url == null) {
            throw new IOException("Brak pliku ustawień " + DEFAULT_RESOURCE);
        }
        try (InputStream in = url.openStream()) {
            return new DeviceConfig(new InputStreamReader(in, StandardCharsets.UTF_8), LOCAL_FILE);
        }
    }

    private Map section(String name) {
        Map section = (Map) sections.get(name);
        if (section == null) {
            section = new LinkedHashMap();
            sections.put(name, section);
        }
        return section;
    }

    public File getFile() {
        return file;
    }

    /** Klucze sekcji w kolejności z pliku; pusta tablica, gdy sekcji nie ma. */
    public synchronized String[] getKeys(String section) {
        Map values = (Map) sections.get(section);
        return values == null ? new String[0] : (String[]) values.keySet().toArray(new String[0]);
    }

    public synchronized String getString(String section, String key, String defaultValue) {
        Map values = (Map) sections.get(section);
        Object value = values == null ? null : values.get(key);
        return value == null ? defaultValue : (String) value;
    }

    public int getInt(String section, String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(section, key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String section, String key, boolean defaultValue) {
        String value = getString(section, key, null);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        value = value.trim();
        return value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("tak");
    }

    public synchronized void setString(String section, String key, String value) throws ConfigStoreException {
        section(section).put(key, value == null ? "" : value);
        changed = true;
        if (eventsEnabled) {
            save();
        }
    }

    public void setInt(String section, String key, int value) throws ConfigStoreException {
        setString(section, key, String.valueOf(value));
    }

    /** Wstrzymanie (false) i wznowienie (true) zdarzeń zmian; wznowienie zapisuje zmiany wstrzymane. */
    public synchronized void setEventsEnabled(boolean enabled) throws ConfigStoreException {
        eventsEnabled = enabled;
        if (enabled && changed) {
            save();
        }
    }

    /**
     * Zapis do pliku ustawień: wiersze pliku z bieżącymi wartościami, nowe klucze za ostatnim
     * wierszem swojej sekcji, nowe sekcje na końcu pliku. Ustawienia bez pliku zmieniają się tylko
     * w pamięci.
     */
    public synchronized void save() throws ConfigStoreException {
        changed = false;
        if (file == null) {
            return;
        }
        List out = new ArrayList();
        Set written = new HashSet();
        String section = null;
        int end = 0; // miejsce za nagłówkiem albo ostatnim kluczem bieżącej sekcji
        for (Iterator it = lines.iterator(); it.hasNext();) {
            String line = (String) it.next();
            String trimmed = line.trim();
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                addNewKeys(out, end, section, written);
                section = trimmed.substring(1, trimmed.length() - 1).trim();
                written.add(section);
                end = out.size() + 1;
            } else if (section != null && !trimmed.startsWith(";") && !trimmed.startsWith("#") && trimmed.indexOf('=') > 0) {
                String key = trimmed.substring(0, trimmed.indexOf('=')).trim();
                written.add(section + "\n" + key);
                line = key + "=" + getString(section, key, "");
                end = out.size() + 1;
            }
            out.add(line);
        }
        addNewKeys(out, end, section, written);
        for (Iterator it = sections.keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (!written.contains(name)) {
                out.add("");
                out.add("[" + name + "]");
                addNewKeys(out, out.size(), name, written);
            }
        }
        try {
            if (file.getParentFile() != null) {
                Files.createDirectories(file.getParentFile().toPath());
            }
            Files.write(file.toPath(), out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ConfigStoreException("Nie można zapisać ustawień do " + file + ": " + e.getMessage(), e);
        }
    }

    private void addNewKeys(List out, int at, String section, Set written) {
        String[] keys = section == null ? new String[0] : getKeys(section);
        for (int i = 0; i < keys.length; i++) {
            if (written.add(section + "\n" + keys[i])) {
                out.add(at++, keys[i] + "=" + getString(section, keys[i], ""));
            }
        }
    }

}

package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Konfiguracja programu w pliku INI: sekcje [Nazwa] z wierszami klucz=wartość.
 * Odczyt nigdy nie rzuca wyjątku: brak klucza lub zła wartość daje wartość domyślną.
 */
public class DeviceConfig {

    /** Plik ustawień dostarczany z programem (zasób na ścieżce klas). */
    public static final String DEFAULT_RESOURCE = "/pos.ini";

    private final Map sections = new LinkedHashMap(); // nazwa sekcji -> (klucz -> wartość)
    private final File file;

    DeviceConfig(Reader reader, File file) throws IOException {
        this.file = file;
        Map section = null;
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        for (int n; (n = reader.read(buffer)) > 0;) {
            text.append(buffer, 0, n);
        }
        for (String line : text.toString().split("\r?\n")) {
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

    /** Odczyt pliku ustawień dostarczanego z programem. */
    public static DeviceConfig loadDefault() throws IOException {
        URL url = DeviceConfig.class.getResource(DEFAULT_RESOURCE);
        if (url == null) {
            throw new IOException("Brak pliku ustawień " + DEFAULT_RESOURCE);
        }
        if ("file".equals(url.getProtocol())) {
            try {
                return load(new File(url.toURI()));
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        try (InputStream in = url.openStream()) {
            return new DeviceConfig(new InputStreamReader(in, StandardCharsets.UTF_8), null);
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

    /**
     * Zapisuje wartość klucza w pamięci i w pliku ustawień (wiersz klucza w jego sekcji zmieniony albo
     * dopisany); ustawienia bez pliku zmienia tylko w pamięci.
     */
    public synchronized void setString(String section, String key, String value) throws ConfigStoreException {
        section(section).put(key, value);
        if (file == null) {
            return;
        }
        try {
            java.util.List<String> lines = new java.util.ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
            int at = -1;
            boolean inSection = false;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (line.startsWith("[")) {
                    inSection = line.equals("[" + section + "]");
                    at = inSection ? i + 1 : at;
                } else if (inSection && line.indexOf('=') > 0 && line.substring(0, line.indexOf('=')).trim().equals(key)) {
                    lines.set(i, key + "=" + value);
                    at = -2;
                    break;
                } else if (inSection && !line.isEmpty()) {
                    at = i + 1;
                }
            }
            if (at == -1) {
                lines.add("");
                lines.add("[" + section + "]");
                lines.add(key + "=" + value);
            } else if (at >= 0) {
                lines.add(at, key + "=" + value);
            }
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ConfigStoreException("Nie udało się zapisać ustawień w pliku " + file, e);
        }
    }

    public void setInt(String section, String key, int value) throws ConfigStoreException {
        setString(section, key, String.valueOf(value));
    }

    /** Wartość klucza (jak getString). */
    public String c(String section, String key, String defaultValue) {
        return getString(section, key, defaultValue);
    }
}

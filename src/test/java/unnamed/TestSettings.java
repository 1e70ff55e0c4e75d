/*
 * Builds test settings from the program's default settings resource, with extra lines appended
 * after it, and supplies the printer lines that send printouts to a given file.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** Ustawienia testów: plik ustawień programu (pos.ini) z dopisanymi wierszami. */
final class TestSettings {

    private TestSettings() {
    }

    static DeviceConfig load(String... lines) throws IOException {
        // The resource is read from the classpath as UTF-8. A newline goes before and after the
        // extra lines, so each one lands on a line of its own even when the resource does not end
        // in a newline.
        try (InputStream in = TestSettings.class.getResourceAsStream(DeviceConfig.DEFAULT_RESOURCE)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new DeviceConfig(new StringReader(text + "\n" + String.join("\n", lines) + "\n"), null);
        }
    }

    /** Wiersze ustawień: drukarki piszą do pliku printerFile; po nich lines. */
    static String[] printer(Path printerFile, String... lines) {
        // The array holds "[Printer]", "File=..." and then the given lines, so those lines fall in
        // the [Printer] section unless one of them starts a new section. Backslashes in the path
        // become slashes.
        String[] all = new String[lines.length + 2];
        all[0] = "[Printer]";
        all[1] = "File=" + printerFile.toString().replace('\\', '/');
        System.arraycopy(lines, 0, all, 2, lines.length);
        return all;
    }
}

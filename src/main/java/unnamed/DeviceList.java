/*
 * Reads and writes a comma-separated list of addresses under the Devices key of one settings
 * section, through the DeviceConfig it is given. getNames parses that value and setNames writes it
 * back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Lista adresów urządzeń sieciowych jednego rodzaju: klucz Devices sekcji ustawień, adresy po przecinku. */
public class DeviceList {

    private final DeviceConfig config;
    private final String section;

    public DeviceList(DeviceConfig config, String section) {
        this.config = config;
        this.section = section;
    }

    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        // A missing key reads as "", and splitting it gives one empty string, so the result is an
        // empty list. Blank pieces are also dropped, so " a, ,b" becomes [a, b].
        for (String name : config.getString(section, "Devices", "").split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }

    public void setNames(List<String> names) throws ConfigStoreException {
        // Names are joined as given, with no trimming or escaping, so a name that contains a comma
        // reads back as two entries.
        config.setString(section, "Devices", String.join(",", names));
    }
}

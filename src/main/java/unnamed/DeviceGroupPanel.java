/*
 * Configuration tab that edits one setting key as a list of device numbers. In single mode a combo
 * box lists "(brak)" and then the devices, so the selected index equals the 1-based device number
 * and 0 means none; otherwise there is one checkbox per device. load fills the controls from the
 * comma-separated value and save writes them back, storing "0" when nothing is chosen.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import pl.com.galnolix.configurable.IConfigurableDevice;

/**
 * Zakładka grupy urządzeń: wybór jednego urządzenia (single) albo kilku; klucz ustawień trzyma
 * numery wybranych urządzeń (od 1) po przecinku, 0: żadne.
 */
class DeviceGroupPanel implements ConfigTab {

    private final DeviceConfig config;
    private final String section;
    private final String key;
    private final JComboBox<String> choice;
    private final JCheckBox[] checks;
    private final JPanel panel = new JPanel(new BorderLayout());

    DeviceGroupPanel(DeviceConfig config, ConfigHost host, Constraints constraints, IConfigurableDevice[] devices, String section,
            String key, boolean single) {
        this.config = config;
        this.section = section;
        this.key = key;
        JPanel list = new JPanel(new GridLayout(0, 1));
        if (single) {
            choice = new JComboBox<>();
            choice.addItem("(brak)");
            for (IConfigurableDevice device : devices) {
                choice.addItem(device.getCfgDeviceUniqueName());
            }
            checks = null;
            list.add(choice);
        } else {
            choice = null;
            checks = new JCheckBox[devices.length];
            for (int i = 0; i < devices.length; i++) {
                checks[i] = new JCheckBox(devices[i].getCfgDeviceUniqueName());
                list.add(checks[i]);
            }
        }
        panel.add(list, BorderLayout.NORTH);
    }

    public Component getPanel() {
        return panel;
    }

    public void load() {
        // The default is "0", and split always yields at least one element, so numbers[0] exists.
        String[] numbers = config.getString(section, key, "0").split(",");
        if (choice != null) {
            int number = StringUtils.toInt(numbers[0].trim(), 0);
            // An out-of-range number falls back to "(brak)"; for example "5" with three devices
            // selects index 0.
            choice.setSelectedIndex(number >= 0 && number < choice.getItemCount() ? number : 0);
            return;
        }
        for (JCheckBox check : checks) {
            // Clears every box first, so devices missing from the stored value end up unchecked.
            check.setSelected(false);
        }
        for (String number : numbers) {
            int i = StringUtils.toInt(number.trim(), 0);
            // Zero and out-of-range numbers are ignored; for example "1,3" checks the first and
            // third devices.
            if (i >= 1 && i <= checks.length) {
                checks[i - 1].setSelected(true);
            }
        }
    }

    public void save() throws Exception {
        StringBuilder numbers = new StringBuilder();
        if (choice != null) {
            // Because "(brak)" is item 0, choosing it stores "0".
            numbers.append(choice.getSelectedIndex());
        } else {
            for (int i = 0; i < checks.length; i++) {
                if (checks[i].isSelected()) {
                    numbers.append(numbers.length() > 0 ? "," : "").append(i + 1);
                }
            }
        }
        // DeviceConfig writes the file at once unless events are suspended, in which case the
        // write happens when they resume.
        config.setString(section, key, numbers.length() == 0 ? "0" : numbers.toString());
    }
}

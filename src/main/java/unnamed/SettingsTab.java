/*
 * Each add call registers a Field and puts a label and component pair into a two-column grid.
 * getPanel lays the grid out once. load fills the components from DeviceConfig. save checks every
 * number field before writing any key, so one bad number leaves the configuration untouched. Every
 * value is written back as a string, whatever the component type.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.text.JTextComponent;

/**
 * Zakładka okna konfiguracji z polami kluczy pliku ustawień: każde pole wczytuje swój klucz
 * (load) i zapisuje go z powrotem (save). Pole liczbowe z wartością nie będącą liczbą przerywa
 * zapis (ConfigAbortException).
 */
class SettingsTab implements ConfigTab {

    /** Pole zakładki: klucz ustawień i składnik, który go pokazuje. */
    private static final class Field {
        final String section;
        final String key;
        final String label;
        final String defaultValue;
        final JComponent component;
        /**
         * Marks fields whose text must parse as a number and whose commas become dots on save.
         */
        final boolean number;

        Field(String section, String key, String label, String defaultValue, JComponent component, boolean number) {
            this.section = section;
            this.key = key;
            this.label = label;
            this.defaultValue = defaultValue;
            this.component = component;
            this.number = number;
        }
    }

    final DeviceConfig config;
    private final List<Field> fields = new ArrayList<>();
    private final JPanel grid = new JPanel(new SpringLayout());
    private final JPanel panel = new JPanel(new BorderLayout());
    /**
     * The compact layout runs once and uses the field count at the first getPanel call.
     */
    private boolean laidOut = false;

    SettingsTab(DeviceConfig config) {
        this.config = config;
        panel.add(grid, BorderLayout.NORTH);
    }

    private JComponent add(String section, String key, String label, String defaultValue, JComponent component, boolean number) {
        fields.add(new Field(section, key, label, defaultValue, component, number));
        grid.add(new JLabel(label));
        grid.add(component);
        return component;
    }

    JTextField addText(String section, String key, String label, String defaultValue) {
        return (JTextField) add(section, key, label, defaultValue, new JTextField(30), false);
    }

    JTextField addNumber(String section, String key, String label, String defaultValue) {
        return (JTextField) add(section, key, label, defaultValue, new JTextField(10), true);
    }

    JCheckBox addFlag(String section, String key, String label, boolean defaultValue) {
        // The default is kept as the string "true" or "false" and parsed back in load.
        return (JCheckBox) add(section, key, label, String.valueOf(defaultValue), new JCheckBox(), false);
    }

    JComboBox<String> addChoice(String section, String key, String label, String[] values) {
        // The first value is the default, shown when the key is missing.
        return (JComboBox<String>) add(section, key, label, values[0], new JComboBox<>(values), false);
    }

    /** Pola tylko do odczytu (false) albo do edycji. */
    void setEditable(boolean editable) {
        for (Field field : fields) {
            field.component.setEnabled(editable);
        }
    }

    /** Panel z dodatkowym składnikiem pod polami (np. przyciskiem). */
    void addBelow(Component component) {
        panel.add(component, BorderLayout.CENTER);
    }

    public Component getPanel() {
        if (!laidOut) {
            // The row count equals the field count, because each field adds exactly one label and
            // one component.
            LayoutUtil.makeCompactGrid(grid, fields.size(), 2, 6, 6, 6, 4);
            laidOut = true;
        }
        return panel;
    }

    public void load() {
        for (Field field : fields) {
            String value = config.getString(field.section, field.key, field.defaultValue);
            // Check boxes read the key again through getBoolean. For the non-editable combo box, a
            // saved value that is not among the choices leaves the selection unchanged.
            if (field.component instanceof JCheckBox) {
                ((JCheckBox) field.component).setSelected(config.getBoolean(field.section, field.key, Boolean.parseBoolean(field.defaultValue)));
            } else if (field.component instanceof JComboBox) {
                ((JComboBox<?>) field.component).setSelectedItem(value);
            } else {
                ((JTextComponent) field.component).setText(value);
            }
        }
    }

    public void save() throws Exception {
        for (Field field : fields) {
            // First pass, validation only, so that no key is written when any number field is
            // invalid.
            if (field.number && !isNumber(text(field))) {
                throw new ConfigAbortException("Nieprawidłowa liczba w polu \"" + field.label + "\": " + text(field));
            }
        }
        for (Field field : fields) {
            config.setString(field.section, field.key, text(field));
        }
    }

    private static String text(Field field) {
        if (field.component instanceof JCheckBox) {
            return String.valueOf(((JCheckBox) field.component).isSelected());
        } else if (field.component instanceof JComboBox) {
            return String.valueOf(((JComboBox<?>) field.component).getSelectedItem());
        }
        String text = ((JTextComponent) field.component).getText().trim();
        // Numbers are normalised: " 12,5 " is saved as "12.5".
        return field.number ? text.replace(',', '.') : text;
    }

    private static boolean isNumber(String text) {
        try {
            // Uses BigDecimal syntax: an empty field throws and is rejected, while "1e3" is
            // accepted.
            new java.math.BigDecimal(text.replace(',', '.'));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

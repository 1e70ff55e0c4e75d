/*
 * Builds a settings tab with one field for the list of customer card services and one field for
 * each configurable parameter of two devices created from the configuration, laid out as label and
 * field pairs in a two-column grid. Fields are created in the order in which devices and
 * parameters are enumerated. Load and save walk that same order with a running index, so each
 * field stays tied to its parameter only while the devices report the same parameters in the same
 * order.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;

/**
 * Zakładka systemów lojalnościowych: serwisy kart klienta ([Loyalty] Services) i parametry serwisów
 * PIM (REST) i PC-Loyalty, wczytywane i zapisywane przez ich urządzenia konfigurowane
 * (ConfigurableDeviceFactory).
 */
class LoyaltyPanel implements ConfigTab {

    private final DeviceConfig config;
    private final JTextField services = new JTextField(30);
    private final List<JTextField> fields = new ArrayList<>();
    private final JPanel panel = new JPanel(new BorderLayout());
    private IConfigurableDevice[] devices;

    LoyaltyPanel(LocalConfigDialog dialog, DeviceConfig config, ConfigHost host, Constraints constraints, Logger logger, ConfigPage page) {
        this.config = config;
        JPanel grid = new JPanel(new SpringLayout());
        grid.add(new JLabel("Serwisy kart klienta"));
        grid.add(services);
        devices = devices();
        int rows = 1;
        for (IConfigurableDevice device : devices) {
            for (ISingleParamDef param : device.getCfgParams()) {
                // Password-type parameters get a masked field, and every other type gets a plain
                // text field.
                JTextField field = param.getType() == ISingleParamDef.ParamValueType.vt_StringPassword ? new JPasswordField(30) : new JTextField(30);
                grid.add(new JLabel(device.getCfgDeviceUniqueName() + ": " + param.getLabel()));
                grid.add(field);
                fields.add(field);
                rows++;
            }
        }
        // rows counts the services row plus one row per parameter, so it matches the number of
        // label and field pairs added to the grid.
        LayoutUtil.makeCompactGrid(grid, rows, 2, 6, 6, 6, 4);
        panel.add(grid, BorderLayout.NORTH);
    }

    private IConfigurableDevice[] devices() {
        return new IConfigurableDevice[] { ConfigurableDeviceFactory.createDefaultDevice(config), ConfigurableDeviceFactory.createAlternateDevice(config) };
    }

    public Component getPanel() {
        return panel;
    }

    public void load() {
        services.setText(config.getString("Loyalty", "Services", ""));
        // Devices are recreated so values come from the current configuration; field i still
        // assumes the parameter count and order seen at construction.
        devices = devices();
        int i = 0;
        for (IConfigurableDevice device : devices) {
            for (ISingleParamDef param : device.getCfgParams()) {
                fields.get(i++).setText(param.getValue());
            }
        }
    }

    public void save() throws Exception {
        // Text is trimmed before storing, and each parameter is written back through its own
        // device right after its value is set.
        config.setString("Loyalty", "Services", services.getText().trim());
        int i = 0;
        for (IConfigurableDevice device : devices) {
            for (ISingleParamDef param : device.getCfgParams()) {
                param.setValue(fields.get(i++).getText().trim());
                device.updateParam(param);
            }
        }
    }
}

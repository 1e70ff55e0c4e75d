package unnamed;

import java.util.ArrayList;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Zakładki ustawień kasy w oknie konfiguracji: baza danych i kasa. Parametry bazy nie zapisują
 * się z zakładkami: okno przekazuje je (getDatabaseParams) do PosPremiumDbController.configure.
 * W układzie OnePcm72 baza zaplecza to baza kasy, więc jej parametry są tymi samymi.
 */
class PcPosSettingsPanel {

    private final SettingsMode mode;
    private final JTabbedPane tabs;
    private SettingsTab database = null;
    private JTextField url;
    private JTextField user;
    private JTextField password;
    private JTextField name;
    private boolean readOnly = false;

    PcPosSettingsPanel(SettingsMode mode, ConfigHost host, Constraints constraints, Logger logger, DateValue date, JTabbedPane tabs,
            boolean windowsOs, DialogContainer container, boolean standalone, boolean showHeader) {
        this.mode = mode;
        this.tabs = tabs;
    }

    /** Zakładki bazy danych i kasy; zakładka kasy trafia na listę zapisywanych (panels). */
    void addTabs(boolean readOnly, DeviceConfig config, LocalConfigDialog dialog, ArrayList panels) {
        this.readOnly = readOnly;
        database = new SettingsTab(config);
        url = database.addText("Database", "Url", "Adres bazy (URL)", "jdbc:h2:./data/pos");
        user = database.addText("Database", "User", "Użytkownik", "sa");
        password = database.addText("Database", "Password", "Hasło", "");
        name = database.addText("Database", "Name", "Nazwa połączenia", "pos");
        database.load();
        database.setEditable(!readOnly);
        tabs.addTab("Baza danych", database.getPanel());
        SettingsTab pos = new SettingsTab(config);
        pos.addNumber("Sale", "PosId", "Numer kasy", "1");
        pos.addNumber("Sale", "OperatorId", "Kasjer", "1");
        pos.setEditable(!readOnly);
        panels.add(pos);
        tabs.addTab("Kasa", pos.getPanel());
    }

    /** Zakładka pozostałych parametrów idzie za trybem tylko do odczytu tych zakładek. */
    void setOtherParamsPanel(OtherParamsPanel panel) {
        panel.setEditable(!readOnly);
    }

    /** Adres, użytkownik, hasło i nazwa bazy kasy, a po nich te same bazy zaplecza; bez zakładki bazy: pusta tablica. */
    String[] getDatabaseParams() {
        if (database == null || mode != SettingsMode.OnePcm72) {
            return new String[0];
        }
        String[] pos = { url.getText().trim(), user.getText().trim(), password.getText(), name.getText().trim() };
        return new String[] { pos[0], pos[1], pos[2], pos[3], pos[0], pos[1], pos[2], pos[3] };
    }
}

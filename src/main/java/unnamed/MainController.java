package unnamed;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;

/**
 * Start programu i jego okno główne.
 * Pierwszy argument, jeśli podany, to ścieżka pliku ustawień zamiast dostarczanego z programem.
 */
public class MainController {

    private static MainController instance = null;

    private final AppConfig settings;
    private JFrame window = null;

    MainController(AppConfig settings) {
        this.settings = settings;
    }

    public static void main(String[] args) throws Exception {
        DeviceConfig config = args.length > 0 ? DeviceConfig.load(new File(args[0])) : DeviceConfig.loadDefault();
        AppConfig settings = new AppConfig(config);
        AppConfig.setCurrent(settings);
        DbConnectionSource database = DbConnectionSource.fromSettings(config);
        database.createIfAbsent();
        AppState.init(settings, new Logger("pos"), database);
        AppState.loadProductCatalog();
        instance = new MainController(settings);
        SwingUtilities.invokeAndWait(instance::openWindow);
    }

    public static MainController getInstance() {
        return instance;
    }

    public static AppConfig getSettings() {
        return instance.settings;
    }

    public JFrame getWindow() {
        return window;
    }

    private void openWindow() {
        window = new JFrame("Sprzedaż");
        window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        window.setSize(1024, 768);
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }
}

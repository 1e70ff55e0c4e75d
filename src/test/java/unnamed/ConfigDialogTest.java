/*
 * Drives the Swing configuration dialogs end to end against a temporary copy of the shipped
 * pos.ini whose database URL points at an in-memory H2 database. Before each test the copy is
 * loaded, installed as the current AppConfig and passed to AppState, so the dialogs read and write
 * that file. Tests click through dialogs on the event dispatch thread, then check Host's recorded
 * messages, the dialog's state and the rewritten file. The page, field and button helpers find the
 * newest showing dialog and its controls by their visible captions, so caption changes break these
 * tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;

/** Okno konfiguracji w oknie głównym i przy starcie bez bazy, okno elementu listy i serwery kuchenne. */
class ConfigDialogTest {

    /** Gospodarz okien, który zapisuje komunikaty zamiast je pokazywać. */
    static class Host extends PageHost {
        /**
         * Each warning or error as "title: text" in call order; tests read entries by index, so
         * the order in which the dialog reports problems matters.
         */
        final List<String> messages = new ArrayList<>();

        Host() {
            super(new JFrame(), new Logger("test"));
        }

        /**
         * Both overrides record the message instead of displaying it, so tests can assert on its
         * exact text.
         */
        public void showWarning(String title, String text) {
            messages.add(title + ": " + text);
        }

        public void showError(String title, String text) {
            messages.add(title + ": " + text);
        }
    }

    private File file;
    private DeviceConfig config;
    /**
     * JUnit 5 creates a new test instance per method by default, so each test starts with a fresh
     * Host and an empty message list.
     */
    private final Host host = new Host();

    @BeforeEach
    void settings() throws Exception {
        file = File.createTempFile("pos", ".ini");
        file.deleteOnExit();
        // The (?m) flag makes ^ and $ match at each line, so every line starting with Url= is
        // replaced; DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after its last
        // connection closes.
        String ini = new String(Files.readAllBytes(new File("src/main/resources/pos.ini").toPath()), StandardCharsets.UTF_8)
                .replaceAll("(?m)^Url=.*$", "Url=jdbc:h2:mem:config;DB_CLOSE_DELAY=-1");
        // Written as UTF-8 because the file's Polish comment lines are later checked to survive a
        // save.
        Files.write(file.toPath(), ini.getBytes(StandardCharsets.UTF_8));
        config = DeviceConfig.load(file);
        // Must come before AppState.init, which receives AppConfig.getCurrent().
        AppConfig.setCurrent(new AppConfig(config));
        AppState.init(AppConfig.getCurrent(), new Logger("test"), DbConnectionSource.fromSettings(config));
    }

    private static void onEdt(Runnable task) throws Exception {
        // invokeAndWait blocks until the task has run on the event thread, so the assertions that
        // follow see the effects of the clicks.
        SwingUtilities.invokeAndWait(task);
    }

    /** Ostatnie pokazane okno dialogowe (czeka na nie do 3 s). */
    private static JDialog page() throws Exception {
        // Polls 30 times with 100 ms pauses, about 3 s in all; in each pass the last showing
        // JDialog in Window.getWindows order wins, and null is returned if none appears.
        for (int i = 0; i < 30; i++) {
            JDialog last = null;
            for (Window w : Window.getWindows()) {
                last = w instanceof JDialog && w.isShowing() ? (JDialog) w : last;
            }
            if (last != null) {
                return last;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Składnik za etykietą o danym tekście. */
    static Component field(Container root, String label) {
        // Depth-first search that returns the component placed right after the matching label in
        // the label's parent, so each field must directly follow its label.
        for (Component c : root.getComponents()) {
            if (c instanceof JLabel && label.equals(((JLabel) c).getText())) {
                Container parent = c.getParent();
                for (int i = 0; i < parent.getComponentCount(); i++) {
                    if (parent.getComponent(i) == c) {
                        return parent.getComponent(i + 1);
                    }
                }
            }
            // Descends into nested containers; with duplicate labels the first one met depth-first
            // wins.
            Component found = c instanceof Container ? field((Container) c, label) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            // Exact text match; the first matching button met depth-first is returned.
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String fileText() throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private JDialog openDialog() throws Exception {
        // page() runs on the test thread, not inside onEdt, because it sleeps while polling.
        onEdt(() -> host.showPage(new LocalConfigDialog(host, config, new Logger("test"), DateUtils.now(), false, true, true, true, true, true), null));
        return page();
    }

    @Test
    void settingChangedInTheDialogIsInTheFileAfterRestart() throws Exception {
        JDialog page = openDialog();
        onEdt(() -> {
            ((JCheckBox) field(page, "Ważenie ciągłe")).setSelected(true);
            ((JTextComponent) field(page, "Nazwa połączenia")).setText("kasa1");
            button(page, "Zapisz").doClick();
        });
        // A successful save disposes the dialog, so it is no longer displayable.
        assertFalse(page.isDisplayable());
        assertTrue(host.messages.isEmpty(), host.messages.toString());
        String text = fileText();
        // The leading newline makes sure AutoWeighing starts a line rather than ending some longer
        // key.
        assertTrue(text.contains("\nAutoWeighing=true"), text);
        assertTrue(text.contains("; Ważenie ciągłe: masa położona na szalce"), "komentarze pliku zostają");
        // Parametry bazy zapisuje PosPremiumDbController, któremu okno je przekazuje.
        DeviceConfig restarted = DeviceConfig.load(file);
        // Reloading from disk proves the values were persisted, not just held in memory.
        assertTrue(restarted.getBoolean("Scale", "AutoWeighing", false));
        assertEquals("kasa1", restarted.getString("Database", "Name", ""));
    }

    @Test
    void abortedSaveWarnsResumesEventsAndWriteErrorIsShown() throws Exception {
        JDialog page = openDialog();
        onEdt(() -> {
            ((JTextComponent) field(page, "Największa ilość pozycji")).setText("12x");
            button(page, "Zapisz").doClick();
        });
        assertEquals("Przerwano zapis konfiguracji: Nieprawidłowa liczba w polu \"Największa ilość pozycji\": 12x", host.messages.get(0));
        assertTrue(page.isShowing());
        // Zdarzenia urządzeń wstrzymane na czas zapisu wracają także po przerwaniu: zmiana idzie od razu do pliku.
        config.setString("KitchenServers", "Servers", "1|Kuchnia|127.0.0.1|9101|1");
        assertTrue(fileText().contains("Servers=1|Kuchnia|127.0.0.1|9101|1"));

        // Replacing the file with a directory of the same path makes the next write fail; the &&
        // requires both steps to succeed.
        assertTrue(file.delete() && file.mkdir());
        onEdt(() -> {
            ((JTextComponent) field(page, "Największa ilość pozycji")).setText("12");
            button(page, "Zapisz").doClick();
        });
        assertTrue(host.messages.get(1).startsWith("Blad zapisu konfiguracji2: Blad zapisu konfiguracji 3Komunikat bledu2Nie można zapisać ustawień"),
                host.messages.toString());
        assertTrue(page.isShowing());
        onEdt(page::dispose);
        // Removes the now empty directory left at the file's path.
        file.delete();
    }

    @Test
    void startWithoutDatabaseAsksForItsParametersAndGoesOn() throws Exception {
        // Creates the named in-memory database with user sa and password tajne and holds it open;
        // the config's URL then points at the same database, so the first connect attempt in
        // openDatabase does not succeed, as the connection-test dialog below shows.
        Connection existing = DriverManager.getConnection("jdbc:h2:mem:locked;DB_CLOSE_DELAY=-1", "sa", "tajne");
        config.setString("Database", "Url", "jdbc:h2:mem:locked;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        // A one-element array lets the lambda hand its result back to the test thread.
        DbConnectionSource[] opened = new DbConnectionSource[1];
        // openDatabase runs on its own thread so the test thread stays free to find and fill the
        // dialog it opens.
        Thread start = new Thread(() -> {
            try {
                opened[0] = MainController.openDatabase(config, new Logger("test"));
            } catch (Exception e) {
                // Thrown on the worker thread, so it does not fail the test by itself; opened[0]
                // then stays null and assertNotNull fails.
                throw new RuntimeException(e);
            }
        });
        start.start();
        JDialog window = page();
        assertTrue(window.getTitle().startsWith("Test polaczenia z baza danych [pos]"), window.getTitle());
        onEdt(() -> {
            ((JTextComponent) field(window, "Hasło")).setText("tajne");
            button(window, "Zapisz zmiany").doClick();
        });
        // join returns after 10 s even if the thread is still running; the null check below
        // catches that case.
        start.join(10000);
        assertNotNull(opened[0]);
        assertTrue(fileText().contains("\nPassword=tajne"));
        existing.close();
    }

    @Test
    void listElementAndKitchenServersEditors() throws Exception {
        ListElementEditor element = new ListElementEditor(host);
        onEdt(() -> host.showPage(element, null));
        JDialog page = page();
        onEdt(() -> {
            ((JTextComponent) field(page, "Podaj element")).setText(" 10.0.0.7 ");
            button(page, "Zapisz").doClick();
        });
        assertEquals("10.0.0.7", element.getName());
        assertFalse(page.isDisplayable());

        ServerListEditor editor = new ServerListEditor(host, config);
        onEdt(() -> host.showPage(editor, null));
        JDialog servers = page();
        // The first row comes from the KitchenServers entry in the loaded pos.ini.
        KitchenServerRow first = editor.rows.get(0);
        // Setting the count to 3 builds three instance rows; setting it back to 1 must shrink both
        // the panel and the count field.
        onEdt(() -> first.countSpinner.setValue(3));
        assertEquals(3, first.rowsPanel.getComponentCount());
        onEdt(() -> first.countSpinner.setValue(1));
        assertEquals(1, first.count);
        assertEquals(1, first.rowsPanel.getComponentCount());

        onEdt(() -> {
            button(servers, "Dodaj kuchnię").doClick();
            editor.rows.get(1).numberField.setText("1");
            editor.rows.get(1).countSpinner.setValue(2);
            button(servers, "Zapisz").doClick();
            editor.rows.get(1).numberField.setText("2");
            button(servers, "Zapisz").doClick();
            for (int i = 0; i < 2; i++) {
                server(editor.rows.get(1), i, 1).setText("10.0.0.2");
                server(editor.rows.get(1), i, 3).setText("9200");
            }
            button(servers, "Zapisz").doClick();
        });
        assertEquals("[Konfiguracja nie moze zostac zapisana: Istnieje serwer o takim samym numerze, "
                + "Konfiguracja nie moze zostac zapisana: Istnieje instacja o takim samym IP, "
                + "Konfiguracja nie moze zostac zapisana: W ramach jednego numeru IP istnieje stanowisko o takim samym numerze portu]", host.messages.toString());
        onEdt(() -> {
            // A distinct port for the second instance clears the last check, so the save closes
            // the dialog.
            server(editor.rows.get(1), 1, 3).setText("9201");
            button(servers, "Zapisz").doClick();
        });
        assertFalse(servers.isDisplayable(), host.messages.toString());
        // Entries are separated by semicolons, with one entry for each instance of the
        // two-instance kitchen.
        assertEquals("1|Kuchnia|127.0.0.1|9101|1;2|Kuchnia|10.0.0.2|9200|2;3|Kuchnia|10.0.0.2|9201|2",
                DeviceConfig.load(file).getString("KitchenServers", "Servers", ""));
    }

    /** Pole wiersza serwera: 1 adres IP, 3 port. */
    private static JTextComponent server(KitchenServerRow row, int index, int field) {
        return (JTextComponent) ((Container) row.rowComponents.get(index)).getComponent(field);
    }
}

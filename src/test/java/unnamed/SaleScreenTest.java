/*
 * Drives the real sale screen end to end through the keyboard path. start() boots the application
 * once from a copy of pos.ini whose database URL points at a named in-memory H2 database and whose
 * event file is a temporary file, then keeps the ReceiptPanel in a static field. Every test
 * therefore shares one application and one database, and newReceipt only opens a new document.
 * Input is simulated by handing synthetic KeyEvents straight to the panel's keyHandler on the
 * event dispatch thread and then sleeping so posted work can finish. dialog, texts and find then
 * poll for and walk the Swing tree, and results are read back from the document, the table model,
 * the database or the event file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Ekran sprzedaży tak, jak go buduje MainController, sterowany klawiszami przez PosKeyHandler. */
class SaleScreenTest {

    private static ReceiptPanel panel;
    private static File events;

    @BeforeAll
    static void start() throws Exception {
        // (?m) makes ^ and $ match at each line, so every line starting with Url= is replaced;
        // DB_CLOSE_DELAY=-1 keeps the named database alive between connections.
        String ini = new String(Files.readAllBytes(new File("src/main/resources/pos.ini").toPath()), StandardCharsets.UTF_8)
                .replaceAll("(?m)^Url=.*$", "Url=jdbc:h2:mem:sale;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
        events = File.createTempFile("events", ".log");
        events.deleteOnExit();
        // replaceAll treats backslashes in the replacement as escapes, so a Windows temp path is
        // turned into forward slashes first.
        ini = ini.replaceAll("(?m)^File=.*$", "File=" + events.getPath().replace("\\", "/"));
        File settings = File.createTempFile("pos", ".ini");
        settings.deleteOnExit();
        Files.write(settings.toPath(), ini.getBytes(StandardCharsets.UTF_8));
        // The panel is read from the controller singleton right after main returns.
        MainController.main(new String[] { settings.getPath() });
        panel = MainController.getInstance().getReceiptPanel();
    }

    @BeforeEach
    void newReceipt() throws Exception {
        // Runs on the event dispatch thread and clears the typed input, so no leftover text joins
        // the next test's input.
        onEdt(() -> {
            panel.newDocument();
            panel.keyInput.setText("");
        });
    }

    /** Naciśnięcie i zwolnienie klawisza (z kombinacji ustawień) przez obsługę klawiatury panelu. */
    private static void key(String stroke) throws Exception {
        // Parses setting-style strings such as "shift DELETE" or "alt 3"; both the press and the
        // release are sent, so handlers bound to either event fire.
        KeyStroke key = KeyStroke.getKeyStroke(stroke);
        onEdt(() -> {
            Component table = panel.receiptTable.getTable();
            for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
                panel.keyHandler.processKeyEvent(new KeyEvent(table, id, System.currentTimeMillis(), key.getModifiers(), key.getKeyCode(),
                        KeyEvent.CHAR_UNDEFINED), table);
            }
        });
        // Gives actions that the handler posts back to the event queue time to run before the
        // caller asserts.
        Thread.sleep(250);
    }

    private static void type(String text) throws Exception {
        onEdt(() -> {
            Component table = panel.receiptTable.getTable();
            for (char c : text.toCharArray()) {
                // Each character goes as KEY_TYPED with VK_UNDEFINED, the way AWT reports typed
                // text; "2*code" enters a quantity before the code.
                panel.keyHandler.processKeyEvent(new KeyEvent(table, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c), table);
            }
        });
        Thread.sleep(250);
    }

    private static void onEdt(Runnable task) throws Exception {
        // Blocks until the task has run, and an assertion failing inside it surfaces on the test
        // thread wrapped in InvocationTargetException.
        SwingUtilities.invokeAndWait(task);
    }

    /** Okno dialogowe, które się pojawiło (albo null po 3 s). */
    private static JDialog dialog() throws Exception {
        // Polls 30 times at 100 ms, about 3 s, and returns the first showing JDialog.
        for (int i = 0; i < 30; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    static List<String> texts(Component root) {
        // Depth-first collection of label and text-field texts, used both for searching shown
        // messages and as failure messages.
        List<String> found = new ArrayList<>();
        if (root instanceof javax.swing.JLabel) {
            found.add(((javax.swing.JLabel) root).getText());
        } else if (root instanceof javax.swing.text.JTextComponent) {
            found.add(((javax.swing.text.JTextComponent) root).getText());
        }
        if (root instanceof java.awt.Container) {
            for (Component c : ((java.awt.Container) root).getComponents()) {
                found.addAll(texts(c));
            }
        }
        return found;
    }

    @Test
    void saleOfTwoProductsWithDeleteFinishedInCash() throws Exception {
        type("2*5900000000011");
        key("ENTER");
        // The weight is typed before the code, so no weight prompt opens.
        type("0.535*2000004");
        key("ENTER");
        type("5900000000028");
        key("ENTER");
        assertEquals(3, panel.document.getItemCount(), texts(panel).toString());
        key("shift DELETE"); // ostatnia pozycja
        assertEquals(2, panel.document.getItemCount());
        // Column 2 of row 1 is the quantity of the weighed apples, now the last line.
        assertEquals("0.535", panel.receiptTable.model.getValueAt(1, 2).toString());

        // The total is taken before F10, because paying with the typed 50 clears the document.
        String total = panel.document.getTotal().toStringFormatted("0.00");
        type("50");
        key("F10");
        assertEquals(0, panel.document.getItemCount());

        DbConnection cn = AppState.getDatabase().openConnection();
        // Counts only the non-storno lines of the newest receipt, so the deleted line does not
        // count.
        DbCursor receipts = cn.query("SELECT TotalBrutto, (SELECT COUNT(*) FROM ReceiptItem I WHERE I.ReceiptId = R.ReceiptId AND IsStorno = 0) AS Items "
                + "FROM Receipt R ORDER BY ReceiptId DESC", null, true);
        DataRecord saved = receipts.next();
        assertEquals(total, saved.getBigDecimal("TotalBrutto").setScale(2).toPlainString());
        assertEquals(2, saved.getInteger("Items"));
        receipts.close();
    }

    @Test
    void lunchSetWithItsDishesAndAnExtraDishSavedAndReadBack() throws Exception {
        // Code 100 is a set; deleting its selected row removes its component lines too, leaving
        // nothing.
        type("100");
        key("ENTER");
        onEdt(() -> panel.receiptTable.getTable().setRowSelectionInterval(0, 0));
        key("DELETE");                                           // zestaw wychodzi ze składnikami
        assertEquals(0, panel.document.getItemCount());

        // Two sets and the extra code 106 give five lines in the document.
        type("2*100");
        key("ENTER");
        type("106");
        key("ENTER");
        assertEquals(5, panel.document.getItemCount(), texts(panel).toString());
        assertEquals("Kotlet schabowy z ziemniakami", panel.document.getItem(2).getName());
        assertEquals("2", panel.document.getItem(2).getQuantity().toStringFormatted("0"));
        assertEquals("59.00", panel.document.getTotal().toStringFormatted("0.00"));
        key("F10");

        DbConnection cn = AppState.getDatabase().openConnection();
        DbCursor last = cn.query("SELECT MAX(ReceiptId) AS Id FROM Receipt", null, true);
        int id = last.next().getInteger("Id");
        last.close();
        Receipt loaded = new ReceiptStore(AppState.getDatabase(), AppState.getProductCatalog()).load(1, id);
        ReceiptItem3 set = null;
        List<Integer> dishes = new ArrayList<>();
        // Remembers the last non-storno gastro set and collects the product ids of lines whose
        // parent item is that set.
        for (int i = 0; i < loaded.getItemCount(); i++) {
            ReceiptItem3 item = loaded.getItem(i);
            if (item.isStorno()) {
                continue;
            }
            if (item.getProductType() == ProductType.v06_GASTROSET) {
                set = item;
            } else if (item.getParentItem() == set) {
                dishes.add(item.getProduct().getProductId());
            }
        }
        // Exactly three dishes hang under the set, matching its three selected elements.
        assertEquals(List.of(8, 10, 12), dishes);
        assertEquals(3, set.getGastroSet().getSelectedElements().size());
        assertEquals("59.00", loaded.getTotalToPay().toStringFormatted("0.00"));
    }

    @Test
    void unknownCodeShowsItsErrorAndKeepsTheReceipt() throws Exception {
        int before = panel.document.getItemCount();
        type("999999");
        key("ENTER");
        assertEquals(before, panel.document.getItemCount());
        // The check is loose: any shown text containing the code or "nie" passes.
        assertTrue(texts(panel).stream().anyMatch(t -> t.contains("999999") || t.toLowerCase().contains("nie")), texts(panel).toString());
    }

    @Test
    void barcodeBurstEndsTheCodeAndNumericInputFollowsTheLastCharacter() throws Exception {
        int before = panel.document.getItemCount();
        // Every event carries the same timestamp, so the characters arrive as one fast burst, as
        // from a scanner.
        onEdt(() -> {
            Component table = panel.receiptTable.getTable();
            long now = System.currentTimeMillis();
            for (char c : "5900000000035".toCharArray()) {
                panel.keyHandler.processKeyEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.getExtendedKeyCodeForChar(c), c), table);
                panel.keyHandler.processKeyEvent(new KeyEvent(table, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, c), table);
            }
            assertTrue(panel.numericInput);
            KeyEvent enter = new KeyEvent(table, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_ENTER, '\n');
            // ENTER after the burst is handled and consumed; the item is added only after posted
            // work runs, hence the sleep.
            assertTrue(panel.keyHandler.processKeyEvent(enter, table));
            assertTrue(enter.isConsumed());
        });
        Thread.sleep(300);
        assertEquals(before + 1, panel.document.getItemCount());
        // A non-digit character turns numeric input off.
        type("x");
        assertFalse(panel.numericInput);
        // Sent as a key and as a typed ESC character.
        key("ESCAPE");
        type("\u001b");
    }

    @Test
    void panelSwitchAndFilterKeys() throws Exception {
        key("alt 3");
        // alt 3 selects page index 2 and alt 1 page index 0.
        assertEquals(2, panel.receiptTable.pages.getSelectedIndex());
        key("alt 1");
        assertEquals(0, panel.receiptTable.pages.getSelectedIndex());

        // Posted with invokeLater so the test thread stays free to poll for the dialog even if the
        // handler blocks while it is shown.
        SwingUtilities.invokeLater(() -> {
            Component table = panel.receiptTable.getTable();
            KeyStroke k = KeyStroke.getKeyStroke("ctrl F");
            panel.keyHandler.processKeyEvent(new KeyEvent(table, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), k.getModifiers(), k.getKeyCode(), KeyEvent.CHAR_UNDEFINED), table);
        });
        JDialog filter = dialog();
        assertNotNull(filter);
        // The filter dialog title ends with the name of table column 0.
        assertTrue(filter.getTitle().endsWith(panel.receiptTable.model.getColumnName(0)), filter.getTitle());
        onEdt(filter::dispose);
    }

    @Test
    void keyEventsAreLoggedWhenTheFlagIsSet() throws Exception {
        List<String> logged = new ArrayList<>();
        // Collects the messages logged to the "pos" logger while attached.
        Handler capture = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        java.util.logging.Logger.getLogger("pos").addHandler(capture);
        // One key() call sends a press and a release, so the two expected records both come from
        // the call made while the flag is on.
        panel.logKeyEvents = true;
        key("alt 1");
        panel.logKeyEvents = false;
        key("alt 1");
        java.util.logging.Logger.getLogger("pos").removeHandler(capture);
        assertEquals(2, logged.size(), logged.toString());
        assertTrue(logged.get(0).startsWith("TVEReceipt.LocContext KeyEvent -> ID=KEY_PRESSED Alt"), logged.get(0));
    }

    private static PaymentProcessor service(String status) {
        // The proxy answers getStatus with the given name, equals by identity, and every other
        // call with the name's hashCode boxed, which gives hashCode a value consistent with the
        // name.
        return (PaymentProcessor) java.lang.reflect.Proxy.newProxyInstance(SaleScreenTest.class.getClassLoader(),
                new Class[] { PaymentProcessor.class }, (proxy, method, args) -> method.getName().equals("getStatus") ? status
                        : method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0]) : Integer.valueOf(status.hashCode()));
    }

    @Test
    void loyaltyServiceListOpensForMoreThanOneService() throws Exception {
        PaymentProcessor only = service("Serwis A");
        // With a single service, the choice is returned without opening any dialog.
        assertEquals(only, panel.chooseLoyaltyService(List.of(only)));

        PaymentProcessor second = service("Serwis B");
        PaymentProcessor[] chosen = new PaymentProcessor[1];
        // Posted with invokeLater because the choice dialog waits for an answer.
        SwingUtilities.invokeLater(() -> chosen[0] = panel.chooseLoyaltyService(List.of(only, second)));
        JDialog list = dialog();
        assertEquals(Messages.getBundle().getString("TVEReceipt.Nowa_karta_klietna_wskaz_serwis_lojalnosciowy"), list.getTitle());
        onEdt(() -> {
            JList<?> names = find(list, JList.class);
            assertEquals(2, names.getModel().getSize());
            // Selecting the second name and setting OK on the option pane closes the dialog with
            // that choice.
            names.setSelectedIndex(1);
            ((JOptionPane) find(list, JOptionPane.class)).setValue(JOptionPane.OK_OPTION);
        });
        Thread.sleep(300);
        assertEquals(second, chosen[0]);
    }

    static <T> T find(Component root, Class<T> type) {
        // Depth-first; the root itself counts, and the first match wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof java.awt.Container) {
            for (Component c : ((java.awt.Container) root).getComponents()) {
                T found = find(c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void warningAndInfoButtonsShowTheirTexts() throws Exception {
        onEdt(() -> panel.setDataExchangeWarning("Brak połączenia z serwerem"));
        // Clicking the warning button shows the text; once the dialog closes, the warning is
        // cleared.
        SwingUtilities.invokeLater(() -> panel.buttons.click(ReceiptButton.BTN_DATAEXCHANGE_WORNING.ordinal()));
        JDialog shown = dialog();
        assertTrue(texts(shown).contains("Brak połączenia z serwerem"), texts(shown).toString());
        onEdt(shown::dispose);
        assertEquals(null, panel.dataExchangeWarning);
        // The button is looked up by its ordinal within the parent of the first JButton found, and
        // must now be hidden.
        assertFalse(find(panel.buttons, JButton.class).getParent().getComponent(ReceiptButton.BTN_DATAEXCHANGE_WORNING.ordinal()).isVisible());

        // The info text is shown when F1 is released.
        panel.infoMessage = "Kupon niewykorzystany";
        SwingUtilities.invokeLater(() -> {
            Component table = panel.receiptTable.getTable();
            panel.keyHandler.processKeyEvent(new KeyEvent(table, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_F1,
                    KeyEvent.CHAR_UNDEFINED), table);
        });
        shown = dialog();
        assertTrue(texts(shown).contains("Kupon niewykorzystany"), texts(shown).toString());
        onEdt(shown::dispose);
    }

    @Test
    void cashierEventKeySendsTheCurrentDocument() throws Exception {
        type("5900000000011");
        key("ENTER");
        // F9 writes the document to the event file; the last line must report one item worth 4.99.
        key("F9");
        List<String> lines = Files.readAllLines(events.toPath(), StandardCharsets.UTF_8);
        assertTrue(lines.get(lines.size() - 1).matches("DOCUMENT;.*;1;4.99"), lines.toString());
    }
}

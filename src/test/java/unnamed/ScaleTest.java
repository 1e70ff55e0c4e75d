/*
 * Checks scales built the same way as at program start (MainController.createScale) on the serial
 * port TSerialPort, whose scale reads what is on the pan from a text file on every frame. ini
 * turns the pos.ini from the source tree into settings text with an in-memory database, that pan
 * file and the given override lines. start launches the whole program on those settings and
 * returns its receipt panel. scale builds a single scale from the same text without starting the
 * program. The tests cover selling a weighed product, continuous weighing into the input field,
 * and each driver's readings and error messages.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.serialport.TSerialPort;

/** Wagi tak, jak je buduje start (MainController.createScale), na stand-inie portu z szalką w pliku. */
class ScaleTest {

    /**
     * Each name is used as the value of a Driver= line, and the first test sells through a scale
     * built for each driver in this order.
     */
    private static final String[] DRIVERS = { "CAT27", "Digi_Type_A", "DS860", "ElzabPrima" };

    /** pos.ini z bazą w pamięci, szalką w pliku pan i podanymi wierszami w miejsce dostarczonych. */
    private static String ini(File pan, String... lines) throws Exception {
        // The path is relative, so the tests must run from the project root. (?m) makes ^ and $
        // match at each line, so every Url= and PanFile= line is replaced. In a replacement string
        // a backslash is an escape character, which is why Windows separators in the pan path
        // become slashes.
        String text = Files.readString(Path.of("src/main/resources/pos.ini"))
                .replaceAll("(?m)^Url=.*$", "Url=jdbc:h2:mem:scale;MODE=MSSQLServer;DB_CLOSE_DELAY=-1")
                .replaceAll("(?m)^PanFile=.*$", "PanFile=" + pan.getPath().replace('\\', '/'));
        // The key up to and including '=' becomes the pattern, so "Driver=DS860" replaces every
        // line that starts with "Driver=". A key that pos.ini lacks is not added, so that override
        // has no effect. A line with no '=' gives an empty key, and then every line of the file is
        // replaced.
        for (String line : lines) {
            text = text.replaceAll("(?m)^" + line.substring(0, line.indexOf('=') + 1) + ".*$", line);
        }
        return text;
    }

    /**
     * The settings go to a temporary file because MainController.main takes a path. The panel is
     * taken from the singleton that main leaves behind.
     */
    private static ReceiptPanel start(String ini) throws Exception {
        File settings = File.createTempFile("pos", ".ini");
        settings.deleteOnExit();
        Files.writeString(settings.toPath(), ini);
        MainController.main(new String[] { settings.getPath() });
        return MainController.getInstance().getReceiptPanel();
    }

    private static File pan(String text) throws Exception {
        File pan = File.createTempFile("pan", ".txt");
        pan.deleteOnExit();
        Files.writeString(pan.toPath(), text);
        return pan;
    }

    /**
     * DeviceConfig reads the settings text straight from memory, and its second argument is null
     * here.
     */
    private static Scale scale(File pan, String... lines) throws Exception {
        return MainController.createScale(new DeviceConfig(new StringReader(ini(pan, lines)), null), new Logger("test"));
    }

    /** Sprzedaż kodu z pola wprowadzania, jak klawisz akceptacji. */
    private static void sell(ReceiptPanel panel, String input) throws Exception {
        // invokeAndWait runs the input and acceptance on the Swing event thread and blocks until
        // they finish, so the assertions that follow see the finished sale.
        SwingUtilities.invokeAndWait(() -> {
            panel.keyInput.setText(input);
            panel.acceptInput();
        });
    }

    private static String lastQuantity(ReceiptPanel panel) {
        // Quantity of the last item on the receipt document, as text, for example "1.250".
        return panel.document.getItem(panel.document.getItemCount() - 1).getQuantity().toString();
    }

    @Test
    void weighedProductTakesItsWeightFromEachDriverAndErrorsShowAsStatus() throws Exception {
        File pan = pan("1.250");
        ReceiptPanel panel = start(ini(pan, "Driver=CAT27"));
        for (String driver : DRIVERS) {
            // The old scale is closed before the new one is put on the panel. In the first pass
            // this is the CAT27 scale that start built.
            panel.scale.close();
            panel.scale = scale(pan, "Driver=" + driver);
            sell(panel, "2000004");
            assertEquals("1.250", lastQuantity(panel), driver + " " + SaleScreenTest.texts(panel));
        }
        // The item count is taken before the zero-weight sale, so the later assertion proves that
        // the sale added nothing.
        int count = panel.document.getItemCount();
        Files.writeString(pan.toPath(), "0");
        sell(panel, "2000004");
        assertEquals(count, panel.document.getItemCount());
        assertTrue(SaleScreenTest.texts(panel).contains("Zerowa masa"), SaleScreenTest.texts(panel).toString());
        panel.scale.close();
    }

    @Test
    void continuousWeighingFillsTheQuantityUntilTheListenerIsRemoved() throws Exception {
        for (String driver : new String[] { "CAT27", "Digi_Type_A" }) {
            // An empty pan file means an empty pan, so weighing starts at no mass.
            File pan = pan("");
            ReceiptPanel panel = start(ini(pan, "Driver=" + driver, "AutoWeighing=true", "Digi_Type_A_Zero_Verify=true"));
            SwingUtilities.invokeAndWait(() -> panel.keyInput.setText("2000004"));
            Files.writeString(pan.toPath(), "0.750");
            // The field starts as "2000004" and becomes "0.750*2000004" once the scale reports
            // 0.750. input waits up to 2 s for this.
            assertEquals("0.750*2000004", input(panel, "0.750*2000004"), driver);
            sell(panel, panel.keyInput.getText());
            assertEquals("0.750", lastQuantity(panel));

            if (driver.startsWith("Digi")) { // Zero_Verify: nowa masa dopiero po zejściu szalki do zera
                Files.writeString(pan.toPath(), "1.000");
                // Right after the sale the field stays empty for the whole 2 s wait, although
                // 1.000 is on the pan.
                assertEquals("", input(panel, "1.000*"));
                Files.writeString(pan.toPath(), "0");
                // The pan holds 0 for half a second, so the continuously sending scale reports
                // zero before the next mass is put on.
                Thread.sleep(500);
                Files.writeString(pan.toPath(), "1.000");
                assertEquals("1.000*", input(panel, "1.000*"));
            }
            // Once the listener is removed, a new weight must no longer reach the field. The check
            // at 112 waits the full 2 s, because the expected text never appears.
            panel.scale.removeListener(panel.weightListener);
            SwingUtilities.invokeAndWait(() -> panel.keyInput.setText(""));
            Files.writeString(pan.toPath(), "2.000");
            assertEquals("", input(panel, "2.000*"));
            panel.scale.close();
        }
        // A CAT17 scale is built and closed at once, so its thread is included in the check below.
        ScaleFactory.createCat17Scale(null, new TSerialPort("CAT17", "pan.txt"), new Logger("test")).close();    // wątek CAT17 w pauzie
        Thread.sleep(300);
        // Every live JVM thread is checked. Any thread whose name starts with TPosScaleDigiTypeA
        // or TPosScaleCAT17 must be dead after the 300 ms pause. CAT27 threads are not matched.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertTrue(!thread.getName().matches("TPosScale(DigiTypeA|CAT17).*") || !thread.isAlive(), thread.getName() + " po close()");
        }
    }

    /** Tekst pola wprowadzania, gdy stanie się oczekiwanym, albo ten po 2 s. */
    private static String input(ReceiptPanel panel, String expected) throws Exception {
        // The field is polled at most 20 times at 100 ms intervals, so about 2 s, and the wait
        // ends early once the expected text appears.
        for (int i = 0; i < 20 && !panel.keyInput.getText().equals(expected); i++) {
            Thread.sleep(100);
        }
        return panel.keyInput.getText();
    }

    @Test
    void eachDriverParsesItsFramesAndGivesItsOwnErrors() throws Exception {
        String notResponding = "Waga nie odpowiada lub odpowiada nieprawidłowo";
        String wrong = "Nieprawidłowy odczyt wagi (ujemna masa lub przepełnienie)";
        // LinkedHashMap keeps insertion order, so the futures in results line up by index with the
        // entries checked at 168.
        Map<String, String> cases = new LinkedHashMap<>();
        cases.put("CAT27 0", "Zerowa masa");
        cases.put("CAT27 overload", wrong);
        cases.put("CAT27 unstable 1.000", notResponding);
        cases.put("CAT27 off", notResponding);
        cases.put("Digi_Type_A 0", "Zerowa masa");
        cases.put("Digi_Type_A unstable 1.000", "Waga nie jest ustabilizowana");
        cases.put("Digi_Type_A off", notResponding);
        cases.put("DS860 0.535", "0.535");
        cases.put("DS860 0", "Zerowa masa");
        cases.put("DS860 overload", notResponding);
        cases.put("ElzabPrima 12.5", "12.500");
        cases.put("ElzabPrima overload", wrong);
        cases.put("ElzabPrima unstable 1.000", "Błąd wagi (MEASUREMENT_NOT_FINISHED)");
        cases.put("ElzabPrima 0.010", "Zerowa masa"); // w granicy ElzabPrima_Tolerance
        cases.put("ElzabPrima off", notResponding);
        ExecutorService pool = Executors.newCachedThreadPool(); // odczyty bez odpowiedzi trwają po 5 s
        List<CompletableFuture<String>> results = new ArrayList<>();
        for (String key : cases.keySet()) {
            // The driver is the text before the first space. The rest, for example "unstable
            // 1.000", is written to that case's pan file.
            String driver = key.substring(0, key.indexOf(' '));
            File pan = pan(key.substring(key.indexOf(' ') + 1));
            results.add(CompletableFuture.supplyAsync(() -> {
                Scale scale = null;
                try {
                    scale = scale(pan, "Driver=" + driver, "ElzabPrima_Tolerance=10");
                    // A successful read gives the reading's text, and a failure gives the
                    // exception message at 161. The two kinds of outcome are then compared in the
                    // same way.
                    return scale.read().toString();
                } catch (Exception e) {
                    return e.getMessage();
                } finally {
                    scale.close();
                }
            }, pool));
        }
        int i = 0;
        for (Map.Entry<String, String> c : cases.entrySet()) {
            // get() blocks until each case finishes. The key is used as the failure message, so a
            // failure names the driver and pan text.
            assertEquals(c.getValue(), results.get(i++).get(), c.getKey());
        }
    }
}

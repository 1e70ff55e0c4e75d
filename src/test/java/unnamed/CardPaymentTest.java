/*
 * Tests card payment end to end. Terminals are built by MainController.createCardTerminal from a
 * copy of pos.ini with some lines rewritten, payment dialogs return queued answers, and printouts
 * are read back from a temp printer file. The tests drive the sale screen with key events and the
 * receipt API with XML calls, then check database rows, the status text and the printed lines. The
 * printed counter is shared between calls: each printed() returns only the lines added since the
 * previous call, so tests call it after every step to keep each step's output apart.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Płatność kartą przez terminal tak, jak go buduje start (MainController.createCardTerminal): stand-in
 * biblioteki EFTAdapter (UposEft) i terminal demonstracyjny (UposDemo), pokwitowania w pliku drukarki.
 */
class CardPaymentTest {

    /**
     * The printer file starts empty; ini points the printer File= setting here, so every printout
     * of every test appends to it.
     */
    private final File printout = temp("printer", "");
    /**
     * Number of printer lines already returned by printed(); it starts at zero for each test
     * instance.
     */
    private int printed = 0;

    private static File temp(String name, String text) {
        try {
            File file = File.createTempFile(name, ".txt");
            // The file is deleted when the JVM exits. Failures are rethrown unchecked, so the
            // field initialiser can call this method.
            file.deleteOnExit();
            Files.writeString(file.toPath(), text);
            return file;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** pos.ini z bazą w pamięci, biblioteką z target/native, plikiem drukarki printout i podanymi wierszami. */
    private String ini(String... lines) throws Exception {
        // Rewrites whole lines with (?m) anchors. The Url line points at an in-memory H2 database
        // in MS SQL mode that DB_CLOSE_DELAY=-1 keeps alive. The DllPath line points at the
        // absolute target/native folder with forward slashes, and the printer File setting points
        // at printout.
        String text = Files.readString(Path.of("src/main/resources/pos.ini"))
                .replaceAll("(?m)^Url=.*$", "Url=jdbc:h2:mem:card;MODE=MSSQLServer;DB_CLOSE_DELAY=-1")
                .replaceAll("(?m)^DllPath=.*$", "DllPath=" + new File("target/native").getAbsolutePath().replace('\\', '/'))
                .replace("File=data/printer.txt", "File=" + printout.getPath().replace('\\', '/'));
        for (String line : lines) {
            // Each override replaces the line with the same key, e.g. "Port=0" replaces the line
            // starting with "Port="; a key missing from pos.ini leaves the text unchanged.
            text = text.replaceAll("(?m)^" + line.substring(0, line.indexOf('=') + 1) + ".*$", line);
        }
        return text;
    }

    private CardPaymentTerminal terminal(String... lines) throws Exception {
        // Builds the terminal from the rewritten settings through the same factory method the
        // application start uses.
        return MainController.createCardTerminal(new DeviceConfig(new StringReader(ini(lines)), null), new Logger("test"));
    }

    /** Wiersze wydrukowane od poprzedniego wywołania. */
    private List<String> printed() throws Exception {
        List<String> lines = Files.readAllLines(printout.toPath());
        List<String> added = new ArrayList<>(lines.subList(printed, lines.size()));
        printed = lines.size();
        return added;
    }

    /** Okno płatności z odpowiedziami po kolei (Boolean na pytanie, String albo null = anuluj na wpis); zapisuje, co pokazano. */
    static class ScriptedDialog extends PaymentDialog {
        final List<String> shown = new ArrayList<>();
        private final LinkedList<Object> answers;
        /**
         * Set to false to make readCard throw as if reading the card had been cancelled.
         */
        boolean cardRead = true;

        ScriptedDialog(Object... answers) {
            super((java.awt.Component) null);
            this.answers = new LinkedList<>(Arrays.asList(answers));
        }

        public String readCard(String prompt) throws CardPaymentException {
            if (!cardRead) {
                throw new CardPaymentException("Anulowano odczyt karty");
            }
            // Every read returns the same fixed card number, so the masked number on screen and in
            // printouts ends in 1111.
            return "4111111111111111";
        }

        public void beginTransaction() {
        }

        public void endTransaction() {
        }

        public void showStatus(String text) {
            shown.add(text);
        }

        public boolean askQuestion(String question, String title, QuestionRecipient recipient) {
            shown.add(question);
            // Answers are used in order. A question with no answer left makes pop throw
            // NoSuchElementException, and an entry that is not a Boolean fails the cast.
            return (Boolean) answers.pop();
        }

        public InputResult askForInput(String prompt) {
            shown.add(prompt);
            String text = (String) answers.pop();
            // A null entry gives an InputResult with false and empty text, which the class treats
            // as a cancelled input.
            return new InputResult(text != null, text == null ? "" : text);
        }
    }

    private static CardTransaction pay(CardPaymentTerminal terminal, CardPrintType direction, String amount, ScriptedDialog dialog) {
        CardTransaction payment = new CardTransaction(direction, TNumbersFactory.createNumber(amount), 1, 42, "42", CardKind.PAYMENT_CARD,
                "Paragon 42");
        // Each call opens a new session with the given dialog; the caller then reads the outcome
        // from the returned transaction object.
        terminal.createSession(dialog).execute(payment);
        return payment;
    }

    @Test
    void saleScreenPaysByCardSavesTheReceiptRefundsAndKeepsADeclinedSaleOpen() throws Exception {
        File settings = temp("pos", ini());
        // Starts the whole application on the settings file, then scans one product into the
        // receipt on the Swing thread.
        MainController.main(new String[] { settings.getPath() });
        ReceiptPanel panel = MainController.getInstance().getReceiptPanel();
        SwingUtilities.invokeAndWait(() -> {
            panel.keyInput.setText("5900000000011");
            panel.acceptInput();
        });

        // F11 pays by card. The status must name the saved receipt and end with the masked card
        // number.
        String status = payOnScreen(panel, "F11", "zapisany");
        assertTrue(status.matches("Paragon \\d+ zapisany, zapłacono kartą \\*+1111"), status);
        assertEquals(0, panel.document.getItemCount());
        DbCursor saved = AppState.getDatabase().openConnection().query("SELECT TotalBrutto FROM Receipt ORDER BY ReceiptId DESC", null, true);
        // The newest Receipt row must total 4.99, the price of the one scanned product.
        assertEquals("4.99", saved.next().getBigDecimal("TotalBrutto").setScale(2).toPlainString());
        saved.close();
        List<String> lines = printed();
        assertTrue(lines.contains("Paragon " + status.split(" ")[1]), lines.toString());
        // The single sale must print the PIN confirmation exactly twice.
        assertEquals(2, lines.stream().filter(l -> l.equals("POTWIERDZENIE TRANSAKCJI - PIN")).count(), lines.toString());
        assertTrue(lines.contains("SPRZEDAŻ  VISA ************1111") && lines.contains("Kwota: 4.99 PLN"), lines.toString());

        // Typing 4.99 into the input before shift F11 sets the amount to refund.
        SwingUtilities.invokeAndWait(() -> panel.keyInput.setText("4.99"));
        assertEquals("Zwrócono 4.99 kartą ************1111", payOnScreen(panel, "shift F11", "Zwrócono"));
        assertTrue(printed().contains("ZWROT  VISA ************1111"));

        SwingUtilities.invokeAndWait(() -> {
            panel.keyInput.setText("5900000000011");
            panel.acceptInput();
            // A price of 1.91 is the amount the terminal declines, as the table in the decline
            // test also shows; the item must stay on the receipt.
            panel.document.setItemPrice(0, TNumbersFactory.createNumber("1.91"));
        });
        assertEquals("Odmowa - brak środków", payOnScreen(panel, "F11", "Odmowa"));
        assertEquals(1, panel.document.getItemCount());
        assertTrue(printed().contains("TRANSAKCJA ODRZUCONA"));
    }

    /** Klawisz płatności w ekranie sprzedaży, odczyt karty zatwierdzony w oknie; wiersz stanu, gdy pojawi się w nim expected. */
    private static String payOnScreen(ReceiptPanel panel, String stroke, String expected) throws Exception {
        javax.swing.KeyStroke key = javax.swing.KeyStroke.getKeyStroke(stroke);
        // invokeLater returns at once, so this thread can go on to readCardInWindow while the key
        // events are handled on the Swing thread.
        SwingUtilities.invokeLater(() -> {
            Component table = panel.receiptTable.getTable();
            // Both the pressed and the released event go to the table's key handler with the
            // stroke's modifiers, so "shift F11" carries the shift mask.
            panel.keyHandler.processKeyEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), key.getModifiers(),
                    key.getKeyCode(), KeyEvent.CHAR_UNDEFINED), table);
            panel.keyHandler.processKeyEvent(new KeyEvent(table, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), key.getModifiers(),
                    key.getKeyCode(), KeyEvent.CHAR_UNDEFINED), table);
        });
        readCardInWindow();
        // Polls up to 50 times every 100 ms, about five seconds, for a text that contains
        // expected. On timeout it returns all the texts, so the failing assertion shows them.
        for (int i = 0; i < 50; i++) {
            String status = SaleScreenTest.texts(panel).stream().filter(t -> t != null && t.contains(expected)).findFirst().orElse(null);
            if (status != null) {
                return status;
            }
            Thread.sleep(100);
        }
        return SaleScreenTest.texts(panel).toString();
    }

    /** Odczyt karty zatwierdzony w oknie płatności, gdy się pokaże. */
    private static void readCardInWindow() throws Exception {
        JDialog card = null;
        // Polls up to 30 times every 100 ms, about three seconds, for a showing dialog that
        // contains a JOptionPane.
        for (int i = 0; i < 30 && card == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && SaleScreenTest.find(w, JOptionPane.class) != null) {
                    card = (JDialog) w;
                }
            }
        }
        // Copied into an effectively final local so the lambda can use it; the button that find
        // returns is clicked to confirm the card read.
        JDialog read = card;
        SwingUtilities.invokeAndWait(() -> SaleScreenTest.find(read, JButton.class).doClick());
    }

    @Test
    void receiptApiSavesAndPrintsEachPaymentOfACashAndCardSale() throws Exception {
        // Starts the application with the Port setting replaced by Port=0 before using the receipt
        // API.
        MainController.main(new String[] { temp("pos", ini("Port=0")).getPath() });
        // Takes the receipt number from the TransactionNumber element of the open-receipt reply.
        String number = LoyaltyTest.api("<OpenReceipt/>").replaceAll(".*<TransactionNumber>(\\d+)<.*", "$1");
        LoyaltyTest.api("<AddProduct code=\"5900000000011\" qty=\"1\"/>");
        // API amounts are in hundredths: price 2045 is 20.45, cash 1000 is 10.00 and card 1045 is
        // 10.45, matching the rows checked below.
        LoyaltyTest.api("<SetPrice code=\"5900000000011\" line=\"1\" price=\"2045\"/>");
        LoyaltyTest.api("<AddPayment type=\"Cash\" amount=\"1000\"/>");
        // The card payment runs on another thread, so this thread stays free to confirm the card
        // window in readCardInWindow.
        Future<String> card = Executors.newSingleThreadExecutor().submit(() -> LoyaltyTest.api("<AddPayment type=\"Credit\" amount=\"1045\"/>"));
        readCardInWindow();
        // The reply must show the card amount, the card flag, 2045 paid in total and nothing
        // remaining.
        assertTrue(card.get().contains("<Amount>1045</Amount><Card>1</Card><Paid>2045</Paid><Remaining>0</Remaining>"), card.get());
        LoyaltyTest.api("<Print/>");
        DbCursor saved = AppState.getDatabase().openConnection().query("SELECT PaymentFormId, Amount FROM ReceiptPayment WHERE ReceiptId = " + number
                + " ORDER BY PaymentFormId", null, true);
        List<String> rows = new ArrayList<>();
        for (DataRecord row = saved.next(); row != null; row = saved.next()) {
            rows.add(row.getInteger("PaymentFormId") + " " + row.getBigDecimal("Amount").setScale(2).toPlainString());
        }
        saved.close();
        // One row per payment, ordered by PaymentFormId: form 1 with the 10.00 cash part and form
        // 2 with the 10.45 card part.
        assertEquals(List.of("1 10.00", "2 10.45"), rows);
        String lines = String.join("\n", printed());
        // (?s) lets .* span lines. The printout must list the total, then each payment, then the
        // transaction number, in that order.
        assertTrue(lines.matches("(?s).*SUMA PLN +20\\.45\nGotówka +10\\.00\nKarta +10\\.45\nNr transakcji: " + number + "\n.*"), lines);
    }

    @Test
    void demoTerminalAsksDccAndSignatureAndPrintsItsDayReport() throws Exception {
        CardPaymentTerminal demo = terminal("Terminal=UposDemo");
        assertTrue(demo.isDemo());
        // Queued answers: the DCC amount 2.50 as typed input, then two yes answers for the
        // questions asked.
        ScriptedDialog dialog = new ScriptedDialog("2.50", true, true);
        CardTransaction sale = pay(demo, CardPrintType.CPD_Sale, "10.94", dialog);
        assertTrue(sale.isApproved() && sale.isCompleted(), dialog.shown.toString());
        assertEquals("2.50", sale.getDccAmount().toStringFormatted("0.00"));
        assertTrue(dialog.shown.containsAll(List.of("Czy transakcja w walucie karty (DCC)?", "Czy zgadza się podpis, płeć właściciela i numer karty?",
                "Zrealizowano")), dialog.shown.toString());
        List<String> lines = printed();
        assertTrue(lines.contains("POTWIERDZENIE TRANSAKCJI - PODPIS") && lines.contains("DCC: 2.50, kurs 4.3760"), lines.toString());

        assertTrue(pay(demo, CardPrintType.CPD_Refund, "5.00", new ScriptedDialog()).isApproved());
        // Drains the refund printout, so the next printed() call holds only the day report.
        printed();
        CardTransaction report = pay(demo, CardPrintType.CPD_DayReport, "0", new ScriptedDialog());
        assertTrue(report.isApproved());
        // The day report must count the one 10.94 sale and the one 5.00 refund made above.
        assertTrue(printed().containsAll(List.of("Sprzedaż: 1, 10.94 PLN", "Zwroty: 1, 5.00 PLN")));
        pay(demo, CardPrintType.CPD_DayReport, "0", new ScriptedDialog());
        // A second day report right after the first must show zero sales.
        assertTrue(printed().contains("Sprzedaż: 0, 0.00 PLN"));
    }

    @Test
    void eachTerminalDeclinesByTheAmountPrintsWhatTheSessionPrintsAndLeavesTheReason() throws Exception {
        for (String type : new String[] { "UposEft", "UposDemo" }) {
            CardPaymentTerminal terminal = terminal("Terminal=" + type, "UseDccAmount=false");
            boolean demo = type.equals("UposDemo");
            Object[][] cases = { // kwota, odpowiedzi, powód odmowy (null: zaakceptowana), początek wiersza wydruku
                    { "1.91", new Object[0], "Odmowa - brak środków", "TRANSAKCJA ODRZUCONA" },
                    { "1.92", new Object[0], "Transakcja anulowana przez klienta", "TRANSAKCJA ANULOWANA" },
                    { "1.93", new Object[0], "Błąd terminala - transakcja nieudana", "TRANSAKCJA NIEUDANA" },
                    { "1.94", new Object[] { false }, "Podpis niezgodny", "TRANSAKCJA ODRZUCONA" },
                    { "1.95", new Object[] { "123456", null }, "Brak autoryzacji", "TRANSAKCJA ODRZUCONA" },
                    { "2.95", new Object[] { "123456", "haslo", "CC1" }, null, "Nr trans.: " },
            };
            for (Object[] c : cases) {
                // The demo terminal asks the DCC question first, so for it a "no" is queued before
                // the case's own answers.
                List<Object> answers = new ArrayList<>(demo ? List.of(false) : List.of()); // pytanie o DCC
                answers.addAll(Arrays.asList((Object[]) c[1]));
                // Amounts pick each outcome: 1.94 asks for a signature and a "no" declines it,
                // 1.95 takes a code and then a cancelled input, and 2.95 is approved after three
                // inputs.
                CardTransaction payment = pay(terminal, CardPrintType.CPD_Sale, (String) c[0], new ScriptedDialog(answers.toArray()));
                String what = type + " " + c[0];
                assertTrue(payment.isCompleted(), what);
                assertEquals(c[2] == null, payment.isApproved(), what);
                List<String> lines = printed();
                if (c[2] != null) {
                    assertEquals(c[2], payment.getErrorMessage(), what);
                    // A declined payment must leave the card number empty.
                    assertEquals("", payment.getCardNumber(), what);
                } else {
                    // An approved payment must print the authorisation code that was typed in.
                    assertTrue(lines.stream().anyMatch(l -> l.endsWith("Kod aut.: 123456")), what + lines);
                }
                assertTrue(lines.stream().anyMatch(l -> l.startsWith((String) c[3])), what + lines);
            }
            ScriptedDialog cancelled = new ScriptedDialog();
            cancelled.cardRead = false;
            // A failed card read must leave the transaction neither completed nor approved, and
            // with no DCC amount.
            CardTransaction untouched = pay(terminal, CardPrintType.CPD_Sale, "3.00", cancelled);
            assertFalse(untouched.isCompleted() || untouched.isApproved());
            assertNull(untouched.getDccAmount());
        }
    }
}

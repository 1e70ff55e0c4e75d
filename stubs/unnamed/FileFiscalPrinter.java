package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Stand-in: drukarka fiskalna z trybem faktury, szufladą i wyświetlaczem klienta (urządzenie,
 * którego tu nie ma). Każdy wydruk (paragon z pozycjami, rabatami, sumami PTU i płatnościami,
 * faktura, raport, wydruk niefiskalny) dopisuje tekstem do pliku wydruków ([Printer] File).
 * Pamięć fiskalna (numery paragonów i wydruków, tabela stawek PTU, liczniki sprzedaży od raportu
 * dobowego, raporty dobowe, baza nazw towarów) leży w pliku obok: plik wydruków + ".state".
 * Sumy i PTU drukarka liczy sama z przysłanych pozycji, tak jak urządzenie.
 * Ustawienia urządzenia (sekcja [Printer]): MaxItems, ReserveLines, PackagingSaleFirst,
 * PackagingReturnFirst, PackagingOnly, FractionalPackaging, DiscountLines, Training,
 * UniqueNumber, VatTable (tabela stawek przy pierwszym użyciu, np. A=23,B=8,C=5,D=0,E=zw).
 */
public class FileFiscalPrinter implements FiscalPrinter, InvoicePrinter, PrinterInfo, PrinterOptions, PrinterConfig, PrinterDevice,
        FiscalPrinterState, PortHolder {

    public static final int READ_VAT_RATES = 4;
    public static final int READ_RECEIPT_NUMBERS = 9;
    private static final int WIDTH = 40;

    private final File file;
    private final File stateFile;
    private final Properties state = new Properties();
    private final int maxItems;
    private final boolean reserveLines;
    private final boolean packagingSaleFirst;
    private final boolean packagingReturnFirst;
    private final boolean packagingOnly;
    private final boolean fractionalPackaging;
    private final boolean discountLines;
    private final boolean training;
    private final String uniqueNumber;
    private Document open = null;
    private int copyCount = 1;
    private Cashier cashier = null;
    private boolean reportOk = false;
    private String[] lastDocument = new String[0];

    /** Dokument otwarty na drukarce: wiersze wydruku, sumy wg liter PTU, kaucje. */
    private class Document implements ReceiptHandle {
        final String kind;
        final List lines = new ArrayList();
        final Map sums = new LinkedHashMap();
        INumber deposits = TNumbersFactory.ZERO;
        int items = 0;
        final String id = Long.toHexString(System.nanoTime());

        Document(String kind) {
            this.kind = kind;
        }

        public String toString() {
            return kind + "-" + id;
        }
    }

    public FileFiscalPrinter(Settings settings, String fileName) {
        file = new File(fileName);
        stateFile = new File(fileName + ".state");
        maxItems = settings.get("MaxItems", 80);
        reserveLines = settings.get("ReserveLines", false);
        packagingSaleFirst = settings.get("PackagingSaleFirst", false);
        packagingReturnFirst = settings.get("PackagingReturnFirst", true);
        packagingOnly = settings.get("PackagingOnly", false);
        fractionalPackaging = settings.get("FractionalPackaging", false);
        discountLines = settings.get("DiscountLines", true);
        training = settings.get("Training", false);
        uniqueNumber = settings.get("UniqueNumber", "ABC12345678");
        if (stateFile.exists()) {
            try (InputStream in = new FileInputStream(stateFile)) {
                state.load(in);
            } catch (IOException e) {
                throw new DeviceUnavailableException("Nie można odczytać pamięci drukarki " + stateFile + ": " + e.getMessage());
            }
        } else {
            state.setProperty("vat", settings.get("VatTable", "A=23,B=8,C=5,D=0,E=zw"));
        }
    }

    // Zapis wydruków i pamięci
    //---------------------------------------------------------------------------------------------

    /** Dopisuje wiersze do pliku wydruków. */
    synchronized void write(String[] lines) throws FiscalPrinterException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            for (int i = 0; i < lines.length; i++) {
                out.write(lines[i]);
                out.write(System.lineSeparator());
            }
        } catch (IOException e) {
            throw new FiscalPrinterException("Drukarka nie drukuje: " + e.getMessage(), PrinterObjects.createError(DeviceError.DEVICE_ERROR,
                    e.getMessage(), file.getPath(), PrintStage.RECEIPT_START));
        }
    }

    private void printDocument(String[] lines) throws FiscalPrinterException {
        lastDocument = lines;
        write(lines);
        next("document");
        state.setProperty("lastDocument", String.valueOf(System.currentTimeMillis()));
        saveState();
    }

    private void saveState() throws FiscalPrinterException {
        try (OutputStream out = new FileOutputStream(stateFile)) {
            state.store(out, "Pamięć drukarki fiskalnej (stand-in)");
        } catch (IOException e) {
            throw new FiscalPrinterException("Błąd zapisu pamięci drukarki: " + e.getMessage());
        }
    }

    private int counter(String key) {
        return Integer.parseInt(state.getProperty(key, "0"));
    }

    private int next(String key) {
        int value = counter(key) + 1;
        state.setProperty(key, String.valueOf(value));
        return value;
    }

    private INumber amount(String key) {
        return TNumbersFactory.createNumber(state.getProperty(key, "0"));
    }

    private static String money(INumber value) {
        return value.round(2).toStringFormatted("0.00");
    }

    private static String line(String left, String right) {
        int gap = Math.max(1, WIDTH - left.length() - right.length());
        return left + " ".repeat(gap) + right;
    }

    private static String center(String text) {
        return " ".repeat(Math.max(0, (WIDTH - text.length()) / 2)) + text;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private String[] header(String title) {
        return new String[] { "=".repeat(WIDTH), center(title), line(training ? "TRYB SZKOLENIOWY" : "", now()) };
    }

    // Tabela stawek PTU
    //---------------------------------------------------------------------------------------------

    private static PrinterTaxRate rate(final String text) {
        return new PrinterTaxRate() {
            public boolean isExempt() {
                return text.equalsIgnoreCase("zw");
            }

            public INumber getValue() {
                return isExempt() ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(text);
            }
        };
    }

    private static String text(PrinterTaxRate rate) {
        return rate.isExempt() ? "zw" : rate.getValue().toStringFormattedNoTrailingZeros(2);
    }

    private VatRateEntry[] vatTable() {
        String[] pairs = state.getProperty("vat", "").split(",");
        ArrayList entries = new ArrayList();
        for (int i = 0; i < pairs.length; i++) {
            String[] pair = pairs[i].split("=");
            if (pair.length == 2) {
                entries.add(new VatRateEntry(pair[0].trim(), rate(pair[1].trim())));
            }
        }
        return (VatRateEntry[]) entries.toArray(new VatRateEntry[0]);
    }

    private static boolean same(PrinterTaxRate a, PrinterTaxRate b) {
        return a.isExempt() == b.isExempt() && (a.isExempt() || a.getValue().compareTo(b.getValue()) == 0);
    }

    /** Litera stawki z tabeli; stawki spoza tabeli drukarka nie przyjmuje. */
    private String symbolOf(PrinterTaxRate rate) throws FiscalPrinterException {
        VatRateEntry[] table = vatTable();
        for (int i = 0; i < table.length; i++) {
            if (same(table[i].getRate(), rate)) {
                return table[i].getSymbol();
            }
        }
        throw new FiscalPrinterException("Stawki PTU " + text(rate) + " nie ma w drukarce", PrinterObjects.createError(
                DeviceError.OPERATION_NOT_POSSIBLE, "Brak stawki PTU", text(rate), PrintStage.RECEIPT_ITEM));
    }

    private PrinterTaxRate rateOf(String symbol) throws FiscalPrinterException {
        VatRateEntry[] table = vatTable();
        for (int i = 0; i < table.length; i++) {
            if (table[i].getSymbol().equals(symbol)) {
                return table[i].getRate();
            }
        }
        throw new FiscalPrinterException("Nieznana litera PTU " + symbol);
    }

    // Paragon
    //---------------------------------------------------------------------------------------------

    private Document document(ReceiptHandle handle) throws FiscalPrinterException {
        if (open == null || handle != open) {
            throw new FiscalPrinterException("Brak otwartego dokumentu", PrinterObjects.createError(DeviceError.OPERATION_NOT_POSSIBLE,
                    "Brak otwartego dokumentu", String.valueOf(handle), PrintStage.RECEIPT_ITEM));
        }
        return open;
    }

    private Document begin(String kind, String title) throws FiscalPrinterException {
        if (open != null) {
            throw new FiscalPrinterException("Dokument " + open + " jest otwarty", PrinterObjects.createError(DeviceError.OPERATION_NOT_POSSIBLE,
                    "Dokument otwarty", open.toString(), PrintStage.RECEIPT_START));
        }
        open = new Document(kind);
        String[] head = header(title);
        for (int i = 0; i < head.length; i++) {
            open.lines.add(head[i]);
        }
        return open;
    }

    /** Wartość pozycji: ilość razy cena, bez rabatu. */
    private static INumber value(INumber quantity, INumber price) {
        return quantity.multiply(price).round(2);
    }

    /** Kwota rabatu od wartości, ze znakiem wartości: rabat pozycji zwrotu (ujemnej) zmniejsza zwrot; narzut ze znakiem przeciwnym. */
    private static INumber discountOf(PrinterDiscount discount, INumber value) {
        if (discount == null || discount.getType() == DiscountType3.NONE) {
            return TNumbersFactory.ZERO;
        }
        if (discount.getType() == DiscountType3.RATE) {
            return value.multiply(discount.getValue()).divideStd(TNumbersFactory.HUNDRED, 2);
        }
        return value.isNegative() ? discount.getValue().round(2).negate() : discount.getValue().round(2);
    }

    /** Rabat, gdy kwota off zmniejsza wartość value (dodatnią albo ujemną), inaczej narzut. */
    private static String label(INumber off, INumber value) {
        return off.isNegative() == value.isNegative() ? "Rabat" : "Narzut";
    }

    private void add(Document doc, String symbol, INumber value) {
        INumber sum = (INumber) doc.sums.get(symbol);
        doc.sums.put(symbol, sum == null ? value : sum.add(value));
    }

    private void item(Document doc, String name, String symbol, PrinterTaxRate taxRate, INumber quantity, INumber price, PrinterDiscount discount,
            Object unit, String[] texts, boolean storno) throws FiscalPrinterException {
        if (!same(rateOf(symbol), taxRate)) {
            throw new FiscalPrinterException("Stawka PTU " + text(taxRate) + " towaru " + name + " nie zgadza się z literą " + symbol);
        }
        if (!storno && doc.items >= maxItems) {
            throw new FiscalPrinterException("Przekroczona liczba pozycji dokumentu (" + maxItems + ")");
        }
        INumber value = value(quantity, price);
        INumber off = discountOf(discount, value);
        String unitText = unit == null ? "" : " " + (unit instanceof UnitName ? ((UnitName) unit).getName() : unit);
        doc.lines.add((storno ? "STORNO " : "") + name);
        doc.lines.add(line("  " + quantity.toStringFormattedNoTrailingZeros(3) + unitText + " x " + money(price),
                money(storno ? value.negate() : value) + " " + symbol));
        if (!off.isZero()) {
            String label = label(off, value);
            String discountName = discount.getName() == null || discount.getName().isEmpty() ? "" : " " + discount.getName();
            doc.lines.add(line("  " + label + discountName, money(storno ? off : off.negate()) + " " + symbol));
        }
        for (int i = 0; texts != null && i < texts.length; i++) {
            if (texts[i] != null && !texts[i].isEmpty()) {
                doc.lines.add("  " + texts[i]);
            }
        }
        INumber net = value.subtract(off);
        add(doc, symbol, storno ? net.negate() : net);
        doc.items += storno ? -1 : 1;
    }

    public PrinterReadout readInfo(int kind) throws FiscalPrinterException {
        final boolean rates = kind == READ_VAT_RATES;
        final VatRateEntry[] table = vatTable();
        final int receipt = counter("receipt");
        final int document = counter("document");
        return new PrinterReadout() {
            public boolean hasVatRates() {
                return rates;
            }

            public VatRateEntry[] getVatRates() {
                return table;
            }

            public int getReceiptNumber() {
                return receipt;
            }

            public int getDocumentNumber() {
                return document;
            }

            public String getUniqueNumber() {
                return uniqueNumber;
            }

            public DeviceMode getMode() {
                return training ? DeviceMode.TRAINING : DeviceMode.FISCAL;
            }
        };
    }

    public boolean reservesExtraLines() {
        return reserveLines;
    }

    public int getMaxItemCount() {
        return maxItems;
    }

    public boolean allowsPackagingSaleFirst() {
        return packagingSaleFirst;
    }

    public boolean allowsPackagingReturnFirst() {
        return packagingReturnFirst;
    }

    public boolean allowsPackagingOnly() {
        return packagingOnly;
    }

    public boolean allowsFractionalPackaging() {
        return fractionalPackaging;
    }

    /** Paragon otwiera się po sprawdzeniu daty i gotowości kasy (callback, gdy jest). */
    public synchronized ReceiptHandle openReceipt(Cashier cashier, String registerNumber, String receiptNumber, boolean packaging,
            ReceiptEnvironment callback, String header) throws FiscalPrinterException {
        if (callback != null && (!callback.isReady() || callback.checkDate(DateUtils.now()) != 0)) {
            throw new FiscalPrinterException("Kasa nie pozwala otworzyć paragonu (data albo gotowość)");
        }
        Document doc = begin("P", "PARAGON FISKALNY");
        doc.lines.add(line("Kasa " + registerNumber + "  Nr sys. " + receiptNumber, "Kasjer " + cashier.getName()));
        if (packaging) {
            doc.lines.add("Rozliczenie opakowań zwrotnych");
        }
        if (header != null && !header.isEmpty()) {
            doc.lines.add(header);
        }
        doc.lines.add("-".repeat(WIDTH));
        return doc;
    }

    /** Zamyka paragon: sumy wg stawek PTU liczone przez drukarkę, płatności i pola stopki. */
    public synchronized PrintedReceipt closeReceipt(ReceiptHandle handle, INumber total, PrinterDiscount discount, ReceiptPayment[] payments,
            ReceiptField[] fields) throws FiscalPrinterException {
        Document doc = document(handle);
        INumber sum = TNumbersFactory.ZERO;
        for (Object value : doc.sums.values()) {
            sum = sum.add((INumber) value);
        }
        INumber off = discountOf(discount, sum);
        if (!off.isZero()) {
            doc.lines.add(line(label(off, sum), money(off.negate())));
        }
        doc.lines.add("-".repeat(WIDTH));
        INumber vatTotal = TNumbersFactory.ZERO;
        INumber gross = TNumbersFactory.ZERO;
        for (Object key : doc.sums.keySet()) {
            String symbol = (String) key;
            INumber value = (INumber) doc.sums.get(symbol);
            if (!sum.isZero() && !off.isZero()) {
                value = value.subtract(off.multiply(value).divideStd(sum, 2));
            }
            PrinterTaxRate rate = rateOf(symbol);
            INumber vat = rate.isExempt() ? TNumbersFactory.ZERO
                    : value.multiply(rate.getValue()).divideStd(TNumbersFactory.HUNDRED.add(rate.getValue()), 2);
            doc.lines.add(line("Sprzedaż opodatkowana " + symbol, money(value)));
            doc.lines.add(line("PTU " + symbol + " " + text(rate) + (rate.isExempt() ? "" : "%"), money(vat)));
            vatTotal = vatTotal.add(vat);
            gross = gross.add(value);
            state.setProperty("sum." + symbol, amount("sum." + symbol).add(value).toString());
            state.setProperty("vat." + symbol, amount("vat." + symbol).add(vat).toString());
        }
        doc.lines.add(line("SUMA PTU", money(vatTotal)));
        doc.lines.add(line("SUMA PLN", money(gross)));
        if (!doc.deposits.isZero()) {
            doc.lines.add(line("Rozliczenie opakowań", money(doc.deposits)));
            doc.lines.add(line("DO ZAPŁATY", money(gross.add(doc.deposits))));
        }
        payments(doc, payments);
        fields(doc, fields);
        int number = training ? 0 : next("receipt");
        next("receipts");
        doc.lines.add(line("Nr paragonu " + number, uniqueNumber));
        open = null;
        printDocument((String[]) doc.lines.toArray(new String[0]));
        return new PrintedReceipt(number, uniqueNumber);
    }

    private void payments(Document doc, ReceiptPayment[] payments) {
        for (int i = 0; payments != null && i < payments.length; i++) {
            for (int p = 0; p < payments[i].getCount(); p++) {
                doc.lines.add(line(payments[i].getName(p), money(payments[i].getAmount(p))));
            }
            if (!payments[i].getChange().isZero()) {
                doc.lines.add(line("Reszta", money(payments[i].getChange())));
            }
        }
    }

    private static final String[] FIELD_LABELS = { "Karta klienta", "Nr transakcji", "Punkty", "Punkty razem", "Punkty naliczone", "Punkty wydane",
            "NIP nabywcy", "Klient", "", "Nr rejestracyjny", "Kierowca", "Przebieg", "BDO", "Nr zamówienia", "Uwagi", "GTU" };

    private void fields(Document doc, ReceiptField[] fields) {
        for (int i = 0; fields != null && i < fields.length; i++) {
            String label = FIELD_LABELS[fields[i].getField().ordinal()];
            doc.lines.add(label.isEmpty() ? fields[i].getValue() : label + ": " + fields[i].getValue());
        }
    }

    public synchronized void printPackaging(ReceiptHandle handle, String name, INumber quantity, INumber price, PrinterDiscount discount)
            throws FiscalPrinterException {
        Document doc = document(handle);
        INumber value = value(quantity, price).subtract(discountOf(discount, value(quantity, price)));
        doc.lines.add(line((quantity.isNegative() ? "Zwrot opakowania " : "Opakowanie ") + name, money(value)));
        doc.deposits = doc.deposits.add(value);
    }

    public synchronized void printItem(ReceiptHandle handle, String name, String taxSymbol, PrinterTaxRate taxRate, INumber quantity,
            INumber price, PrinterDiscount discount, Object unit, String extraText, boolean immediate) throws FiscalPrinterException {
        item(document(handle), name, taxSymbol, taxRate, quantity, price, discount, unit, new String[] { extraText }, false);
    }

    public synchronized void voidPackaging(ReceiptHandle handle, String name, INumber quantity, INumber price) throws FiscalPrinterException {
        Document doc = document(handle);
        INumber value = value(quantity, price);
        doc.lines.add(line("STORNO opakowania " + name, money(value.negate())));
        doc.deposits = doc.deposits.subtract(value);
    }

    public synchronized void voidItem(ReceiptHandle handle, String name, String taxSymbol, PrinterTaxRate taxRate, INumber quantity,
            INumber price, PrinterDiscount discount) throws FiscalPrinterException {
        item(document(handle), name, taxSymbol, taxRate, quantity, price, discount, null, null, true);
    }

    public synchronized void cancelReceipt() throws FiscalPrinterException {
        if (open != null) {
            Document doc = open;
            open = null;
            doc.lines.add("*** " + ("P".equals(doc.kind) ? "PARAGON" : "DOKUMENT") + " ANULOWANY ***");
            next("cancelled");
            printDocument((String[]) doc.lines.toArray(new String[0]));
        }
    }

    public boolean supportsDiscounts() {
        return discountLines;
    }

    /** Wiersze rabatu zamknięcia paragonu: każdy zmniejsza sprzedaż w swojej stawce. */
    public synchronized void printDiscounts(ReceiptHandle handle, PrintDiscountLine[] lines, boolean subtotal, boolean perGroup)
            throws FiscalPrinterException {
        Document doc = document(handle);
        for (int i = 0; i < lines.length; i++) {
            String symbol = symbolOf(lines[i].getTaxRate());
            doc.lines.add(line("Rabat " + (lines[i].getName() + " " + lines[i].getDescription()).trim(), money(lines[i].getValue().negate()) + " "
                    + symbol));
            add(doc, symbol, lines[i].getValue().negate());
        }
    }

    // Kasjer, szuflada, wyświetlacz
    //---------------------------------------------------------------------------------------------

    private String[] cashierPrintout(String title, Cashier cashier, String registerNumber, String first, String second, MoneyAmount[] amounts) {
        ArrayList lines = new ArrayList();
        String[] head = header(title);
        for (int i = 0; i < head.length; i++) {
            lines.add(head[i]);
        }
        lines.add(line("Kasa " + registerNumber, cashier.getName() + " " + cashier.getSurname()));
        lines.add(line("Kasjer nr " + cashier.getCode(), ((first == null ? "" : first) + " " + (second == null ? "" : second)).trim()));
        for (int i = 0; amounts != null && i < amounts.length; i++) {
            lines.add(line(amounts[i].getCurrency(), money(amounts[i].getAmount())));
        }
        return (String[]) lines.toArray(new String[0]);
    }

    public synchronized void loginCashier(Cashier cashier, String registerNumber, String first, String second, MoneyAmount[] amounts)
            throws FiscalPrinterException {
        this.cashier = cashier;
        printDocument(cashierPrintout("ZALOGOWANIE KASJERA", cashier, registerNumber, first, second, amounts));
    }

    public synchronized void logoutCashier(Cashier cashier, String registerNumber, String first, String second, MoneyAmount[] amounts)
            throws FiscalPrinterException {
        this.cashier = null;
        printDocument(cashierPrintout("WYLOGOWANIE KASJERA", cashier, registerNumber, first, second, amounts));
    }

    public synchronized void registerCashier(Cashier cashier, String registerNumber) throws FiscalPrinterException {
        this.cashier = cashier;
        write(new String[] { "[kasjer " + cashier.getName() + " " + cashier.getSurname() + " na kasie " + registerNumber + "]" });
    }

    public synchronized void unregisterCashier(Cashier cashier, String registerNumber) throws FiscalPrinterException {
        this.cashier = null;
        write(new String[] { "[kasjer " + cashier.getName() + " " + cashier.getSurname() + " zwolnił kasę " + registerNumber + "]" });
    }

    /** Plik wydruków nie trzyma portu: nie ma czego zwalniać. */
    public void releasePort(boolean closeDrawer, boolean keepDisplay, String message) throws PortException {
    }

    public DocumentUpdate readLastDocumentDate() throws FiscalPrinterException {
        String last = state.getProperty("lastDocument");
        if (last == null) {
            throw new FiscalPrinterException("Drukarka nie wydrukowała jeszcze dokumentu");
        }
        return DateTimeValue.fromMillis(Long.parseLong(last));
    }

    public boolean isBusy() {
        return open != null;
    }

    public void clearMessage(DisplayMessage message) throws FiscalPrinterException {
        write(new String[] { "[wyświetlacz wyczyszczony]" });
    }

    // Stawki, raporty, wydruki niefiskalne
    //---------------------------------------------------------------------------------------------

    /** Stawki zmienia się tylko po raporcie dobowym (liczniki zerowe). */
    public synchronized void setVatRates(VatRateEntry[] rates, DocumentUpdate date, String shopNumber) throws FiscalPrinterException {
        if (!isCountersZero()) {
            throw new FiscalPrinterException("Zmiana stawek PTU wymaga raportu dobowego");
        }
        StringBuilder table = new StringBuilder();
        ArrayList lines = new ArrayList();
        String[] head = header("ZMIANA STAWEK PTU");
        for (int i = 0; i < head.length; i++) {
            lines.add(head[i]);
        }
        lines.add("Sklep " + shopNumber);
        for (int i = 0; i < rates.length; i++) {
            table.append(i == 0 ? "" : ",").append(rates[i].getSymbol()).append('=').append(text(rates[i].getRate()));
            lines.add(line("PTU " + rates[i].getSymbol(), text(rates[i].getRate()) + (rates[i].getRate().isExempt() ? "" : "%")));
        }
        state.setProperty("vat", table.toString());
        printDocument((String[]) lines.toArray(new String[0]));
    }

    /** Raport okresowy: raporty dobowe z okresu od-do (pełny: każdy, podsumowanie: same sumy). */
    public synchronized void printPeriodicReport(DocumentUpdate from, DocumentUpdate to, ReportType type) throws FiscalPrinterException {
        ArrayList lines = new ArrayList();
        String[] head = header(type == ReportType.FULL ? "RAPORT OKRESOWY PEŁNY" : "RAPORT OKRESOWY PODSUMOWANIE");
        for (int i = 0; i < head.length; i++) {
            lines.add(head[i]);
        }
        lines.add(line("od " + from.a("yyyy-MM-dd"), "do " + to.a("yyyy-MM-dd")));
        INumber total = TNumbersFactory.ZERO;
        int count = 0;
        for (int n = 1; n <= counter("report"); n++) {
            String[] report = state.getProperty("report." + n, "").split(";");
            Date day = new Date(Long.parseLong(report[0]));
            if (!day.before(from.getDate()) && !day.after(to.getDate())) {
                count++;
                total = total.add(TNumbersFactory.createNumber(report[1]));
                if (type == ReportType.FULL) {
                    lines.add(line("Raport dobowy nr " + n + " " + new SimpleDateFormat("yyyy-MM-dd").format(day), money(
                            TNumbersFactory.createNumber(report[1]))));
                }
            }
        }
        lines.add(line("Raportów dobowych " + count, ""));
        lines.add(line("SUMA PLN", money(total)));
        printDocument((String[]) lines.toArray(new String[0]));
    }

    private void nonFiscal(String title, String[] body) throws FiscalPrinterException {
        ArrayList lines = new ArrayList();
        String[] head = header(title == null || title.isEmpty() ? "WYDRUK NIEFISKALNY" : title);
        for (int i = 0; i < head.length; i++) {
            lines.add(head[i]);
        }
        for (int i = 0; i < body.length; i++) {
            lines.add(body[i]);
        }
        lines.add(center("NIEFISKALNY"));
        printDocument((String[]) lines.toArray(new String[0]));
    }

    public void printFreeText(FreeTextDocument document) throws FiscalPrinterException {
        nonFiscal(document.getTitle(), document.getLines());
    }

    public void printLines(String[] lines, String title) throws FiscalPrinterException {
        nonFiscal(title, lines);
    }

    /** Sekcja z formatowaniem: pogrubienie **tekst**, podkreślenie _tekst_, wyśrodkowanie. */
    public void printSection(SectionHeader header, TextLine[] lines) throws FiscalPrinterException {
        String[] body = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String text = lines[i].getText();
            text = lines[i].isBold() ? "**" + text + "**" : text;
            text = lines[i].isUnderline() ? "_" + text + "_" : text;
            body[i] = lines[i].isCentered() ? center(text) : text;
        }
        nonFiscal(header.getTitle(), body);
    }

    public int getItemCount() throws FiscalPrinterException {
        return open == null ? 0 : open.items;
    }

    public void setCopyCount(int copyCount) throws FiscalPrinterException {
        this.copyCount = copyCount;
    }

    public boolean isReady() throws FiscalPrinterException {
        return open == null && (!file.exists() || file.canWrite());
    }

    public DiscountPrintMode getDiscountMode() {
        return discountLines ? DiscountPrintMode.DISCOUNT_LINES : DiscountPrintMode.DISCOUNT_IN_PRICE;
    }

    public void flush() throws FiscalPrinterException {
    }

    /** Baza nazw drukarki: nazwa sprzedana raz w jednej stawce nie przejdzie w innej. */
    public synchronized boolean verifyItem(String name, PrinterTaxRate taxRate) throws FiscalPrinterException {
        String known = state.getProperty("plu." + name);
        if (known == null) {
            state.setProperty("plu." + name, text(taxRate));
            saveState();
            return true;
        }
        return known.equals(text(taxRate));
    }

    public PrinterDriver getDriver() {
        return new PrinterDriver(getClass().getSimpleName());
    }

    // Raport dobowy
    //---------------------------------------------------------------------------------------------

    public boolean isCountersZero() {
        for (Object key : state.keySet()) {
            if (key.toString().startsWith("sum.") && !amount(key.toString()).isZero()) {
                return false;
            }
        }
        return true;
    }

    /** Raport dobowy fiskalny: sprzedaż i PTU wg stawek od ostatniego raportu, potem zerowanie liczników. */
    public synchronized void start() {
        reportOk = false;
        ArrayList lines = new ArrayList();
        int number = next("report");
        String[] head = header("RAPORT DOBOWY FISKALNY");
        for (int i = 0; i < head.length; i++) {
            lines.add(head[i]);
        }
        lines.add(line("Raport nr " + number, uniqueNumber));
        INumber total = TNumbersFactory.ZERO;
        VatRateEntry[] table = vatTable();
        for (int i = 0; i < table.length; i++) {
            String symbol = table[i].getSymbol();
            lines.add(line("Sprzedaż " + symbol + " " + text(table[i].getRate()), money(amount("sum." + symbol))));
            lines.add(line("PTU " + symbol, money(amount("vat." + symbol))));
            total = total.add(amount("sum." + symbol));
            state.remove("sum." + symbol);
            state.remove("vat." + symbol);
        }
        lines.add(line("Paragony", String.valueOf(counter("receipts"))));
        lines.add(line("Paragony anulowane", String.valueOf(counter("cancelled"))));
        lines.add(line("SUMA PLN", money(total)));
        state.setProperty("report." + number, System.currentTimeMillis() + ";" + total);
        state.remove("receipts");
        state.remove("cancelled");
        try {
            printDocument((String[]) lines.toArray(new String[0]));
            reportOk = true;
        } catch (FiscalPrinterException e) {
            throw new DeviceUnavailableException(e.getMessage());
        }
    }

    public boolean isReportOk() {
        return reportOk;
    }

    public void finish() {
        if (open != null) {
            throw new DeviceUnavailableException("Drukarka ma otwarty dokument " + open);
        }
    }

    // Faktura
    //---------------------------------------------------------------------------------------------

    public synchronized ReceiptHandle openInvoice(DocumentNumber number, String registerNumber, String receipts, CompanyInfo company,
            String description, String paymentForm, DateValue paymentDate, InvoiceParty buyer, InvoiceParty recipient, String comment)
            throws FiscalPrinterException {
        Document doc = begin("F", "FAKTURA VAT " + number);
        if (company != null) {
            doc.lines.add("Sprzedawca: " + company.getName() + ", NIP " + company.getNip());
        }
        String[] party = buyer.toLines();
        for (int i = 0; i < party.length; i++) {
            doc.lines.add((i == 0 ? "Nabywca: " : "  ") + party[i]);
        }
        if (recipient != buyer) {
            party = recipient.toLines();
            for (int i = 0; i < party.length; i++) {
                doc.lines.add((i == 0 ? "Odbiorca: " : "  ") + party[i]);
            }
        }
        doc.lines.add(line("Kasa " + registerNumber, receipts == null || receipts.isEmpty() ? "" : "Paragony " + receipts));
        doc.lines.add(line("Płatność: " + paymentForm, paymentDate == null ? "" : paymentDate.a("yyyy-MM-dd")));
        if (comment != null && !comment.isEmpty()) {
            doc.lines.add(comment);
        }
        doc.lines.add("-".repeat(WIDTH));
        return doc;
    }

    public synchronized void addLine(ReceiptHandle handle, String name, String taxSymbol, PrinterTaxRate taxRate, INumber quantity, INumber price,
            PrinterDiscount discount, Object unit, String extraText) throws FiscalPrinterException {
        item(document(handle), name, taxSymbol, taxRate, quantity, price, discount, unit, new String[] { extraText }, false);
    }

    public synchronized void addLineWithTexts(ReceiptHandle handle, String name, String taxSymbol, PrinterTaxRate taxRate, INumber quantity,
            INumber price, PrinterDiscount discount, String[] texts, String unit) throws FiscalPrinterException {
        item(document(handle), name, taxSymbol, taxRate, quantity, price, discount, unit, texts, false);
    }

    public synchronized PrintedReceipt closeInvoice(ReceiptHandle handle, INumber total, PrinterDiscount discount, ReceiptPayment[] payments,
            ReceiptField[] fields) throws FiscalPrinterException {
        Document doc = document(handle);
        INumber gross = TNumbersFactory.ZERO;
        INumber vatTotal = TNumbersFactory.ZERO;
        for (Object key : doc.sums.keySet()) {
            String symbol = (String) key;
            INumber value = (INumber) doc.sums.get(symbol);
            PrinterTaxRate rate = rateOf(symbol);
            INumber vat = rate.isExempt() ? TNumbersFactory.ZERO
                    : value.multiply(rate.getValue()).divideStd(TNumbersFactory.HUNDRED.add(rate.getValue()), 2);
            doc.lines.add(line("Wartość " + symbol + " " + text(rate) + (rate.isExempt() ? "" : "%"), money(value) + " PTU " + money(vat)));
            gross = gross.add(value);
            vatTotal = vatTotal.add(vat);
            state.setProperty("sum." + symbol, amount("sum." + symbol).add(value).toString());
            state.setProperty("vat." + symbol, amount("vat." + symbol).add(vat).toString());
        }
        INumber off = discountOf(discount, gross);
        doc.lines.add(line("RAZEM PTU", money(vatTotal)));
        doc.lines.add(line("RAZEM BRUTTO", money(gross.subtract(off))));
        payments(doc, payments);
        fields(doc, fields);
        int number = next("invoice");
        doc.lines.add(line("Faktura fiskalna nr " + number, uniqueNumber));
        open = null;
        String[] printout = (String[]) doc.lines.toArray(new String[0]);
        printDocument(printout);
        for (int copy = 1; copy < copyCount; copy++) {
            write(new String[] { center("KOPIA") });
            write(printout);
        }
        return new PrintedReceipt(number, uniqueNumber);
    }

    public synchronized PrintedReceipt printDocument(InvoiceDocument document, ReceiptPayment[] payments, boolean copy)
            throws FiscalPrinterException {
        Invoice invoice = document.invoice;
        ReceiptHandle handle = openInvoice(new DocumentNumber(invoice.getNumber()), document.registerNumber, "", document.company, "",
                invoice.getPaymentForm().getName(), invoice.getPaymentDate(), document.buyer, document.recipient, invoice.getComment());
        if (copy) {
            open.lines.add(center("KOPIA"));
        }
        for (int i = 0; i < invoice.getItemCount(); i++) {
            ReceiptItem item = invoice.getItem(i);
            PrinterTaxRate tax = rate(item.getTaxRate().isTaxFree() ? "zw" : item.getTaxRate().getNumericValue().toString());
            item(open, item.getName(), symbolOf(tax), tax, item.getQuantity(), item.getPrice(), null, null, null, false);
        }
        return closeInvoice(handle, invoice.getTotal(), null, payments, null);
    }

    /** Faktura z nagłówka dokumentu: pozycje po cenie końcowej. */
    public synchronized PrintedReceipt printDocument(ReceiptHeader2 document, ReceiptPayment[] payments, boolean copy) throws FiscalPrinterException {
        Contractor buyer = document.getBuyer();
        ReceiptHandle handle = openInvoice(new DocumentNumber(document.getNumber()), "", "", null, "", document.getPaymentForm(),
                document.getPaymentDate(), new InvoiceParty(buyer, document.getDriverName()), new InvoiceParty(document.getRecipient() == null ? buyer
                        : document.getRecipient()), document.getComment());
        if (copy) {
            open.lines.add(center("KOPIA"));
        }
        List lines = document.getLines();
        for (int i = 0; i < lines.size(); i++) {
            ReceiptLine5 line = (ReceiptLine5) lines.get(i);
            PrinterTaxRate tax = rate(line.getVat().isTaxFree() ? "zw" : line.getVat().getNumericValue().toString());
            item(open, line.getProductName(), line.getTaxSymbol(), tax, line.getQuantity(), line.getPriceBrutto(), null, line.getUnitName(), null,
                    false);
        }
        return closeInvoice(handle, document.getTotal(), null, payments, null);
    }

    /** Ponowny wydruk ostatniego dokumentu (kopia). */
    void printLastDocument() throws FiscalPrinterException {
        if (lastDocument.length == 0) {
            throw new FiscalPrinterException("Drukarka nie ma dokumentu do powtórzenia");
        }
        write(new String[] { center("KOPIA DOKUMENTU") });
        write(lastDocument);
    }
}

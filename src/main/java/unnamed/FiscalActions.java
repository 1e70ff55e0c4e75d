/*
 * Runs key-layout actions for the fiscal printer, invoices and the cashier on one receipt panel,
 * reading extra data from the input-field text. run sends INVOICE to a cash-paid invoice for the
 * current sale and INVOICES to a duplicate print of a saved invoice. CASHIER_OPERATIONS and
 * PRINTER first show a list through choose; PRINTER then calls printer with the chosen index. Any
 * other name falls through to receipt cancellation, so handles is the check callers have for
 * accepted names. Each action returns status-bar text, and an empty string means the user backed
 * out of a dialog.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Czynności układu klawiszy dla drukarki fiskalnej, faktur i kasjera: faktura z bieżącej sprzedaży
 * (NIP nabywcy w polu wprowadzania), ponowny wydruk zapisanej faktury, operacje kasjerskie
 * (FiscalOperationFactory), administracja drukarki i anulowanie paragonu. Tekst w polu
 * wprowadzania to dane czynności (NIP, kwota, tekst wydruku, daty raportu).
 */
class FiscalActions {

    /**
     * Names are compared with equals in handles and run. run never tests CANCEL; it reaches
     * cancellation by falling through.
     */
    static final String INVOICE = "FAKTURA";
    static final String INVOICES = "FAKTURY";
    static final String CASHIER_OPERATIONS = "OPERACJE_KASJERA";
    static final String PRINTER = "DRUKARKA";
    static final String CANCEL = "ANULUJ_PARAGON";

    /** Czynności administracji drukarki w kolejności listy wyboru. */
    static final String[] PRINTER_OPERATIONS = { "Sprawdzenie stawek VAT", "Programowanie stawek VAT", "Zalogowanie kasjera", "Wylogowanie kasjera",
            "Otwarcie szuflady", "Raport okresowy", "Wydruk tekstu", "Wydruk sekcji", "Komunikat na wyświetlaczu" };

    private final ReceiptPanel panel;

    FiscalActions(ReceiptPanel panel) {
        this.panel = panel;
    }

    static boolean handles(String action) {
        return INVOICE.equals(action) || INVOICES.equals(action) || CASHIER_OPERATIONS.equals(action) || PRINTER.equals(action) || CANCEL.equals(action);
    }

    /**
     * Each call builds a new FiscalService, so the list and the execution in run use two separate
     * factories.
     */
    private FiscalService context() {
        return new FiscalService(panel, AppState.getLogger());
    }

    /** Wykonuje czynność; zwraca tekst dla paska stanu. */
    String run(String action, String input) {
        // Runtime exceptions pass through unchanged. Checked ones, such as printer or config
        // errors, are wrapped in IllegalStateException with the same message and cause.
        try {
            if (INVOICE.equals(action)) {
                return invoice(input);
            } else if (INVOICES.equals(action)) {
                return reprintInvoice();
            } else if (CASHIER_OPERATIONS.equals(action)) {
                // The index picked from getReportNames of one factory is passed to
                // executeOperation of a second, fresh factory.
                int chosen = choose("Operacje kasjerskie", new FiscalOperationFactory(context()).getReportNames());
                // -1 means the dialog was cancelled: nothing runs.
                if (chosen >= 0) {
                    new FiscalOperationFactory(context()).executeOperation(chosen);
                }
                return "";
            } else if (PRINTER.equals(action)) {
                int chosen = choose("Drukarka fiskalna", PRINTER_OPERATIONS);
                return chosen < 0 ? "" : printer(AppState.getFiscalPrintManager(), chosen, input);
            }
            // Cancellation clears the receipts held by the fiscal print manager and starts a new
            // document on the panel.
            AppState.getFiscalPrintManager().resetReceipts();
            panel.newDocument();
            return "Paragon anulowany";
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private int choose(String title, String[] names) {
        // This returns the index of the picked name, or -1 when showInputDialog returns null.
        // names must not be empty because names[0] is the default. With duplicate names, indexOf
        // returns the first match.
        Object chosen = JOptionPane.showInputDialog(panel, title, title, JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        return chosen == null ? -1 : java.util.Arrays.asList(names).indexOf(chosen);
    }

    /**
     * Nowa faktura do bieżącej sprzedaży dla klienta o NIP z pola wprowadzania, zapłacona gotówką,
     * zapisana i wydrukowana; paragon sprzedaży (otwarty na drukarce w trybie na bieżąco) się anuluje.
     */
    String invoice(String nip) throws Exception {
        // Empty input asks for the NIP in a dialog. Cancelling gives null, which skips the lookup
        // and throws with "Brak klienta o NIP null".
        String number = nip.isEmpty() ? JOptionPane.showInputDialog(panel, "NIP nabywcy") : nip;
        Customer customer = number == null ? null : AppState.az().N().findByNip(number);
        if (customer == null) {
            throw new IllegalStateException("Brak klienta o NIP " + number);
        }
        SaleDocument sale = panel.document;
        // The customer is set on the live sale before the invoice is built, so it stays set even
        // if a later step throws.
        sale.setCustomer(customer);
        // When fired, the listener resets fiscal receipts and opens a new panel document, which
        // closes the sale.
        VatInvoiceDocument invoice = newInvoice(sale, event -> {
            AppState.getFiscalPrintManager().resetReceipts();
            panel.newDocument();
        });
        // The taxpayer check runs before any payment, finishSale or print, so a non-VAT buyer
        // leaves nothing saved.
        if (invoice.getTaxPayerData(false) == null) {
            throw new IllegalStateException("Nabywca nie jest płatnikiem VAT: faktura nie powstanie");
        }
        // There is a single cash payment equal to the whole sale total.
        invoice.addPaymentItem(Tender.find(PaymentMethod2.CASH), PaymentSource.DEFAULT, sale.getTotal(), TNumbersFactory.ZERO);
        invoice.finishSale();
        invoice.printInvoice(true, false, "", new PrintOptions(), null, DocumentMode.NORMAL, false);
        return "Faktura " + invoice.receipt.d() + " zapisana i wydrukowana";
    }

    /** Faktura z paragonu sale; listener: zapis faktury kończy sprzedaż. */
    static VatInvoiceDocument newInvoice(SaleDocument sale, java.awt.event.ActionListener listener) {
        // The invoice is built over the live sale with most collaborators null, PLN, points rule
        // NEVER and the program's stock manager. The last two arguments carry the sale and the
        // listener.
        DeviceConfig config = AppState.getIniFile();
        return new VatInvoiceDocument(null, null, null, null, Operator2.PLN, AppState.getLogger(), null, PointsRule2.NEVER, null, null, false,
                new DataUtils(AppState.getDatabase(), config), null, null, null, ExtTypes.getInstance().getStockManager(), null, false, false, false, 0,
                CompanyInfo.fromSettings(config), false, null, new String[0], null, true, sale, listener);
    }

    /** Zapisana faktura o danym identyfikatorze. */
    static VatInvoiceDocument openInvoice(Currency id) throws ConfigSaveException {
        DeviceConfig config = AppState.getIniFile();
        // The saved document record for id is loaded with no wait handle and wrapped together with
        // the same id.
        return new VatInvoiceDocument(AppState.az().a(id, (WaitHandle) null), id, null, null, null, Operator2.PLN, AppState.getLogger(), null,
                PointsRule2.NEVER, null, null, new DataUtils(AppState.getDatabase(), config), null, null, null, CompanyInfo.fromSettings(config), false,
                new String[0], null, false);
    }

    /** Wybrana zapisana faktura drukuje się ponownie jako duplikat (z dokumentem obrotu opakowaniami). */
    private String reprintInvoice() throws Exception {
        // findDocuments(31) supplies the rows. When it finds none, a status text is returned
        // without opening a dialog.
        List found = AppState.az().findDocuments(31);
        if (found.isEmpty()) {
            return "Brak zapisanych faktur";
        }
        String[] names = new String[found.size()];
        for (int i = 0; i < names.length; i++) {
            DataRecord row = (DataRecord) found.get(i);
            // Each entry shows DocNumber and Total separated by two spaces, e.g. number 12 with
            // total 45.60 shows as "12  45.60".
            names[i] = row.getString("DocNumber") + "  " + row.getBigDecimal("Total");
        }
        int chosen = choose("Faktury", names);
        if (chosen < 0) {
            return "";
        }
        DataRecord row = (DataRecord) found.get(chosen);
        // IdConverter builds the invoice id from the row's PosId and DocId.
        VatInvoiceDocument invoice = openInvoice(IdConverter.a().a(row.getInteger("PosId").intValue(), row.getInteger("DocId").intValue()));
        invoice.printInvoice(false, true, "", new PrintOptions(), null, DocumentMode.NORMAL, false);
        return "Faktura " + invoice.receipt.d() + " wydrukowana ponownie";
    }

    /** Stawki VAT bazy (bez zera technicznego) tak, jak je widzi drukarka. */
    static TaxRate[] databaseRates() {
        ArrayList rates = new ArrayList();
        VatRateCollection all = AppState.getProductCatalog().getVatRates();
        for (int i = 0; i < all.size(); i++) {
            VatRate rate = (VatRate) all.get(i);
            // A rate is kept when it is exempt or its cents are non-negative. A non-exempt rate
            // with negative cents is left out.
            if (rate.isZw() || rate.getValueCents() >= 0) {
                // Each kept rate becomes a TaxRate record marked read-only, not deleted and not
                // technical zero, carrying name, value, value in hundredths, exempt flag and
                // external id.
                rates.add(new UnitAdapter(new DataMapBuilder().put("Name", rate.toString()).put("NumericValue", rate.getValue().asBigDecimal())
                        .put("NumericValueAsHundredth", java.math.BigDecimal.valueOf(rate.getValueCents())).put("isTaxFree", rate.isZw())
                        .put("isDeleted", false).put("isReadOnly", true).put("isZeroTechniczne", false).put("ExternalId", rate.getExternalId())));
            }
        }
        return (TaxRate[]) rates.toArray(new TaxRate[0]);
    }

    /** Administracja drukarki: czynność o danym numerze z PRINTER_OPERATIONS; zwraca tekst wyniku. */
    static String printer(IFiscalPrintManager manager, int operation, String input) throws FiscalPrinterException {
        // operation indexes PRINTER_OPERATIONS. Index 8, like any index above 7, lands in default
        // and shows a display message.
        switch (operation) {
        case 0:
            manager.checkVatRates(databaseRates());
            return "Stawki VAT drukarki zgodne z bazą";
        case 1: {
            TaxRate[] rates = databaseRates();
            VatRateEntry[] entries = new VatRateEntry[rates.length];
            for (int i = 0; i < rates.length; i++) {
                final TaxRate rate = rates[i];
                // Each entry pairs the rate group's symbol with an adapter that exposes the same
                // TaxRate's exempt flag and numeric value. rate is final so the anonymous class
                // can capture it.
                entries[i] = new VatRateEntry(rate.getGroup().getSymbol(), new PrinterTaxRate() {
                    public boolean isExempt() {
                        return rate.isTaxFree();
                    }

                    public INumber getValue() {
                        return rate.getNumericValue();
                    }
                });
            }
            manager.setVatRates(true, true, entries);
            return "Stawki VAT zaprogramowane";
        }
        case 2:
        case 3: {
            // The input is a cash amount in PLN with a comma or dot as decimal separator, e.g.
            // "150,50" becomes 150.50. Empty input means zero.
            MoneyAmount[] cash = { new MoneyAmount("PLN", input.isEmpty() ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(input.replace(',', '.'))) };
            // The session key names the shift in the printer text, as "Zmiana " followed by the
            // key.
            String shift = AppState.getPaymentService().getSessionState().getSessionKey();
            if (operation == 2) {
                manager.loginCashier(AppState.getCashier(), "Zmiana " + shift, "", cash);
                return "Kasjer zalogowany na drukarce";
            }
            manager.logoutCashier(AppState.getCashier(), "Zmiana " + shift, "", cash);
            return "Kasjer wylogowany z drukarki";
        }
        case 4:
            manager.openDrawer();
            return "Szuflada otwarta";
        case 5: {
            // The input holds up to two whitespace-separated dates. An empty input splits into one
            // empty string, so both defaults apply.
            String[] dates = input.trim().split("\\s+");
            DateValue today = DateUtils.now();
            // With no first date, "from" is day 1 at 00:00:00, built from today.b() and today.c().
            DateValue from = dates.length > 0 && !dates[0].isEmpty() ? DateUtils.a(dates[0]) : DateUtils.a(today.b(), today.c(), 1, 0, 0, 0);
            // A given second date gets " 23:59:59" appended. With no second date, "to" is day 31
            // at 23:59:59.
            DateValue to = dates.length > 1 ? DateUtils.a(dates[1] + " 23:59:59") : DateUtils.a(today.b(), today.c(), 31, 23, 59, 59);
            manager.printReport(new DocumentUpdate(from.getDate()), new DocumentUpdate(to.getDate()), ReportScope.FULL);
            return "Raport okresowy wydrukowany";
        }
        case 6:
            // Each ';'-separated part of the input is one printed line, e.g. "A;B" prints two
            // lines.
            manager.printFreeText(new FreeTextDocument("WYDRUK", input.split(";")));
            return "Tekst wydrukowany";
        case 7:
            manager.printSection(new SectionHeader("KOMUNIKAT"), ItemDiscountCalculator.createFormattedLines(input.split(";")));
            return "Sekcja wydrukowana";
        default: {
            // The split happens at the first ';' only: "Hi;a;b" shows "Hi" and "a;b". Without ';'
            // the second row is empty.
            String[] rows = input.split(";", 2);
            manager.addListener(new DisplayMessage(rows[0], rows.length > 1 ? rows[1] : ""));
            return "Komunikat na wyświetlaczu";
        }
        }
    }
}

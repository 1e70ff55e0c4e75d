package unnamed;

import java.util.List;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pos72db.PrintLayout;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Zwrot towaru do zapisanego paragonu (czynność ZWROT układu klawiszy), dokumentem ReceiptRefund:
 * numer paragonu w polu wprowadzania albo w oknie, wybór pozycji i ilości do zwrotu (ponad ilość
 * kupioną mniej już zwróconej: błąd zwrotu), forma płatności wypłaty (opakowania osobną wypłatą,
 * gdy ustawienia [Invoice] tak każą), zapis zwrotu jako paragonu zwrotu z wypłatą, jego wydruk na
 * drukarce fiskalnej i zdarzenie monitoringu. Numer zapisanego zwrotu otwiera go ponownie.
 */
class RefundAction {

    private final ReceiptPanel panel;
    private final ProductCatalog catalog;
    private final ReceiptStore store;
    private final DeviceConfig config = AppState.getSettings().getDeviceConfig();

    RefundAction(ReceiptPanel panel, ProductCatalog catalog, ReceiptStore store) {
        this.panel = panel;
        this.catalog = catalog;
        this.store = store;
    }

    /** Zwrot do paragonu o numerze number (pusty: pyta o numer); wynik do wiersza stanu. */
    String run(String number) {
        if (number.isEmpty()) {
            number = panel.dialogs.askText("Numer paragonu do zwrotu albo numer zwrotu");
        }
        if (number == null || number.isEmpty()) {
            return "";
        }
        int posId = config.getInt("Sale", "PosId", 1);
        Receipt stored = store.load(posId, Integer.parseInt(number));
        if (stored == null) {
            throw new IllegalStateException("Brak paragonu " + number);
        }
        try {
            if (stored.getType() == DocType.dtReturnToReceipt) {
                ReceiptRefund refund = reopen(posId, stored.getReceiptId());
                panel.dialogs.showInfo("Zwrot " + number, describe(refund));
                return "Zwrot " + number + " do " + refund.getSourceTitle();
            }
            if (AppState.getFiscalPrintManager().isPrinterBusy(false)) {          // drukarka trzyma jeden paragon naraz
                throw new IllegalStateException("Pozycje sprzedaży są już na drukarce: zakończ albo anuluj sprzedaż przed zwrotem");
            }
            SaleDocument source = new SaleDocument(catalog, store, stored);
            // numer za otwartą sprzedażą, która swój numer dostała przy otwarciu
            int refundId = Math.max(store.nextReceiptId(posId), panel.document.getTransactionNumber() + 1);
            ReceiptRefund refund = new ReceiptRefund(source, store.getRefunds(stored), new DocContext(new Currency(posId, refundId),
                    String.valueOf(refundId)), AppState.az().V().t() == ConfirmMode.YES, source.getCustomerId(), null);
            chooseItems(refund, source);
            Tender form = refund.getLineCount() == 0 ? null : chooseForm();
            if (form == null) {
                return "Zwrot do paragonu " + number + " anulowany";
            }
            return save(refund, stored, form, posId, refundId);
        } catch (ReceiptRefundException | ComparisonException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Zapis zwrotu refund do paragonu stored z wypłatą formą form (opakowania rozliczane osobno:
     * osobną wypłatą i dokumentem obrotu opakowaniami), eksport do zaplecza, wydruk i zdarzenie
     * monitoringu; wynik do wiersza stanu.
     */
    String save(ReceiptRefund refund, Receipt stored, Tender form, int posId, int refundId) {
        String number = String.valueOf(stored.getReceiptId());
        refund.setPaymentForm(form);
        refund.recalculate();                                    // z formą wypłaty: opakowania rozliczane osobno poza sumami zwrotu
        CurrencyTotals[] payout = refund.getCurrencies(true);
        DocumentRecord document = refund.toDocument();
        Receipt saved = store.saveRefund(document, posId, refundId, config.getInt("Sale", "OperatorId", 1));
        if (refund.getRounding() != null) {
            store.savePayment(saved, form.getId(), refund.getRounding().getTotal().negate());
        }
        try {                                                    // zwrot do zaplecza, powiązany z paragonem; błąd eksportu nie cofa zwrotu
            store.export(saved, stored.getExternalId() == 0 ? "" : String.valueOf(stored.getExternalId()));
        } catch (DataException e) {
            AppState.getLogger().log(java.util.logging.Level.WARNING, "Eksport zwrotu do zaplecza: " + e.getMessage(), e);
        }
        if (saved.getItemCount() > 0) {                          // same opakowania: bez paragonu na drukarce
            AppState.getPrintService().createStep(new PrintRequest(new SaleDocument(catalog, store, saved)));
        }
        if (document.has("udrObrotOpakowaniami")) {
            savePackages(document.getRecord("udrObrotOpakowaniami"), new Currency(posId, refundId));
        }
        MonitoringTypes.refundSaved(saved, number);
        INumber total = TNumbersFactory.ZERO;
        for (int i = 0; i < payout.length; i++) {
            total = total.add(payout[i].getTotal());
        }
        return "Zwrot " + refundId + " do paragonu " + number + " zapisany, wypłata (" + form.getName() + "): " + total.toStringFormatted("0.00");
    }

    /**
     * Dokument obrotu opakowaniami zwrotu: zapis (1026) pod numerem zwrotu refundId (jak WZ faktury
     * pod numerem sprzedaży) i wydruk jak dokumentu opakowań faktury; błąd wydruku do logu.
     */
    private static void savePackages(DocumentRecord packages, Currency refundId) {
        DataContext data = AppState.az();
        Currency id = data.saveDocument(new DataMapBuilder(packages).put("DocId", refundId), 1026).getCurrency("DocId");
        try {
            ReceiptLoader.a(data.a(id, (WaitHandle) null), data, AppState.getProductCatalog(), AppState.getLogger(), ReceiptType.INACTIVE_RECEIPT).a(
                    PrintConfigFactory.j(new PrintConfigKey(PrintLayout.PACKAGE_ROTATION)), null, data.K().j(), true);
        } catch (java.io.IOException | DatabaseException e) {
            AppState.getLogger().log(java.util.logging.Level.WARNING, "Wydruk dokumentu obrotu opakowaniami: " + e.getMessage(), e);
        }
    }

    /** Zapisany zwrot refundId z jego paragonem źródłowym (z powiązania pozycji, bez nich: pozycji jego dokumentu obrotu opakowaniami). */
    ReceiptRefund reopen(int posId, int refundId) throws ComparisonException {
        DocumentRecord record = RecordToFieldMap.toFieldMap(store.getRefundRecord(posId, refundId));
        DataRecordList items = new DataRecordList();
        Amount sourceId = null;
        for (int i = 0; i < record.getRecordList("DocItems").size(); i++) {
            FieldMap item = RecordToFieldMap.toFieldMap((DataRecord) record.getRecordList("DocItems").get(i));
            item.set("Storno", item.getInteger("IsStorno"));
            items.add(item);
            if (sourceId == null && item.hasValue("ItemRelatedInfo") && !item.getString("ItemRelatedInfo").isEmpty()) {
                sourceId = new ItemInfoCodec().decode(item.getString("ItemRelatedInfo")).getDocId();
            }
        }
        ((FieldMap) record).set("DocItems", items);
        if (sourceId == null && record.hasValue("obrotOpakowanDocId")) {
            DataRecord line = (DataRecord) AppState.az().a(record.getAmount("obrotOpakowanDocId"), (WaitHandle) null).getRecordList("DocItems").get(0);
            sourceId = new ItemInfoCodec().decode(line.getString("ItemRelatedInfo")).getDocId();
        }
        Receipt source = sourceId == null ? null : store.load(sourceId.parts[0], sourceId.getId());
        if (source == null) {
            throw new IllegalStateException("Brak paragonu zwrotu " + refundId);
        }
        return new ReceiptRefund(record, new SaleDocument(catalog, store, source), null);
    }

    static String describe(ReceiptRefund refund) {
        StringBuilder text = new StringBuilder(refund.getSourceTitle()).append('\n');
        for (int i = 0; i < refund.getLineCount(); i++) {
            RefundItem line = refund.getLine(i);
            line(text, line.getProduct().getName(), line.getQuantity(), line.getPrice(), line.getTotalBrutto());
        }
        text.append("Razem: ").append(refund.getTotalBrutto().toStringFormatted("0.00"));
        if (refund.getPackagingDocId() != null) {               // opakowania zwrócone dokumentem obrotu opakowaniami
            DocumentRecord packages = AppState.az().a(refund.getPackagingDocId(), (WaitHandle) null);
            DataRecordList lines = packages.getRecordList("DocItems");
            text.append('\n').append(packages.getString("DocNumber")).append('\n');
            for (int i = 0; i < lines.size(); i++) {
                DataRecord line = (DataRecord) lines.get(i);
                line(text, line.getString("Name"), TNumbersFactory.createNumber(line.getBigDecimal("CORRECTEDDELIVERYQUANTITY")),
                        TNumbersFactory.createNumber(line.getBigDecimal("RetailPriceNetto")), TNumbersFactory.createNumber(line.getBigDecimal("TotalBrutto")));
            }
            text.append("Razem: ").append(TNumbersFactory.createNumber(packages.getBigDecimal("TotalToPay")).toStringFormatted("0.00"));
        }
        return text.toString();
    }

    private static void line(StringBuilder text, String name, INumber quantity, INumber price, INumber total) {
        text.append(name).append("  ").append(quantity.toStringFormattedNoTrailingZeros(3)).append(" x ").append(price.toStringFormatted("0.00"))
                .append(" = ").append(total.toStringFormatted("0.00")).append('\n');
    }

    /** Pozycje i ilości do zwrotu, aż kasjer zakończy wybór; błąd ilości pokazuje i pyta dalej. */
    private void chooseItems(ReceiptRefund refund, SaleDocument source) throws ReceiptRefundException {
        while (true) {
            String[] names = new String[refund.getItemCount()];
            for (int i = 0; i < names.length; i++) {
                ReceiptItemView item = refund.getItem(i);
                names[i] = (i + 1) + ". " + item.getName() + ": kupiono " + item.getTotal().toStringFormattedNoTrailingZeros(3) + ", zwrócono "
                        + item.getValue().toStringFormattedNoTrailingZeros(3);
            }
            int chosen = choose("Pozycja do zwrotu (Anuluj: koniec wyboru), do zwrotu " + refund.getTotalBrutto().negate().toStringFormatted("0.00"), names);
            if (chosen < 0) {
                return;
            }
            INumber quantity = panel.dialogs.askNumber(true, null, "Ilość do zwrotu: " + names[chosen]);
            try {
                if (quantity != null) {
                    addItemQuantity(refund, source, refund.itemSourceIndex[chosen].intValue(), quantity);
                }
            } catch (ReceiptRefundException e) {
                panel.dialogs.showError("Zwrot", e.getMessage(), e);
            }
        }
    }

    /** Ilość pozycji index paragonu source do zwrotu; zestaw wraca ze składnikami w ich ilościach na zestaw. */
    static void addItemQuantity(ReceiptRefund refund, SaleDocument source, int index, INumber quantity) throws ReceiptRefundException {
        ReceiptItem item = source.getItem(index);
        ReceiptLine[] lines = source.getLinesOf(item.getLine());
        refund.addItemQuantity(index, quantity);
        for (int i = 1; i < lines.length; i++) {
            INumber part = source.getItemByLine(lines[i]).getQuantity().divideStd(item.getQuantity(), 3);
            refund.addItemQuantity(source.indexOf(lines[i]), quantity.multiply(part));
        }
    }

    /** Forma płatności wypłaty (tabela PaymentForm); null po anulowaniu. */
    private Tender chooseForm() {
        List<DataRecord> rows = AppState.getDatabase().rows("SELECT * FROM PaymentForm ORDER BY PaymentFormId");
        String[] names = new String[rows.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = rows.get(i).getString("Name");
        }
        int chosen = choose("Forma wypłaty zwrotu", names);
        return chosen < 0 ? null : new Tender(rows.get(chosen));
    }

    private int choose(String title, String[] names) {
        Object chosen = JOptionPane.showInputDialog(panel, title, "Zwrot", JOptionPane.QUESTION_MESSAGE, null, names, names.length == 0 ? null : names[0]);
        return chosen == null ? -1 : java.util.Arrays.asList(names).indexOf(chosen);
    }
}

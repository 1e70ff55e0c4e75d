/*
 * Serves documents from the till's local database and settings. It numbers and stores documents as
 * serialized records in the Document table, and writes invoices with their linked delivery,
 * packaging and pay-in documents in one transaction. It also exchanges documents with the back
 * office and hands out helpers for rules, customers, stock, pay-ins and print contexts. Saves go
 * through save(), which takes ids from nextNumber and numbers from DataUtils; reads go through
 * a(Currency, WaitHandle), which rebuilds the record from Content.
 */
package unnamed;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pos72db.PcmParameter;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Dane kasy widziane przez dokumenty (AppState.az()): dokumenty zaplecza w tabeli Document
 * (rekord dokumentu zapisany w kolumnie Content), reguły dokumentów z ustawień (V), numer
 * i identyfikator kasy (Y, Z), klienci (N), stany i ceny (F), wpłaty i dane sprzedawcy (K),
 * konteksty dokumentów (O).
 */
public class DataContext implements DocumentService {

    /**
     * Source of every query and connection; most writes open their own connection from it and
     * close it in finally.
     */
    private final DbConnectionSource database;
    /**
     * Settings source for the till number, the numbering fields and every rule in ReceiptRules.
     */
    private final DeviceConfig config;
    /**
     * Product lookup used when exporting invoice lines and when pricing amounts.
     */
    private final ProductCatalog catalog;
    /** Numer wydany ostatnio sprzedaży; jej paragon zapisuje się dopiero po zapłacie. */
    private int saleNumber = 0;

    public DataContext(DbConnectionSource database, DeviceConfig config, ProductCatalog catalog) {
        this.database = database;
        this.config = config;
        this.catalog = catalog;
    }

    /**
     * Till number from [Sale] PosId, 1 when unset; it keys new documents and filters
     * findDocuments.
     */
    private int posId() {
        return config.getInt("Sale", "PosId", 1);
    }

    /**
     * Package-level query shortcut whose nameValues alternate parameter names and values.
     */
    List rows(String sql, Object... nameValues) {
        return database.rows(sql, nameValues);
    }

    private static List params(Object[] nameValues) {
        // Pairs the flat array two entries at a time, so { "PosId", 5, "DocId", 9 } becomes two
        // ParamPair entries; the array must have an even length.
        ArrayList params = ParamPair.createList();
        for (int i = 0; i < nameValues.length; i += 2) {
            params.add(ParamPair.of((String) nameValues[i], nameValues[i + 1]));
        }
        return params;
    }

    // Dokumenty
    //---------------------------------------------------------------------------------------------

    /**
     * Następny numer kasy posId. Paragony (Receipt) i dokumenty (Document) mają jedną numerację:
     * faktura do paragonu zapisuje swoją WZ pod numerem sprzedaży, a dokument w zapleczu ma klucz
     * z tego numeru. Numer nowej sprzedaży (sale) jest zarezerwowany: dokument zapisany w czasie
     * sprzedaży dostaje numer za nim.
     */
    synchronized int nextNumber(DbConnection cn, int posId, boolean sale) {
        // Takes one past the highest id used by either receipts or documents of this till; ifnull
        // makes an empty till start at 1.
        DataRecord last = (DataRecord) ProductCatalog.rows(cn, "SELECT ifnull(MAX(Id), 0) + 1 AS Id FROM (SELECT ReceiptId AS Id FROM Receipt"
                + " WHERE PosId = :PosId UNION ALL SELECT DocId FROM Document WHERE PosId = :PosId)", params(new Object[] { "PosId", Integer.valueOf(posId) }))
                .get(0);
        int next = last.getInteger("Id").intValue();
        // Trace: the highest stored id is 41, so next is 42. A sale call returns 42 and remembers
        // it. A document saved before that sale's receipt is written then gets max(42, 43) = 43,
        // so the two numbers never collide.
        if (sale) {
            saleNumber = Math.max(saleNumber, next);
            return next;
        }
        return Math.max(next, saleNumber + 1);
    }

    /** Dokumenty danego rodzaju kasy, od najnowszego. */
    public List findDocuments(int documentType) {
        // Newest first by DocId and limited to this till; only the summary columns are returned,
        // not the Content record.
        return rows("SELECT PosId, DocId, DocNumber, DocDate, Total FROM Document WHERE DocumentType = :DocumentType AND PosId = :PosId"
                + " ORDER BY DocId DESC", new Object[] { "DocumentType", Integer.valueOf(documentType), "PosId", Integer.valueOf(posId()) });
    }

    public DocumentRecord a(Currency id, WaitHandle wait) {
        // IdConverter splits the id into till and document number. The Content column is parsed
        // back into a record, and the row's own DocId, number, type and date are put over whatever
        // the content held. A missing row throws DataException.
        int[] key = IdConverter.a().b(id);
        List found = rows("SELECT * FROM Document WHERE PosId = :PosId AND DocId = :DocId", new Object[] { "PosId", Integer.valueOf(key[0]), "DocId",
                Integer.valueOf(key[1]) });
        if (found.isEmpty()) {
            throw new DataException("Brak dokumentu " + id);
        }
        DataRecord row = (DataRecord) found.get(0);
        return DocumentContent.read(row.getString("Content")).put("DocId", id).put("DocNumber", row.getString("DocNumber"))
                .put("DocumentType", row.getInteger("DocumentType")).put("DocDate", row.getDateTime("DocDate"));
    }

    public void a(Currency id, String value) throws ExchangeException {
        // Changes only the Description of a stored document: it reads the record, sets the field
        // and rewrites Content, leaving the other columns alone. A missing document reaches the
        // caller as ExchangeException.
        try {
            DataMapBuilder document = (DataMapBuilder) a(id, (WaitHandle) null);
            DbConnection cn = database.openConnection();
            try {
                store(cn, id, document.put("Description", value));
            } finally {
                cn.close();
            }
        } catch (DataException e) {
            throw new ExchangeException(e.getMessage());
        }
    }

    /** Zapisuje dokument danego rodzaju kasy (np. dostawę, 15) pod nowym numerem; zwraca {DocId, DocNumber}. */
    public DataMapBuilder saveDocument(DataRecord document, int documentType) {
        // Opens a connection just for this save and closes it whether or not save throws.
        DbConnection cn = database.openConnection();
        try {
            return save(cn, document, documentType);
        } finally {
            cn.close();
        }
    }

    /** Zapisuje dokument pod nowym numerem (numeracja DataUtils) albo pod jego DocId; zwraca {DocId, DocNumber}. */
    private DataMapBuilder save(DbConnection cn, DataRecord document, int defaultType) {
        // A DocumentType stored in the document wins; defaultType only fills the gap.
        int type = document.getInteger("DocumentType") == null ? defaultType : document.getInteger("DocumentType").intValue();
        Currency id = document.getCurrency("DocId");
        String number = document.getString("DocNumber");
        // A document without DocId gets a fresh id from this till's numbering, taken as a non-sale
        // number so that a reserved sale number is skipped.
        if (id == null || id.isEmpty()) {
            id = IdConverter.a().a(posId(), nextNumber(cn, posId(), false));
        }
        DataUtils numbering = new DataUtils(database, config);
        DateValue today = DateUtils.now();
        // The ordinal is one past the value DataUtils returns for this type and today. It is
        // computed even when the document already has a number, because the Number column always
        // stores it.
        int ordinal = numbering.a(cn, type, today) + 1;
        // Only an absent or empty number is generated, from the type's pattern filled with the
        // ordinal, till, shop number and warehouse; a number supplied by the caller is kept.
        if (number == null || number.isEmpty()) {
            NumberingRecord record = DataType.a();
            record.a(ordinal);
            record.a(Integer.valueOf(posId()));
            record.d(config.getString("Shop", "Number", "1"));
            record.b(config.getString("Sale", "Warehouse", "1"));
            record.b(ordinal);
            number = DataType.a(numbering.a(type), record);
        }
        // The stored record carries the final type, id and number, so a later read finds them in
        // Content as well as in the columns.
        DataMapBuilder saved = new DataMapBuilder(document).put("DocumentType", Integer.valueOf(type)).put("DocId", id).put("DocNumber", number);
        int[] key = IdConverter.a().b(id);
        // Deleting before inserting makes save an upsert: saving under an existing DocId replaces
        // that row instead of failing on a duplicate key.
        cn.execute("DELETE FROM Document WHERE PosId = :PosId AND DocId = :DocId", params(new Object[] { "PosId", Integer.valueOf(key[0]), "DocId",
                Integer.valueOf(key[1]) }));
        // Period is today's year and month, Total comes from total(), and Content is the whole
        // serialized record.
        cn.execute("INSERT INTO Document (PosId, DocId, DocumentType, Number, Period, DocNumber, DocDate, Total, Content) VALUES (:PosId, :DocId,"
                + " :DocumentType, :Number, :Period, :DocNumber, :DocDate, :Total, :Content)", params(new Object[] { "PosId", Integer.valueOf(key[0]),
                        "DocId", Integer.valueOf(key[1]), "DocumentType", Integer.valueOf(type), "Number", Integer.valueOf(ordinal), "Period",
                        today.a("yyyyMM"), "DocNumber", number, "DocDate", new Timestamp(System.currentTimeMillis()), "Total", total(saved),
                        "Content", DocumentContent.write(saved) }));
        // Callers receive only the id and the number, not the full saved record.
        return new DataMapBuilder().put("DocId", id).put("DocNumber", number);
    }

    private void store(DbConnection cn, Currency id, DataMapBuilder document) {
        int[] key = IdConverter.a().b(id);
        // Rewrites only Content; the number, date and total columns keep their stored values.
        cn.execute("UPDATE Document SET Content = :Content WHERE PosId = :PosId AND DocId = :DocId", params(new Object[] { "Content",
                DocumentContent.write(document), "PosId", Integer.valueOf(key[0]), "DocId", Integer.valueOf(key[1]) }));
    }

    private static Object total(DataRecord document) {
        // Prefers TotalRetailBrutto, falls back to Total, and stores zero when neither is present.
        String field = document.getValue("TotalRetailBrutto") != null ? "TotalRetailBrutto" : "Total";
        return document.getValue(field) == null ? java.math.BigDecimal.ZERO : document.getBigDecimal(field);
    }

    private static DataMapBuilder link(DataRecord saved, int type) {
        // Builds a link entry with the saved document's id and number; the link type need not
        // equal the document type, since packaging (type 1026) is linked as 25.
        return new DataMapBuilder().put("DocId", saved.getCurrency("DocId")).put("Type", Integer.valueOf(type)).put("DocNumber",
                saved.getString("DocNumber"));
    }

    /**
     * Faktura (31) z częścią fiskalną zapisaną jako WZ (17; przy DisableWriteDocItems zostaje ta
     * zapisana), dokumentem obrotu opakowaniami (1026) i wpłatami (KP, 18; wpłata za opakowania
     * w polu udrPaymentObrotOpakowaniami). Faktura dostaje powiązania 17, 18, 25 i 22 (źródło).
     */
    public DocumentRecord a(DataMapBuilder fiscal, ArrayList lines, DataMapBuilder invoice, DocumentRecord source, DocumentRecord payment,
            Currency paymentDocId, Currency orderDocId, List connected) {
        // Every save shares this connection with auto-commit off, so the WZ, packaging, pay-ins
        // and invoice commit together; any exception before commit leaves the transaction open,
        // and finally rolls it back.
        DbConnection cn = database.openConnection();
        try {
            cn.getConnection().setAutoCommit(false);
            DataRecordList links = new DataRecordList();
            DataMapBuilder result = new DataMapBuilder();
            // With DisableWriteDocItems the existing WZ id and number from fiscal are only linked;
            // otherwise fiscal is saved as type 17 carrying the invoice lines.
            DataMapBuilder wz = Boolean.TRUE.equals(fiscal.getBoolean("DisableWriteDocItems"))
                    ? new DataMapBuilder().put("DocId", fiscal.getCurrency("DocId")).put("DocNumber", fiscal.getString("DocNumber"))
                    : save(cn, new DataMapBuilder(fiscal).put("DocumentType", Integer.valueOf(17)).put("DocItems", new DataRecordList(lines)), 17);
            links.add(link(wz, 17));
            result.put("ResultWZ", wz);
            DataRecord packages = invoice.getRecord("udrObrotOpakowaniami");
            if (packages != null) {
                // The packaging record is removed from the invoice before the invoice is saved, so
                // it is stored only as its own document; its gross total and amount to pay are
                // copied onto the invoice instead.
                invoice.remove("udrObrotOpakowaniami");
                DataMapBuilder saved = save(cn, packages, 1026);
                links.add(link(saved, 25));
                result.put("obrotOpakDocId", saved.getCurrency("DocId")).put("OONumber", saved.getString("DocNumber"))
                        .put("OOTotalBrutto", packages.getBigDecimal("TotalRetailBrutto")).put("OOTotalToPay", packages.getBigDecimal("TotalToPay"));
                invoice.put("OOTotalBrutto", packages.getBigDecimal("TotalRetailBrutto")).put("OOTotalToPay", packages.getBigDecimal("TotalToPay"));
            }
            if (payment != null) {
                DataMapBuilder pay = new DataMapBuilder(payment);
                // The packaging pay-in is split off the main pay-in and, when present, saved as a
                // second type-18 document. A given paymentDocId overrides the pay-in's own DocId,
                // so save replaces that row.
                DataRecord packagePayment = pay.getRecord("udrPaymentObrotOpakowaniami");
                pay.remove("udrPaymentObrotOpakowaniami");
                if (paymentDocId != null) {
                    pay.put("DocId", paymentDocId);
                }
                DataMapBuilder saved = save(cn, pay, 18);
                links.add(link(saved, 18));
                result.put("ResultPayIn", saved);
                if (packagePayment != null) {
                    links.add(link(save(cn, packagePayment, 18), 18));
                }
            } else if (paymentDocId != null) {
                // Without a pay-in record, an existing pay-in id is still linked, with an empty
                // number.
                links.add(new DataMapBuilder().put("DocId", paymentDocId).put("Type", Integer.valueOf(18)).put("DocNumber", ""));
            }
            if (source != null) {
                links.add(new DataMapBuilder().put("DocId", source.getCurrency("DocId")).put("Type", Integer.valueOf(22)).put("DocNumber",
                        source.getString("DocNumber")));
            }
            // The invoice is saved last, so its ConnectedDocuments list already holds every link
            // made above.
            DataMapBuilder saved = save(cn, new DataMapBuilder(invoice).put("DocItems", new DataRecordList(lines)).put("ConnectedDocuments", links)
                    .put("OrderDocId", orderDocId).put("ConnectedDocumentTable", new DataRecordList(connected)), 31);
            cn.getConnection().commit();
            try {                                        // faktura do zaplecza; błąd eksportu nie cofa zapisu
                ReceiptStore.exportDocument(exportRecord(invoice, lines, saved, payment));
            } catch (DataException e) {
                AppState.getLogger().log(java.util.logging.Level.WARNING, "Eksport faktury do zaplecza: " + e.getMessage(), e);
            }
            // The result holds ResultWZ, the optional packaging fields, ResultPayIn when a pay-in
            // was saved, and the invoice's own DocId and DocNumber.
            return result.put("DocId", saved.getCurrency("DocId")).put("DocNumber", saved.getString("DocNumber"));
        } catch (SQLException e) {
            // Only SQL failures are wrapped here; a DataException from save passes through
            // unchanged, and in both cases finally rolls back.
            throw new DataException(e.getMessage(), e);
        } finally {
            if (cn.isInTransaction()) {
                cn.rollback();
            }
            cn.close();
        }
    }

    /**
     * Faktura w kluczach Receipt.toRecord do eksportu do zaplecza (Type 14): pozycje z wartości
     * brutto i VAT wierszy (opakowania jako kaucja), stawki VAT z brutto stawki, grupy GTU, zapłaty
     * formami płatności (zapłacona wpłatą payment, razem z jej wpłatą za opakowania), NIP nabywcy.
     * Sprzedaż zapisana fakturą nie ma paragonu, więc stany zmienia faktura.
     */
    private DataMapBuilder exportRecord(DataMapBuilder invoice, ArrayList lines, DataRecord saved, DataRecord payment) {
        // paid records whether a pay-in was given; it sets IsWZPaid and decides whether the
        // packaging pay-in's currencies are merged in.
        boolean paid = payment != null;
        DataRecord packagePayment = paid ? payment.getRecord("udrPaymentObrotOpakowaniami") : null;
        DataRecordList items = new DataRecordList();
        HashMap rates = new HashMap();
        java.math.BigDecimal deposit = java.math.BigDecimal.ZERO;
        java.util.TreeSet groups = new java.util.TreeSet();             // grupy GTU pozycji, jak GrupyGTU paragonu
        for (int i = 0; i < lines.size(); i++) {
            DataRecord line = (DataRecord) lines.get(i);
            if (line.getString("Gtu") != null && !line.getString("Gtu").isEmpty()) {
                groups.add(line.getString("Gtu"));
            }
            DataRecord vatRate = line.getRecord("Vat");
            // Tax-free lines are keyed as rate -1; other lines use the integer part of the rate,
            // such as 23.
            int rate = Boolean.TRUE.equals(vatRate.getBoolean("isTaxFree")) ? -1 : vatRate.getBigDecimal("NumericValue").intValue();
            // Line gross is the amount minus the discount, and net is that gross minus the line
            // VAT: 123.00 gross with 23.00 VAT gives 100.00 net.
            java.math.BigDecimal brutto = line.getBigDecimal("AmountBrutto").subtract(line.getBigDecimal("DiscountValue"));
            java.math.BigDecimal netto = brutto.subtract(line.getBigDecimal("VatAmount"));
            ProductType type = catalog.getProduct(line.getCurrency("ProductId")).getProductType();
            items.add(new DataMapBuilder().put("ReceiptItemId", Integer.valueOf(i + 1)).put("ProductId", line.getInteger("ProductId"))
                    .put("ProductName", line.getString("ProductName")).put("Barcode", line.getString("Barcode")).put("ProductType", Integer.valueOf(type.getValue()))
                    .put("Quantity", line.getBigDecimal("Quantity")).put("Price", line.getBigDecimal("PriceBrutto")).put("BasePrice", line.getBigDecimal("PriceBaseBrutto"))
                    .put("VatRateValue", Integer.valueOf(rate)).put("TotalBrutto", brutto).put("TotalNetto", netto).put("IsLotClear", Boolean.FALSE));
            if (type == ProductType.v01_PACKAGE) {             // kaucja jak na paragonie: poza stawkami i sumami faktury
                deposit = deposit.add(brutto);
                continue;
            }
            // Gross is accumulated per rate key: two 23% lines of 61.50 each give 123.00 under key
            // 23.
            java.math.BigDecimal sum = (java.math.BigDecimal) rates.get(Integer.valueOf(rate));
            rates.put(Integer.valueOf(rate), sum == null ? brutto : sum.add(brutto));
        }
        DataRecordList vatRates = new DataRecordList();
        for (Object rate : rates.keySet()) {                 // VAT z brutto stawki, jak na wydruku faktury
            java.math.BigDecimal sum = (java.math.BigDecimal) rates.get(rate);
            java.math.BigDecimal vat = TaxCalculator.vatFromGross(TNumbersFactory.createNumber(((Integer) rate).intValue()),
                    TNumbersFactory.createNumber(sum)).round(2).asBigDecimal();
            // Net per rate is the summed gross minus the rounded VAT, so netto plus vat always
            // equals the gross sum.
            vatRates.add(new DataMapBuilder().put("VatRateExtId", String.valueOf(rate)).put("netto", sum.subtract(vat)).put("vat", vat));
        }
        DataRecordList payments = new DataRecordList();
        DataRecordList currencies = invoice.getRecordList("CurrencyInfo");
        DataRecordList packageCurrencies = packagePayment == null ? new DataRecordList() : packagePayment.getRecordList("CurrencyInfo");
        // Each invoice currency becomes one payment entry. Packaging pay-in entries with the same
        // Currency id are added into its Total and TotalInCurrency, and their forms are listed
        // after the invoice's own.
        for (int i = 0; currencies != null && i < currencies.size(); i++) {
            DataRecord currency = (DataRecord) currencies.get(i);
            DataMapBuilder merged = new DataMapBuilder(currency);
            ArrayList sources = new ArrayList(java.util.Collections.singletonList(currency));
            for (int j = 0; j < packageCurrencies.size(); j++) {         // wpłata za opakowania w tej walucie
                DataRecord packages = (DataRecord) packageCurrencies.get(j);
                if (packages.getInteger("Currency").equals(currency.getInteger("Currency"))) {
                    sources.add(packages);
                    merged.put("Total", merged.getBigDecimal("Total").add(packages.getBigDecimal("Total")))
                            .put("TotalInCurrency", merged.getBigDecimal("TotalInCurrency").add(packages.getBigDecimal("TotalInCurrency")));
                }
            }
            DataRecordList forms = new DataRecordList();
            for (int k = 0; k < sources.size(); k++) {
                DataRecordList source2 = ((DataRecord) sources.get(k)).getRecordList("PaymentForms");
                for (int j = 0; source2 != null && j < source2.size(); j++) {
                    DataRecord form = (DataRecord) source2.get(j);
                    // Each form's type is looked up in PaymentForm by its id, one query per form;
                    // change is always exported as zero.
                    forms.add(new DataMapBuilder().put("paymentformtype", database.rows("SELECT Type FROM PaymentForm WHERE PaymentFormId = :Id",
                            "Id", form.getInteger("PaymentForm")).get(0).getInteger("Type"))
                            .put("PaymentFormExtId", form.getString("PaymentForm")).put("Value", form.getBigDecimal("Value")).put("Change", java.math.BigDecimal.ZERO));
                }
            }
            // Every currency entry is marked as default, with an empty external currency id.
            payments.add(merged.put("CurrencyExtId", "").put("IsDefault", Boolean.TRUE).put("PaymentForms", forms));
        }
        java.math.BigDecimal brutto = invoice.getBigDecimal("TotalRetailBrutto");
        // The buyer's NIP comes from the tax payer's customer row; a missing TaxPayerId, or an id
        // with no row, exports an empty NIP.
        Customer buyer = invoice.getCurrency("TaxPayerId") == null ? null : N().a(invoice.getCurrency("TaxPayerId"));
        // TotalToPay adds the packaging deposit to the invoice gross, so 100.00 plus a 0.50
        // deposit gives 100.50. DateTime falls back to the current time when the invoice has no
        // DocDate.
        return new DataMapBuilder().put("Type", Integer.valueOf(14)).put("PosId", Integer.valueOf(posId())).put("LocalPosId", Integer.valueOf(posId()))
                .put("SystemNumber", saved.getInteger("DocId")).put("DocNumber", saved.getString("DocNumber"))
                .put("DateTime", invoice.getValue("DocDate") == null ? new java.util.Date() : invoice.getDateTime("DocDate"))
                .put("OperatorId", Integer.valueOf(config.getInt("Sale", "OperatorId", 1))).put("IsActive", Integer.valueOf(1))
                .put("TotalBrutto", brutto).put("TotalToPay", brutto.add(deposit)).put("DepositSold", deposit)
                .put("TotalNetto", invoice.getBigDecimal("TotalRetailNetto")).put("TotalVat", invoice.getBigDecimal("TotalRetailVat"))
                .put("CustomerExtId", invoice.getString("CustomerId")).put("TaxPayerExtId", invoice.getString("TaxPayerId")).put("PrinterStatus", Integer.valueOf(0))
                .put("DocItems", items).put("VatRateInfo", vatRates).put("GrupyGTU", String.join(",", groups)).put("CurrencyInfo", payments).put("IsWZPaid", Boolean.valueOf(paid))
                .put("DocumentDescription", new DataMapBuilder().put("CustomerNip", buyer == null ? "" : buyer.getNip()));
    }

    public void a(Integer posId, Integer number, Integer meaning, String text) {
        // Stores one text attribute with the given meaning for a document number; a storage
        // failure is rethrown as the unchecked DataException.
        DocumentAttribute attribute = new DocumentAttribute();
        attribute.setDocumentId(number.intValue());
        attribute.setMeaning(meaning.intValue());
        attribute.setText(text);
        try {
            attribute.save(true, database.openConnection(), true);
        } catch (DataAccessException e) {
            throw new DataException(e.getMessage(), e);
        }
    }

    // Wymiana dokumentów z zapleczem (PcmExchangeManager): dokumenty oflagowane przez zaplecze
    // w tabeli DocumentExchange, powiązania dokumentów w ich polach ConnectedDocumentTable
    // (wychodzące) i DocumentTable (przychodzące), parametry zaplecza w ustawieniach [_pcm].
    //---------------------------------------------------------------------------------------------

    public List fetchDocuments(int[] types) throws DocumentFetchException {
        try {
            List found = new ArrayList();
            // Lists exchange rows not in state 4, in till and receipt order, keeping those whose
            // type appears in types. A -1 entry matches any type, and a row is added only once
            // even when several entries match.
            for (Object row : rows("SELECT PosId, ReceiptId, DocumentType FROM DocumentExchange WHERE State <> 4 ORDER BY PosId, ReceiptId", new Object[0])) {
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == -1 || types[i] == ((DataRecord) row).getInteger("DocumentType").intValue()) {
                        found.add(row);
                        break;
                    }
                }
            }
            return found;
        } catch (DataException e) {
            throw new DocumentFetchException(e.getMessage(), e);
        }
    }

    public DbCursor openDocuments(int type) {
        // The same state filter for a single type, returned as a cursor over the rows.
        return new DbCursor(rows("SELECT PosId, ReceiptId FROM DocumentExchange WHERE DocumentType = :DocumentType AND State <> 4 ORDER BY PosId,"
                + " ReceiptId", new Object[] { "DocumentType", Integer.valueOf(type) }));
    }

    public void setState(Currency id, int state) {
        int[] key = IdConverter.a().b(id);
        // State 4 rows drop out of both fetchDocuments and openDocuments.
        database.execute("UPDATE DocumentExchange SET State = :State WHERE PosId = :PosId AND ReceiptId = :ReceiptId", "State", Integer.valueOf(state),
                "PosId", Integer.valueOf(key[0]), "ReceiptId", Integer.valueOf(key[1]));
    }

    public Currency[] findRelated(Currency id, boolean outgoing, int type) {
        // Reads outgoing links from ConnectedDocumentTable, or incoming ones from DocumentTable,
        // and keeps those of the given type. With none found, the result is a one-element array
        // holding an empty id rather than an empty array, so callers must test isEmpty.
        DataRecordList links = a(id, (WaitHandle) null).getList(outgoing ? "ConnectedDocumentTable" : "DocumentTable");
        ArrayList found = new ArrayList();
        for (int i = 0; links != null && i < links.size(); i++) {
            DataRecord link = (DataRecord) links.get(i);
            if (link.getInteger("Type").intValue() == type) {
                found.add(link.getCurrency("DocId"));
            }
        }
        return found.isEmpty() ? new Currency[] { new Currency() } : (Currency[]) found.toArray(new Currency[0]);
    }

    /** Dokument o DocId z pól changes, z ich wartościami. */
    private void update(DbConnection cn, DataRecord changes) {
        // Each field of changes, including DocId and any null value, overwrites the stored field;
        // Content is then rewritten.
        Currency id = changes.getCurrency("DocId");
        DataMapBuilder document = (DataMapBuilder) a(id, (WaitHandle) null);
        String[] fields = changes.getFieldNames();
        for (int i = 0; i < fields.length; i++) {
            document.put(fields[i], changes.getValue(fields[i]));
        }
        store(cn, id, document);
    }

    /**
     * Uzgodnienie dokumentu w jednej transakcji: dokument docelowy dostaje pola target (pozycje
     * z DocItems2), created jest zapisany jako nowy dokument (albo pod swoim DocId), dokumenty
     * powiązane dostają pola connected, a stany towarów (Product.StockAmount) zmieniają się
     * o ilości korekty stock.
     */
    public void saveDocuments(DataMapBuilder target, DataMapBuilder created, DataMapBuilder[] connected, int type, DataArrayBuilder stock) {
        // All updates, the new document and the stock corrections share one transaction; a failure
        // before commit is rolled back in finally.
        DbConnection cn = database.openConnection();
        try {
            cn.getConnection().setAutoCommit(false);
            DataMapBuilder changes = new DataMapBuilder(target);
            // The reconciled items arrive in DocItems2 and replace DocItems; removing DocItems2
            // keeps it out of the stored record.
            changes.put("DocItems", changes.remove("DocItems2"));
            update(cn, changes);
            // created is saved with type 1018 unless it carries its own DocumentType.
            save(cn, created, 1018);
            for (int i = 0; i < connected.length; i++) {
                update(cn, connected[i]);
            }
            for (int i = 0; i < stock.size(); i++) {
                DataRecord row = (DataRecord) stock.get(i);
                // The quantity is added to the stock, so a negative correction lowers it.
                cn.execute("UPDATE Product SET StockAmount = StockAmount + :Quantity WHERE ProductId = :ProductId", params(new Object[] { "Quantity",
                        row.getBigDecimal("correcteddeliveryquantity"), "ProductId", Integer.valueOf(row.getCurrency("ProductId").getId()) }));
            }
            cn.getConnection().commit();
        } catch (SQLException e) {
            throw new DataException(e.getMessage(), e);
        } finally {
            if (cn.isInTransaction()) {
                cn.rollback();
            }
            cn.close();
        }
    }

    public DataRecord getSetting(PcmParameter option) {
        // Back-office parameters are read from the [_pcm] section by the option's name; an empty
        // or missing value gives null instead of an empty record.
        String value = config.getString("_pcm", option.toString(), "");
        return value.isEmpty() ? null : new DataMapBuilder().put("value", value);
    }

    /**
     * Eksport dokumentu kasy do zaplecza: kopia dokumentu z pozycjami items zapisana pod pcId (pusty:
     * pod nowym numerem), powiązana z dokumentem kasy powiązaniem rodzaju 0.
     * @return numer dokumentu zaplecza
     */
    public String exportDocument(Currency deviceId, Currency pcId, ExportOptions opts, DataRecordList items, String pipeName) throws ExchangeException {
        // Reading the source, saving the copy and updating the source share one transaction, so
        // either both documents change or neither does.
        DbConnection cn = database.openConnection();
        try {
            cn.getConnection().setAutoCommit(false);
            DataMapBuilder source = (DataMapBuilder) a(deviceId, (WaitHandle) null);
            DataRecordList incoming = new DataRecordList();
            incoming.add(new DataMapBuilder().put("Type", Integer.valueOf(0)).put("DocId", deviceId));
            // The copy drops its number so save generates one, links back to the till document as
            // an incoming type-0 link, and starts with no outgoing links; an empty pcId makes save
            // pick a new id.
            DataMapBuilder exported = save(cn, new DataMapBuilder(source).put("DocId", pcId).put("DocNumber", null).put("DocItems", items)
                    .put("ConnectedDocumentTable", new DataRecordList()).put("DocumentTable", incoming), 0);
            // The till document then gains an outgoing type-0 link to the copy.
            DataRecordList outgoing = source.getList("ConnectedDocumentTable") == null ? new DataRecordList() : source.getList("ConnectedDocumentTable");
            outgoing.add(new DataMapBuilder().put("Type", Integer.valueOf(0)).put("DocId", exported.getCurrency("DocId")));
            store(cn, deviceId, source.put("ConnectedDocumentTable", outgoing));
            cn.getConnection().commit();
            return exported.getString("DocNumber");
        } catch (SQLException | DataException e) {
            // DataException is wrapped too, so a missing source document reaches the caller as
            // ExchangeException.
            throw new ExchangeException(e.getMessage(), e);
        } finally {
            if (cn.isInTransaction()) {
                cn.rollback();
            }
            cn.close();
        }
    }

    public void updateDocument(Currency id, DateValue operationDate, DateValue issueDate, boolean pcmUpdate) throws ExchangeException {
        DbConnection cn = database.openConnection();
        try {
            // Sets the two dates and the PcmUpdate flag on the stored document through update, on
            // a connection closed in finally.
            update(cn, new DataMapBuilder().put("DocId", id).put("OperationDate", operationDate).put("IssueDateTime", issueDate).put("PcmUpdate",
                    Boolean.valueOf(pcmUpdate)));
        } catch (DataException e) {
            throw new ExchangeException(e.getMessage(), e);
        } finally {
            cn.close();
        }
    }

    /** System wymiany utworzony przy starcie (PcmExchangeManager.getInstance). */
    public ExchangeService getExchangeService() {
        // Delegates to PcmExchangeManager.getInstance with this context and the settings.
        return PcmExchangeManager.getInstance(this, null, config, null);
    }

    // Usługi dokumentów
    //---------------------------------------------------------------------------------------------

    public ReceiptRules V() {
        // Each accessor here returns a fresh helper; none of the helpers has fields of its own, so
        // they read settings or tables on every call.
        return new ReceiptRules();
    }

    /** To samo co V(). */
    public ReceiptRules getReceiptRules() {
        return V();
    }

    /** Numer kasy. */
    public int Y() {
        return posId();
    }

    /** Identyfikator kasy. */
    public Currency Z() {
        // The till id as a one-part identifier: till 3 gives an id whose toString is "3".
        return new Currency(posId());
    }

    public CustomerRegistry N() {
        return new CustomerRegistry();
    }

    public StockLookup F() {
        return new StockLookup();
    }

    public PayInRegistry K() {
        return new PayInRegistry();
    }

    public DocContexts O() {
        return new DocContexts();
    }

    /**
     * Reguły dokumentów z ustawień: d(sekcja, klucz) wartość ustawienia (np. [_pcm]), q()
     * sprawdzanie statusu VAT klienta ([Invoice] VatPayerCheck), y() opakowania na fakturze
     * ([Invoice] PackagesOnInvoice), t() osobne rozliczenie opakowań ([Invoice] PackageSettlement),
     * z() i A() zakres rozliczenia opakowań przy gotówce i karcie, d() partie ([Sale] Lots),
     * a(b) drukarki kas (tabela Printer).
     */
    public class ReceiptRules {

        public String d(String section, String key) {
            return config.getString(section, key, "");
        }

        public ReceiptPolicy q() {
            // Enum valueOf throws IllegalArgumentException when the setting holds a name that is
            // not a constant; unset settings use the defaults shown.
            return ReceiptPolicy.valueOf(config.getString("Invoice", "VatPayerCheck", "WARNING"));
        }

        public ReceiptPolicy y() {
            return ReceiptPolicy.valueOf(config.getString("Invoice", "PackagesOnInvoice", "NO"));
        }

        /** To samo co y(). */
        public ReceiptPolicy getPolicy() {
            return y();
        }

        /** Zakres rozliczenia opakowań przy gotówce (jak z()). */
        public PointsRule2 getCardPointsRule() {
            return z();
        }

        /** Zakres rozliczenia opakowań przy karcie (jak A()). */
        public PointsRule2 getInvoicePointsRule() {
            return A();
        }

        public ConfirmMode t() {
            return ConfirmMode.valueOf(config.getString("Invoice", "PackageSettlement", "YES"));
        }

        public PointsRule2 z() {
            return PointsRule2.valueOf(config.getString("Invoice", "CashPackageScope", "ALWAYS"));
        }

        public PointsRule2 A() {
            return PointsRule2.valueOf(config.getString("Invoice", "CardPackageScope", "ONLY_OWN_INVOICE"));
        }

        public boolean d() {
            // Lots are off unless [Sale] Lots is set.
            return config.getBoolean("Sale", "Lots", false);
        }

        public OfflineTransactionIterator a(boolean all) {
            // Iterates the Printer table in id order.
            return new OfflineTransactionIterator(rows("SELECT PrinterId, Name FROM Printer ORDER BY PrinterId", new Object[0]));
        }
    }

    /** Klienci (tabela Customer). */
    public class CustomerRegistry {

        /** Klient o danym identyfikatorze; null, gdy go nie ma. */
        public Customer a(Currency id) {
            // Matches only on the last part of the id, so the till part of a two-part id is
            // ignored; the id must not be null.
            List found = rows("SELECT * FROM Customer WHERE CustomerId = :CustomerId", new Object[] { "CustomerId", Integer.valueOf(id.getId()) });
            return found.isEmpty() ? null : new Customer((DataRecord) found.get(0));
        }

        /** Klient o danym NIP; null, gdy go nie ma. */
        public Customer findByNip(String nip) {
            // Dashes are stripped on both sides, so "12-34" and "1234" find the same row; spaces
            // are only trimmed from the ends of the argument.
            List found = rows("SELECT * FROM Customer WHERE REPLACE(Nip, '-', '') = :Nip", new Object[] { "Nip", nip.replace("-", "").trim() });
            return found.isEmpty() ? null : new Customer((DataRecord) found.get(0));
        }

        /** Klient dokumentu jest zapisany w bazie z chwilą wyboru: nie ma czego dopisywać. */
        public void a(Customer customer) {
            // Only checks that the customer exists, throwing DataException when it does not;
            // nothing is written.
            if (a(customer.getId()) == null) {
                throw new DataException("Brak klienta " + customer.getId());
            }
        }
    }

    /** Stany i ceny towarów. */
    public class StockLookup {

        /** Stan towaru. */
        public INumber a(Currency productId) {
            try {
                // Stock comes from the shared stock manager; its DatabaseException is rethrown
                // unchecked as DataException.
                return ExtTypes.getInstance().getStockManager().getStock(productId);
            } catch (DatabaseException e) {
                throw new DataException(e.getMessage(), e);
            }
        }

        /** Towary zbiorcze faktury gastronomicznej wg stawki VAT ([Invoice] GastroProducts, np. 8=8,-1=12). */
        public HashMap c(int variant) {
            HashMap mapping = new HashMap();
            // Parses comma-separated key=value pairs, trimming both sides and skipping entries
            // that do not split into exactly two parts; "8=8,-1=12" gives {"8":"8", "-1":"12"},
            // with keys and values kept as strings.
            String[] pairs = config.getString("Invoice", "GastroProducts", "").split(",");
            for (int i = 0; i < pairs.length; i++) {
                String[] pair = pairs[i].split("=");
                if (pair.length == 2) {
                    mapping.put(pair[0].trim(), pair[1].trim());
                }
            }
            return mapping;
        }

        /** Cena towaru z kartoteki (brutto) pomniejszona o rabat kwoty. */
        public PaymentAmount a(PaymentAmount amount, boolean gross) {
            Product product = catalog.getProduct(amount.getProductId());
            // The price is the product's Price1 minus the amount's discount: 10.00 less 1.50 gives
            // 8.50.
            return amount.priced(product.getPrice1().subtract(amount.getDiscount()));
        }
    }

    /** Wpłaty (KP) i dane sprzedawcy. */
    public class PayInRegistry {

        /** Zapisana wpłata o danym identyfikatorze. */
        public PaymentFormRecord j(Currency id) {
            // Reads the stored document through the outer class's reader, so an unknown id throws
            // DataException.
            return new PaymentFormRecord(DataContext.this.a(id, (WaitHandle) null));
        }

        /** Dane sprzedawcy z ustawień [Shop]. */
        public CompanyInfo j() throws DatabaseException {
            return CompanyInfo.fromSettings(config);
        }

        /** Początek okresu otwartego kasy ([_pcm] periodStart); null, gdy nie ustawiony. */
        public DateValue a(int posId) {
            String start = config.getString("_pcm", "periodStart", "");
            // Parsed with DateUtils.a; an empty setting returns null.
            return start.isEmpty() ? null : DateUtils.a(start);
        }
    }

    /** Konteksty wydruku dokumentów. */
    public class DocContexts {

        /** Kontekst dokumentu: jego numer z tabeli Document ("" dla niezapisanego). */
        public DocContext a(Currency id) {
            // A null id gives a context with no id and an empty number; an id with no stored row
            // also gets an empty number.
            if (id == null) {
                return new DocContext(null, "");
            }
            int[] key = IdConverter.a().b(id);
            List found = rows("SELECT DocNumber FROM Document WHERE PosId = :PosId AND DocId = :DocId", new Object[] { "PosId", Integer.valueOf(key[0]),
                    "DocId", Integer.valueOf(key[1]) });
            return new DocContext(id, found.isEmpty() ? "" : ((DataRecord) found.get(0)).getString("DocNumber"));
        }
    }
}

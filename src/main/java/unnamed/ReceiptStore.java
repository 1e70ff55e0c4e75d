/*
 * Stores till receipts in the local database and exports finished ones to the back-office tables.
 * save writes a receipt's header with its own insert or update SQL, then its items, per-item info
 * records and descriptions, all in one transaction. load reads them back in key order, resolves
 * products through the catalog and gives set components back to their sets. export runs
 * exportDocument in a separate committed transaction, then stores the returned DocId as the
 * receipt's ExternalId along with per-category and per-VAT-rate totals. The refund part saves
 * refund receipts linked to source items through ItemRelatedInfo records, and works out already
 * refunded quantities from back-office copies, saved refunds and documents of type 1026.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Paragony w bazie kasy. save zapisuje paragon jego własnym SQL-em (nowy albo zmieniony, np.
 * ponownie zaparkowany rachunek stolika) razem z pozycjami, rekordami dodatkowymi pozycji
 * (ReceiptItemInfo) i opisami (ReceiptDescription); load odczytuje go z powrotem z towarami
 * z katalogu, a składniki zestawów wracają do swoich zestawów. Z paragonem zapisują się w TekstDok
 * liczba i wartość jego pozycji wg grup towarów (pierwsza grupa) i stawek VAT (druga grupa).
 */
public class ReceiptStore implements ReceiptSink {

    /**
     * This WHERE clause is shared by many queries, and each query that uses it must bind both
     * PosId and ReceiptId, as key() does.
     */
    private static final String KEY = " WHERE PosId = :PosId AND ReceiptId = :ReceiptId";

    private final DbConnectionSource database;
    private final ProductCatalog catalog;

    public ReceiptStore(DbConnectionSource database, ProductCatalog catalog) {
        this.database = database;
        this.catalog = catalog;
    }

    /**
     * Callers such as export and savePayment append further parameters to the returned list before
     * executing.
     */
    private static List key(int posId, int receiptId) {
        List key = ParamPair.createList();
        key.add(ParamPair.of("PosId", Integer.valueOf(posId)));
        key.add(ParamPair.of("ReceiptId", Integer.valueOf(receiptId)));
        return key;
    }

    /**
     * Turns each field of the record into a named parameter, so the record's field names must
     * match the placeholders of the statement it feeds.
     */
    private static List params(DataRecord record) {
        List params = ParamPair.createList();
        String[] fields = record.getFieldNames();
        for (int i = 0; i < fields.length; i++) {
            params.add(ParamPair.of(fields[i], record.getValue(fields[i])));
        }
        return params;
    }

    /** Numer następnego paragonu kasy: następny numer kasy, wspólny z dokumentami (DataContext.nextNumber). */
    public int nextReceiptId(int posId) {
        DbConnection cn = database.openConnection();
        try {
            return AppState.az().nextNumber(cn, posId, true);
        } finally {
            cn.close();
        }
    }

    /** Zapis w jednej transakcji. Pozycje dostają przy zapisie nowe identyfikatory. */
    public void save(Receipt receipt) {
        DbConnection cn = database.openConnection();
        try {
            // With autocommit off, the header, items, info records and descriptions are committed
            // together at the end, or rolled back in finally.
            cn.getConnection().setAutoCommit(false);
            List key = key(receipt.getPosId(), receipt.getReceiptId());
            // Whether a row exists for the key decides between insert and update. On update, all
            // item, info and description rows of the receipt are deleted first, along with
            // TekstDok entries 5000 to 5999 under its ExternalId, so rewriting them does not
            // duplicate anything.
            if (ProductCatalog.rows(cn, "SELECT ReceiptId FROM Receipt" + KEY, key).isEmpty()) {
                cn.execute(receipt.getInsertSql(true), receipt.getInsertParams());
            } else {
                cn.execute(receipt.getUpdateSql(true), receipt.getUpdateParams());
                cn.execute("DELETE FROM ReceiptItem" + KEY, key);
                cn.execute("DELETE FROM ReceiptItemInfo" + KEY, key);
                cn.execute("DELETE FROM ReceiptDescription" + KEY, key);
                List doc = ParamPair.createList();
                doc.add(ParamPair.of("ExternalId", Integer.valueOf(receipt.getExternalId())));
                cn.execute("DELETE FROM TekstDok WHERE DokId = :ExternalId AND Znaczenie >= 5000 AND Znaczenie <= 5999", doc);
            }
            for (int i = 0; i < receipt.getItemCount(); i++) {
                ReceiptItem3 item = receipt.getItem(i);
                cn.execute(item.toInsertSql(receipt.isVatmarkup()), item.getInsertParams());
                // After each insert, the new item id is read back as MAX(ReceiptItemId) for this
                // receipt. This holds only if every newly inserted item gets the highest id the
                // receipt has.
                DataRecord id = (DataRecord) ProductCatalog.rows(cn, "SELECT MAX(ReceiptItemId) AS Id FROM ReceiptItem" + KEY, key).get(0);
                item.setReceiptItemId(id.getInteger("Id").intValue());
            }
            // This second pass runs only after every item has its new id, because a parent set
            // item may come after its component in the list.
            for (int i = 0; i < receipt.getItemCount(); i++) {
                ReceiptItem3 item = receipt.getItem(i);
                // Powiązanie ze zestawem wskazuje nowy identyfikator pozycji zestawu.
                if (item.getParentItem() != null) {
                    item.applyRecord(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), item.getReceiptItemId(),
                            ItemRecordType.it11_ParentReceiptItemId, 0, String.valueOf(item.getParentItem().getReceiptItemId())));
                }
                // Each ItemMerger from toRecords holds several DataRecords, and each one becomes
                // one ReceiptItemInfo row through params.
                for (Iterator records = item.toRecords().iterator(); records.hasNext();) {
                    for (Iterator rows = ((ItemMerger) records.next()).getRecords().iterator(); rows.hasNext();) {
                        cn.execute("INSERT INTO ReceiptItemInfo (PosId, ReceiptId, ReceiptItemId, Type, Idx, \"Value\") "
                                + "VALUES (:PosId, :ReceiptId, :ReceiptItemId, :Type, :Idx, :Value)", params((DataRecord) rows.next()));
                    }
                }
            }
            // toParams gives one DocumentRecord per description row; its fields must supply PosId,
            // ReceiptId, Type, Idx and Text.
            DocumentRecord[] descriptions = receipt.toParams();
            for (int i = 0; i < descriptions.length; i++) {
                cn.execute("INSERT INTO ReceiptDescription (PosId, ReceiptId, Type, Idx, Text) "
                        + "VALUES (:PosId, :ReceiptId, :Type, :Idx, :Text)", params(descriptions[i]));
            }
            cn.getConnection().commit();
            // The changed flag is cleared only after a successful commit. A failed save leaves the
            // flag untouched.
            receipt.setChanged(false);
        } catch (SQLException e) {
            throw new DataException(e.getMessage(), e);
        } finally {
            if (cn.isInTransaction()) {
                cn.rollback();
            }
            cn.close();
        }
    }

    /**
     * Eksport zakończonego dokumentu do tabel zaplecza w bazie programu (ReceiptExporter.sendReceipt)
     * w jednej transakcji: rekord w kluczach Receipt.toRecord (Type: 1 paragon, 14 faktura,
     * 17 zwrot, ...), kasa zaplecza o numerze PosId rekordu (bez niego LocalPosId; tabela Kasa). Rodzaj, którego się nie
     * eksportuje, daje null; błąd wycofuje transakcję i wychodzi jako DataException.
     * @return DocId, DocNumber i ExternalId dokumentu zaplecza
     */
    public static DataMapBuilder exportDocument(DataRecord record) {
        // Uses the application-wide database and logger instead of this store's source, so the
        // method needs no instance.
        DbConnection cn = AppState.getDatabase().openConnection();
        try {
            cn.getConnection().setAutoCommit(false);
            // The back-office till is the Kasa row whose NrKasy equals posNumber(record), which is
            // PosId or, when that is 0, LocalPosId. pos may be null when no till matches, and it
            // is passed to sendReceipt as is.
            DataRecord pos = TableRow.first(cn, "SELECT KasaId, MagId FROM Kasa WHERE NrKasy = :PosId", "PosId",
                    Integer.valueOf(ReceiptRequestBuilder.posNumber(record)));
            // The StockUpdater is built on the same connection, so stock changes and document rows
            // are committed or rolled back together.
            DataMapBuilder result = ReceiptExporter.sendReceipt(record, AppState.getLogger(), new ExportContext(new ExternalIdMapper(), false), pos,
                    null, new ReceiptFlags(), new StockUpdater(cn), cn);
            cn.getConnection().commit();
            return result;
        } catch (Exception e) {
            throw new DataException(e.getMessage(), e);
        } finally {
            if (cn.isInTransaction()) {
                cn.rollback();
            }
            cn.close();
        }
    }

    /** Eksport zapisanego paragonu (exportDocument); identyfikator dokumentu zaplecza staje się jego ExternalId. */
    public void export(Receipt receipt) {
        export(receipt, "");
    }

    /** Jak export(receipt); zwrot podaje dokument zaplecza paragonu, którego dotyczy (OrgReceiptExternalId). */
    public void export(Receipt receipt, String originalExternalId) {
        try {
            // A null originalExternalId fails at isEmpty; the one-argument export passes an empty
            // string, so no link is set.
            FieldMap record = (FieldMap) receipt.toRecord();
            if (!originalExternalId.isEmpty()) {
                record.set("OrgReceiptExternalId", originalExternalId);
            }
            DataMapBuilder result = exportDocument(record);
            // A null result, meaning a document type that is not exported, leaves both the receipt
            // and its stored row unchanged.
            if (result != null) {
                // This update runs on a separate connection after the export transaction has
                // already committed, so a failure from here on does not undo the back-office
                // document.
                receipt.setExternalId(result.getInteger("DocId").intValue());
                List params = key(receipt.getPosId(), receipt.getReceiptId());
                params.add(ParamPair.of("ExternalId", result.getInteger("DocId")));
                DbConnection cn = database.openConnection();
                try {
                    cn.execute("UPDATE Receipt SET ExternalId = :ExternalId" + KEY, params);
                    // liczba i wartość pozycji wg grup towarów i stawek VAT: atrybuty (TekstDok) dokumentu zaplecza
                    AmountGroups groups = new AmountGroups(this);
                    for (int i = 0; i < receipt.getItemCount(); i++) {
                        ReceiptItem3 item = receipt.getItem(i);
                        if (!item.isStorno() && item.getProduct().getCategory().getId() != null) {
                            groups.addToFirstGroup(item.getProduct().getCategory().getId(), item.getTotalBrutto());
                        }
                        if (!item.isStorno() && item.getVatRate().getVatRateId() != null) {
                            groups.addToSecondGroup(item.getVatRate().getVatRateId(), item.getTotalBrutto());
                        }
                    }
                    groups.sendEntries(cn, receipt.getExternalId());
                } finally {
                    cn.close();
                }
            }
        } catch (ComparisonException | DataAccessException e) {
            throw new DataException(e.getMessage(), e);
        }
    }

    /** Zapłata zapisanego paragonu kwotą do zapłaty formą płatności (PaymentForm) o danym identyfikatorze. */
    public void savePayment(Receipt receipt, int paymentFormId) {
        // Pays the whole getTotalToPay amount as a single ReceiptPayment row.
        savePayment(receipt, paymentFormId, receipt.getTotalToPay());
    }

    /** Płatność zapisanego dokumentu kwotą amount (wypłata zwrotu: ujemna) formą płatności o danym identyfikatorze. */
    public void savePayment(Receipt receipt, int paymentFormId, INumber amount) {
        // Inserts one row per call without looking for earlier payments of the receipt.
        List params = key(receipt.getPosId(), receipt.getReceiptId());
        params.add(ParamPair.of("PaymentFormId", Integer.valueOf(paymentFormId)));
        params.add(ParamPair.of("Amount", amount));
        DbConnection cn = database.openConnection();
        try {
            cn.execute("INSERT INTO ReceiptPayment (PosId, ReceiptId, PaymentFormId, Amount) VALUES (:PosId, :ReceiptId, :PaymentFormId, :Amount)", params);
        } finally {
            cn.close();
        }
    }

    /** Paragon z bazy; null, gdy go nie ma. */
    public Receipt load(int posId, int receiptId) {
        DbConnection cn = database.openConnection();
        try {
            List key = key(posId, receiptId);
            // Only the first matching Receipt row is used to build the receipt.
            List found = ProductCatalog.rows(cn, "SELECT * FROM Receipt" + KEY, key);
            if (found.isEmpty()) {
                return null;
            }
            Receipt receipt = new Receipt((DocumentRecord) found.get(0));
            // Items are added in ReceiptItemId order, which is the order in which save inserted
            // them, so item indexes follow the saved order.
            for (DataRecord row : ProductCatalog.rows(cn, "SELECT * FROM ReceiptItem" + KEY + " ORDER BY ReceiptItemId", key)) {
                Product product = catalog.getProduct(new Currency(row.getInteger("ProductId").intValue()));
                receipt.addItem(new ReceiptItem3(receipt, row, product, catalog.getVatRates()));
            }
            // Info records are merged once all items exist, ordered by item, Type and Idx. Set
            // components are returned next, and descriptions are loaded after that.
            receipt.mergeItems(records(ProductCatalog.rows(cn, "SELECT * FROM ReceiptItemInfo" + KEY + " ORDER BY ReceiptItemId, Type, Idx", key)));
            returnComponentsToSets(receipt);
            receipt.loadDescriptions(records(ProductCatalog.rows(cn, "SELECT * FROM ReceiptDescription" + KEY + " ORDER BY Type, Idx", key)));
            // Clearing the flag last makes it reflect the stored state, whatever the earlier calls
            // did to it.
            receipt.setChanged(false);
            return receipt;
        } finally {
            cn.close();
        }
    }

    private static DocumentRecord[] records(List rows) {
        // Every row must be a DocumentRecord; otherwise toArray throws ArrayStoreException.
        return (DocumentRecord[]) rows.toArray(new DocumentRecord[0]);
    }

    /** Wybór w zestawach to dokładnie ich zapisane składniki, w kolejności pozycji. */
    private static void returnComponentsToSets(Receipt receipt) {
        // The first pass empties every gastro set item that has a set, with resetElements(false).
        // The second pass gives each item whose parent is one of those sets back to it through
        // acceptItem, so a set's contents follow the loaded item order. Items whose parent is not
        // a cleared set are left as loaded.
        HashSet sets = new HashSet();
        for (int i = 0; i < receipt.getItemCount(); i++) {
            ReceiptItem3 item = receipt.getItem(i);
            if (item.getProductType() == ProductType.v06_GASTROSET && item.getGastroSet() != null) {
                item.getGastroSet().resetElements(false);
                sets.add(item);
            }
        }
        for (int i = 0; i < receipt.getItemCount(); i++) {
            ReceiptItem3 item = receipt.getItem(i);
            if (sets.contains(item.getParentItem())) {
                item.getParentItem().getGastroSet().acceptItem(item, false);
            }
        }
    }

    // Zwroty do paragonów
    //---------------------------------------------------------------------------------------------

    /** Płatności zapisanego dokumentu (ReceiptPayment) w walucie kasy. */
    public CurrencyTotals[] getPayments(Receipt receipt) {
        // All rows go into one CurrencyPayment in PLN at rate 1, each row with the Tender found by
        // its PaymentFormId. A receipt with no rows still gives an array of one entry.
        CurrencyPayment payment = new CurrencyPayment(Operator2.PLN, TNumbersFactory.ONE);
        DbConnection cn = database.openConnection();
        try {
            for (DataRecord row : ProductCatalog.rows(cn, "SELECT * FROM ReceiptPayment" + KEY, key(receipt.getPosId(), receipt.getReceiptId()))) {
                payment.a(Tender.find(row.getInteger("PaymentFormId").intValue()), "", TNumbersFactory.createNumber(row.getBigDecimal("Amount")));
            }
        } finally {
            cn.close();
        }
        return new CurrencyTotals[] { payment };
    }

    /**
     * Ilości pozycji paragonu source już zwrócone: paragon wyeksportowany do zaplecza bierze je
     * z kopii w zapleczu (ReceiptExporter.getDocumentData, AlreadyRefundedQuantity jej pozycji),
     * inny z zapisanych zwrotów kasy (Type 17) powiązanych z nim (ItemRelatedInfo), opakowania zawsze
     * z dokumentów obrotu opakowaniami zwrotów (1026, ich pozycje z tym powiązaniem); ilość zwrócona
     * towaru idzie po kolei do ilości jego pozycji. Wynik wg numeru pozycji paragonu.
     */
    public INumber[] getRefundedQuantities(Receipt source) {
        // left maps a product key to the refunded quantity that is still to be handed out over the
        // source items.
        HashMap left = new HashMap();
        if (source.getExternalId() != 0) {
            // For an exported source, only AlreadyRefundedQuantity of the back-office lines
            // counts, keyed by ProductExtId. Local refund receipts are not read in this branch.
            DataRecordList lines = ReceiptExporter.getDocumentData(database.openConnection(), source.getExternalId(), true).getRecordList("DocItems");
            for (int i = 0; i < lines.size(); i++) {
                DataRecord line = (DataRecord) lines.get(i);
                if (line.getValue("AlreadyRefundedQuantity") != null) {
                    add(left, line.getString("ProductExtId"), TNumbersFactory.createNumber(line.getBigDecimal("AlreadyRefundedQuantity")));
                }
            }
        } else {
            for (DataRecord row : refundLines(source)) {
                // saveRefund stores refund quantities negated, so abs turns them back into
                // positive refunded amounts, keyed by local ProductId.
                add(left, row.getString("ProductId"), TNumbersFactory.createNumber(row.getBigDecimal("Quantity")).abs());
            }
        }
        // The prefix built from the source's PosId and ReceiptId starts every ItemRelatedInfo that
        // points at this receipt. The LIKE on Content only narrows the documents, and startsWith
        // then keeps just the lines that really refer to it.
        String prefix = ItemInfoCodec.prefix(new Amount(source.getPosId(), source.getReceiptId()));
        for (DataRecord row : database.rows("SELECT Content FROM Document WHERE DocumentType = :DocumentType AND Content LIKE :Info",
                "DocumentType", Integer.valueOf(1026), "Info", "%\"" + prefix + "%")) {
            DataRecordList lines = DocumentContent.read(row.getString("Content")).getRecordList("DocItems");
            for (int i = 0; i < lines.size(); i++) {            // opakowania zwrócone dokumentem obrotu opakowaniami zwrotu
                DataRecord line = (DataRecord) lines.get(i);
                if (line.getString("ItemRelatedInfo") != null && line.getString("ItemRelatedInfo").startsWith(prefix)) {
                    // Deposit lines go through productKey like the receipt items, so they add to
                    // the same map entries. CORRECTEDDELIVERYQUANTITY is added as stored, without
                    // abs.
                    add(left, productKey(source, catalog.getProduct(new Currency(line.getInteger("ProductId").intValue()))),
                            TNumbersFactory.createNumber(line.getBigDecimal("CORRECTEDDELIVERYQUANTITY")));
                }
            }
        }
        // Each product's total is handed out over the source items in order, each item taking at
        // most its own quantity; storno items get zero and use nothing up. Example: 5 refunded
        // over items of 3 and 4 gives 3, then 2. Anything left after the last item is dropped.
        INumber[] refunded = new INumber[source.getItemCount()];
        for (int i = 0; i < refunded.length; i++) {
            ReceiptItem3 item = source.getItem(i);
            String product = productKey(source, item.getProduct());
            INumber rest = (INumber) left.get(product);
            refunded[i] = TNumbersFactory.ZERO;
            if (rest != null && !item.isStorno()) {
                refunded[i] = rest.compareTo(item.getQuantity()) < 0 ? rest : item.getQuantity();
                left.put(product, rest.subtract(refunded[i]));
            }
        }
        return refunded;
    }

    /** Klucz towaru w ilościach zwróconych: towar zaplecza jak w eksporcie dla paragonu wyeksportowanego, inaczej towar kasy. */
    private static String productKey(Receipt source, Product product) {
        // For exported receipts this key must match the ProductExtId text of the back-office lines
        // for their quantities to be found. A product with no external id falls back to its local
        // id.
        if (source.getExternalId() != 0 && product.getExternalId() != null && !product.getExternalId().isEmpty()) {
            return String.valueOf(StringUtils.toInt(product.getExternalId(), 0));
        }
        return String.valueOf(product.getProductId());
    }

    private static void add(HashMap sums, String key, INumber quantity) {
        INumber sum = (INumber) sums.get(key);
        // The first quantity for a key is stored as given; later ones are added to it.
        sums.put(key, sum == null ? quantity : sum.add(quantity));
    }

    /** Zapisane zwroty paragonu source jako rekordy dokumentów (getRefundRecord). */
    public DataRecordList getRefunds(Receipt source) {
        DataRecordList refunds = new DataRecordList();
        HashSet ids = new HashSet();
        for (DataRecord row : refundLines(source)) {
            // refundLines gives one row per linked item, so ids keeps each refund receipt to a
            // single record, in ReceiptId order.
            if (ids.add(row.getInteger("ReceiptId"))) {
                refunds.add(getRefundRecord(source.getPosId(), row.getInteger("ReceiptId").intValue()));
            }
        }
        return refunds;
    }

    /** Pozycje zapisanych zwrotów (Type 17) powiązane z pozycjami paragonu source (ItemRelatedInfo). */
    private List<DataRecord> refundLines(Receipt source) {
        List params = ParamPair.createList();
        params.add(ParamPair.of("Type", Integer.valueOf(DocType.dtReturnToReceipt.getValue())));
        params.add(ParamPair.of("InfoType", Integer.valueOf(ItemRecordType.it16_ItemRelatedInfo.getCode())));
        // Matches only the ItemRelatedInfo record at Idx 0 whose value starts with the source
        // receipt's prefix, and only on receipts of the refund type.
        params.add(ParamPair.of("Info", ItemInfoCodec.prefix(new Amount(source.getPosId(), source.getReceiptId())) + "%"));
        DbConnection cn = database.openConnection();
        try {
            // Quantities come from the refund items themselves, which are negative as saveRefund
            // writes them.
            return ProductCatalog.rows(cn, "SELECT i.ReceiptId, i.ProductId, i.Quantity FROM ReceiptItem i JOIN Receipt r ON r.PosId = i.PosId "
                    + "AND r.ReceiptId = i.ReceiptId JOIN ReceiptItemInfo f ON f.PosId = i.PosId AND f.ReceiptId = i.ReceiptId "
                    + "AND f.ReceiptItemId = i.ReceiptItemId WHERE r.Type = :Type AND f.Type = :InfoType AND f.Idx = 0 AND f.\"Value\" LIKE :Info "
                    + "ORDER BY i.ReceiptId", params);
        } finally {
            cn.close();
        }
    }

    /**
     * Zapis dokumentu zwrotu (ReceiptRefund.toDocument) jako paragonu zwrotu (Type 17) kasy posId
     * o numerze refundId: jego pozycje (DocItems) z towarem, ceną, rabatem, stawką VAT, ilością
     * i wartościami, każda z powiązaniem z pozycją paragonu źródłowego (ItemRelatedInfo), oraz
     * wypłata każdą formą płatności dokumentu (CurrencyInfo), kwotą ujemną.
     */
    public Receipt saveRefund(DocumentRecord document, int posId, int refundId, int operatorId) {
        Receipt refund;
        try {
            // SystemNumber, DocCounter and DocNumber all take refundId, and a random UUID marks
            // the transaction.
            refund = new Receipt(new FieldMap().set("PosId", posId).set("SystemNumber", refundId).set("Type", DocType.dtReturnToReceipt.getValue())
                    .set("OperatorId", operatorId).set("DocCounter", refundId).set("DocNumber", String.valueOf(refundId))
                    .set("TransactionUUID", java.util.UUID.randomUUID().toString()), true);
        } catch (ReceiptException2 e) {
            throw new DataException(e.getMessage(), e);
        }
        DataRecordList lines = document.getRecordList("DocItems");
        for (int i = 0; i < lines.size(); i++) {
            DataRecord line = (DataRecord) lines.get(i);
            Product product = catalog.getProduct(line.getCurrency("ProductId"));
            int discountType = line.getInteger("DiscountType").intValue();
            // Quantity and all line totals are negated while prices stay positive. DiscountValue
            // takes TotalDiscount unnegated, a tax-free line is stored with VatRate -1, and a
            // DiscountType above 2 is capped, so 3 becomes 2.
            DataMapBuilder row = new DataMapBuilder().put("PosId", posId).put("ReceiptItemId", 0)
                    .put("VatRate", line.getBoolean("VatRateTaxFree").booleanValue() ? BigDecimal.valueOf(-1) : line.getBigDecimal("VatRateValue"))
                    .put("ProductType", product.getProductType().getValue()).put("BasePrice", line.getBigDecimal("BasePrice"))
                    .put("Price", line.getBigDecimal("Price")).put("DiscountType", discountType > 2 ? 2 : discountType)
                    .put("DiscountValue", line.getBigDecimal("TotalDiscount")).put("Quantity", line.getBigDecimal("Quantity").negate())
                    .put("TotalBrutto", line.getBigDecimal("TotalBrutto").negate()).put("TotalNetto", line.getBigDecimal("TotalNetto").negate())
                    .put("TotalDiscount", line.getBigDecimal("TotalDiscount").negate()).put("IsStorno", 0).put("IsReturn", line.getInteger("IsReturn"))
                    .put("Barcode", line.getString("Barcode")).put("PriceMin", BigDecimal.ZERO).put("ExtReceiptItemId", 0).put("ExternalId", "");
            ReceiptItem3 item = new ReceiptItem3(refund, row, product, catalog.getVatRates());
            // Only lines that carry ItemRelatedInfo get the link record, and only those are found
            // later by refundLines and getRefundedQuantities.
            if (line.hasValue("ItemRelatedInfo")) {
                item.applyRecord(new ItemMerger(posId, refundId, 0, ItemRecordType.it16_ItemRelatedInfo, 0, line.getString("ItemRelatedInfo")));
            }
            refund.addItem(item);
        }
        if (document.has("udrObrotOpakowaniami")) {             // opakowania zwrócone dokumentem obrotu opakowaniami
            // The returned deposit is the deposit document's TotalToPay, negated.
            refund.addReturnedDeposit(TNumbersFactory.createNumber(document.getRecord("udrObrotOpakowaniami").getBigDecimal("TotalToPay")).negate());
        }
        // save must run first because payments are keyed by the refund's PosId and number. The
        // payments are inserted outside save's transaction, so a failure there leaves the refund
        // saved without all of its payments.
        save(refund);
        DataRecordList currencies = document.getRecordList("CurrencyInfo");
        for (int i = 0; currencies != null && i < currencies.size(); i++) {
            DataRecordList forms = ((DataRecord) currencies.get(i)).getRecordList("PaymentForms");
            for (int j = 0; j < forms.size(); j++) {
                DataRecord form = (DataRecord) forms.get(j);
                // Each form's Value is negated, so a cash payout of 20.00 is stored as -20.00. A
                // null CurrencyInfo means no payments are saved.
                savePayment(refund, form.getInteger("PaymentForm").intValue(), TNumbersFactory.createNumber(form.getBigDecimal("Value")).negate());
            }
        }
        return refund;
    }

    /**
     * Zapisany zwrot jako rekord dokumentu (Receipt.toRecord, Type 17), z jego dokumentem obrotu
     * opakowaniami (zapisanym pod numerem zwrotu) w obrotOpakowanDocId; null, gdy go nie ma.
     */
    public DocumentRecord getRefundRecord(int posId, int refundId) {
        Receipt refund = load(posId, refundId);
        // Gives null both for a missing receipt and for a saved receipt of another type, so an
        // ordinary receipt number never yields a refund record.
        if (refund == null || refund.getType() != DocType.dtReturnToReceipt) {
            return null;
        }
        try {
            FieldMap record = (FieldMap) refund.toRecord();
            // The deposit document is looked up under the refund's own PosId and number with type
            // 1026. When it exists, its key is attached as an Amount of posId and refundId.
            if (!database.rows("SELECT DocId FROM Document WHERE PosId = :PosId AND DocId = :DocId AND DocumentType = :DocumentType", "PosId",
                    Integer.valueOf(posId), "DocId", Integer.valueOf(refundId), "DocumentType", Integer.valueOf(1026)).isEmpty()) {
                record.set("obrotOpakowanDocId", new Amount(posId, refundId));
            }
            return record;
        } catch (ComparisonException e) {
            throw new DataException(e.getMessage(), e);
        }
    }
}

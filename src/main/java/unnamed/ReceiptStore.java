package unnamed;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppState;

/**
 * Paragony w bazie kasy. save zapisuje paragon jego własnym SQL-em (nowy albo zmieniony, np.
 * ponownie zaparkowany rachunek stolika) razem z pozycjami, rekordami dodatkowymi pozycji
 * (ReceiptItemInfo) i opisami (ReceiptDescription); load odczytuje go z powrotem z towarami
 * z katalogu, a składniki zestawów wracają do swoich zestawów. Z paragonem zapisują się w TekstDok
 * liczba i wartość jego pozycji wg grup towarów (pierwsza grupa) i stawek VAT (druga grupa).
 */
public class ReceiptStore implements ReceiptSink {

    private static final String KEY = " WHERE PosId = :PosId AND ReceiptId = :ReceiptId";

    private final DbConnectionSource database;
    private final ProductCatalog catalog;

    public ReceiptStore(DbConnectionSource database, ProductCatalog catalog) {
        this.database = database;
        this.catalog = catalog;
    }

    private static List key(int posId, int receiptId) {
        List key = ParamPair.createList();
        key.add(ParamPair.of("PosId", Integer.valueOf(posId)));
        key.add(ParamPair.of("ReceiptId", Integer.valueOf(receiptId)));
        return key;
    }

    private static List params(DataRecord record) {
        List params = ParamPair.createList();
        String[] fields = record.getFieldNames();
        for (int i = 0; i < fields.length; i++) {
            params.add(ParamPair.of(fields[i], record.getValue(fields[i])));
        }
        return params;
    }

    /** Numer następnego paragonu kasy: o jeden większy od największego zapisanego. */
    public int nextReceiptId(int posId) {
        DbConnection cn = database.openConnection();
        try {
            List params = ParamPair.createList();
            params.add(ParamPair.of("PosId", Integer.valueOf(posId)));
            DataRecord row = (DataRecord) ProductCatalog.rows(cn, "SELECT ifnull(MAX(ReceiptId), 0) + 1 AS Id FROM Receipt WHERE PosId = :PosId", params).get(0);
            return row.getInteger("Id").intValue();
        } finally {
            cn.close();
        }
    }

    /** Zapis w jednej transakcji. Pozycje dostają przy zapisie nowe identyfikatory. */
    public void save(Receipt receipt) {
        DbConnection cn = database.openConnection();
        try {
            cn.getConnection().setAutoCommit(false);
            List key = key(receipt.getPosId(), receipt.getReceiptId());
            if (ProductCatalog.rows(cn, "SELECT ReceiptId FROM Receipt" + KEY, key).isEmpty()) {
                cn.execute(receipt.getInsertSql(true), receipt.getInsertParams());
            } else {
                cn.execute(receipt.getUpdateSql(true), receipt.getUpdateParams());
                cn.execute("DELETE FROM ReceiptItem" + KEY, key);
                cn.execute("DELETE FROM ReceiptItemInfo" + KEY, key);
                cn.execute("DELETE FROM ReceiptDescription" + KEY, key);
                cn.execute("DELETE FROM TekstDok WHERE DokId = :ReceiptId AND Znaczenie >= 5000 AND Znaczenie <= 5999", key);
            }
            for (int i = 0; i < receipt.getItemCount(); i++) {
                ReceiptItem3 item = receipt.getItem(i);
                cn.execute(item.toInsertSql(receipt.isVatmarkup()), item.getInsertParams());
                DataRecord id = (DataRecord) ProductCatalog.rows(cn, "SELECT MAX(ReceiptItemId) AS Id FROM ReceiptItem" + KEY, key).get(0);
                item.setReceiptItemId(id.getInteger("Id").intValue());
            }
            for (int i = 0; i < receipt.getItemCount(); i++) {
                ReceiptItem3 item = receipt.getItem(i);
                // Powiązanie ze zestawem wskazuje nowy identyfikator pozycji zestawu.
                if (item.getParentItem() != null) {
                    item.applyRecord(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), item.getReceiptItemId(),
                            ItemRecordType.it11_ParentReceiptItemId, 0, String.valueOf(item.getParentItem().getReceiptItemId())));
                }
                for (Iterator records = item.toRecords().iterator(); records.hasNext();) {
                    for (Iterator rows = ((ItemMerger) records.next()).getRecords().iterator(); rows.hasNext();) {
                        cn.execute("INSERT INTO ReceiptItemInfo (PosId, ReceiptId, ReceiptItemId, Type, Idx, \"Value\") "
                                + "VALUES (:PosId, :ReceiptId, :ReceiptItemId, :Type, :Idx, :Value)", params((DataRecord) rows.next()));
                    }
                }
            }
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
            groups.sendEntries(cn, receipt.getReceiptId());
            DocumentRecord[] descriptions = receipt.toParams();
            for (int i = 0; i < descriptions.length; i++) {
                cn.execute("INSERT INTO ReceiptDescription (PosId, ReceiptId, Type, Idx, Text) "
                        + "VALUES (:PosId, :ReceiptId, :Type, :Idx, :Text)", params(descriptions[i]));
            }
            cn.getConnection().commit();
            receipt.setChanged(false);
        } catch (SQLException | DataAccessException e) {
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
        DbConnection cn = AppState.getDatabase().openConnection();
        try {
            cn.getConnection().setAutoCommit(false);
            DataRecord pos = TableRow.first(cn, "SELECT KasaId, MagId FROM Kasa WHERE NrKasy = :PosId", "PosId",
                    Integer.valueOf(ReceiptRequestBuilder.posNumber(record)));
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
        try {
            DataMapBuilder result = exportDocument(receipt.toRecord());
            if (result != null) {
                receipt.setExternalId(result.getInteger("DocId").intValue());
                List params = key(receipt.getPosId(), receipt.getReceiptId());
                params.add(ParamPair.of("ExternalId", result.getInteger("DocId")));
                DbConnection cn = database.openConnection();
                try {
                    cn.execute("UPDATE Receipt SET ExternalId = :ExternalId" + KEY, params);
                } finally {
                    cn.close();
                }
            }
        } catch (ComparisonException e) {
            throw new DataException(e.getMessage(), e);
        }
    }

    /** Zapłata zapisanego paragonu kwotą do zapłaty formą płatności (PaymentForm) o danym identyfikatorze. */
    public void savePayment(Receipt receipt, int paymentFormId) {
        List params = key(receipt.getPosId(), receipt.getReceiptId());
        params.add(ParamPair.of("PaymentFormId", Integer.valueOf(paymentFormId)));
        params.add(ParamPair.of("Amount", receipt.getTotalToPay()));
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
            List found = ProductCatalog.rows(cn, "SELECT * FROM Receipt" + KEY, key);
            if (found.isEmpty()) {
                return null;
            }
            Receipt receipt = new Receipt((DocumentRecord) found.get(0));
            for (DataRecord row : ProductCatalog.rows(cn, "SELECT * FROM ReceiptItem" + KEY + " ORDER BY ReceiptItemId", key)) {
                Product product = catalog.getProduct(new Currency(row.getInteger("ProductId").intValue()));
                receipt.addItem(new ReceiptItem3(receipt, row, product, catalog.getVatRates()));
            }
            receipt.mergeItems(records(ProductCatalog.rows(cn, "SELECT * FROM ReceiptItemInfo" + KEY + " ORDER BY ReceiptItemId, Type, Idx", key)));
            returnComponentsToSets(receipt);
            receipt.loadDescriptions(records(ProductCatalog.rows(cn, "SELECT * FROM ReceiptDescription" + KEY + " ORDER BY Type, Idx", key)));
            receipt.setChanged(false);
            return receipt;
        } finally {
            cn.close();
        }
    }

    private static DocumentRecord[] records(List rows) {
        return (DocumentRecord[]) rows.toArray(new DocumentRecord[0]);
    }

    /** Wybór w zestawach to dokładnie ich zapisane składniki, w kolejności pozycji. */
    private static void returnComponentsToSets(Receipt receipt) {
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
}

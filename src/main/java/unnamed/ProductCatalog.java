/*
 * Keeps VAT rates, units and products from the program database in memory. load() opens one
 * connection, replaces the VAT collection, and clears and refills the unit and product maps. It
 * attaches each product's VAT rate and, for gastro sets, its priced baskets. Lookups by id
 * (getProduct, getUnitName, find, and the product part of getProductData) read this cache, so they
 * find nothing until load() has run. Barcode searches, name searches and package quantities query
 * the database on every call, each on its own connection closed in finally. rows() is the shared
 * helper, which ProductIndex and PromotionEngine also call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import pl.com.galnolix.pricer.PricerException;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Słowniki i towary z bazy programu: stawki VAT, jednostki miary i towary ze stawką VAT,
 * a zestawy gastronomiczne z koszykami wycenionymi wg bazy. load() wczytuje je wszystkie.
 */
public class ProductCatalog implements ProductDataProvider {

    private final DbConnectionSource database;
    /**
     * Starts as an empty collection so getVatRates never returns null before load(). load()
     * replaces the whole object instead of changing it.
     */
    private VatRateCollection vatRates = new VatRateCollection(new DataRecordList(), null, true, true);
    /**
     * Raw maps keyed by Integer ids: units by UnitNameId and products by ProductId. The
     * LinkedHashMap keeps products in the ProductId order of the load query.
     */
    private final HashMap units = new HashMap();
    private final LinkedHashMap products = new LinkedHashMap();

    public ProductCatalog(DbConnectionSource database) {
        this.database = database;
    }

    public void load() {
        // This one connection also serves the basket reads of every gastro set. finally closes it
        // even when a query throws, and then the maps stay only partly refilled.
        DbConnection cn = database.openConnection();
        try {
            // Rates are read in VatRateId order before any product, because each product looks up
            // its rate in this new collection.
            vatRates = new VatRateCollection(new DataRecordList(rows(cn, "SELECT * FROM VatRate ORDER BY VatRateId", null)), null, true, true);
            units.clear();
            for (DataRecord row : rows(cn, "SELECT * FROM UnitName", null)) {
                units.put(row.getInteger("UnitNameId"), new UnitName(row));
            }
            products.clear();
            for (DataRecord row : rows(cn, "SELECT * FROM Product ORDER BY ProductId", null)) {
                Product product = new Product(row, true);
                // The rate comes from the collection just loaded, not from a separate query as in
                // readProduct.
                product.setVatRate(vatRates.findByVatRateId(row.getInteger("VatRateId").intValue()));
                // Only gastro-set products get baskets. readGastroSet runs its extra queries on
                // the same open connection, once per such product.
                if (product.getProductType() == ProductType.v06_GASTROSET) {
                    product.setGastroSetList(readGastroSet(cn, product));
                }
                products.put(product.getProductId(), product);
            }
        } finally {
            cn.close();
        }
    }

    /** Koszyki zestawu (tabela GastroSetItem) z ich elementami (tabela GastroSetProduct). */
    private GastroSetList readGastroSet(DbConnection cn, Product product) {
        GastroSetList list = new GastroSetList();
        List key = ParamPair.createList();
        key.add(ParamPair.of("ProductId", product.getProductId()));
        for (DataRecord row : rows(cn, "SELECT * FROM GastroSetItem WHERE ProductId = :ProductId ORDER BY Ordinal", key)) {
            List slotKey = ParamPair.createList();
            slotKey.add(ParamPair.of("ProductId", product.getProductId()));
            slotKey.add(ParamPair.of("Ordinal", row.getInteger("Ordinal")));
            // Each GastroSetItem row becomes a field map. Its GastroSetProduct rows, bound by
            // ProductId and the row's Ordinal and taken in ListOrdinal order, are stored under
            // GastroSetProducts before the SetItem is built.
            FieldMap slot = RecordToFieldMap.toFieldMap(row);
            slot.set("GastroSetProducts", new DataRecordList(rows(cn,
                    "SELECT * FROM GastroSetProduct WHERE ProductId = :ProductId AND Ordinal = :Ordinal ORDER BY ListOrdinal", slotKey)));
            list.add(new SetItem(slot, product));
        }
        try {
            // Pricing runs once, after all baskets are added, against the database source rather
            // than the open connection. A PricerException is rethrown unchecked as DataException
            // with the same message, which aborts load().
            list.applyPriceList(database);
        } catch (PricerException e) {
            throw new DataException(e.getMessage(), e);
        }
        return list;
    }

    /** Towar z bazy ze stawką VAT, bez koszyków zestawu; null, gdy go nie ma. */
    static Product readProduct(DbConnection cn, int productId) {
        List params = ParamPair.createList();
        params.add(ParamPair.of("ProductId", Integer.valueOf(productId)));
        List found = rows(cn, "SELECT * FROM Product WHERE ProductId = :ProductId", params);
        if (found.isEmpty()) {
            return null;
        }
        DataRecord row = (DataRecord) found.get(0);
        // The params list is reused, so the VatRate query is sent both ProductId and VatRateId.
        // With no matching rate row, setVatRate is never called, and no baskets are read here.
        params.add(ParamPair.of("VatRateId", row.getInteger("VatRateId")));
        Product product = new Product(row, true);
        for (DataRecord rate : rows(cn, "SELECT * FROM VatRate WHERE VatRateId = :VatRateId", params)) {
            product.setVatRate(new VatRate(rate));
        }
        return product;
    }

    /**
     * Reads every row of the query into a list before returning, and closes the cursor in finally.
     * The caller still owns the connection and must close it.
     */
    static List<DataRecord> rows(DbConnection cn, String sql, List params) {
        ArrayList<DataRecord> rows = new ArrayList<>();
        DbCursor cursor = cn.query(sql, params, false);
        try {
            // A null from cursor.next() marks the end of the result.
            for (DataRecord row = cursor.next(); row != null; row = cursor.next()) {
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public VatRateCollection getVatRates() {
        return vatRates;
    }

    public UnitName getUnitName(int unitNameId) {
        return (UnitName) units.get(Integer.valueOf(unitNameId));
    }

    /** Towar o danym identyfikatorze; null, gdy go nie ma. */
    public Product getProduct(Currency productId) {
        // The key is the Integer form of productId.getId(), matching the keys put by load(). A
        // null productId fails here, whereas getProductData checks for null first.
        return (Product) products.get(Integer.valueOf(productId.getId()));
    }

    /** Identyfikatory towarów o danym kodzie kreskowym (tabela Barcode i kod domyślny towaru). */
    public Currency[] findProductIds(String code) {
        List params = ParamPair.createList();
        params.add(ParamPair.of("Code", code));
        ArrayList ids = new ArrayList();
        DbConnection cn = database.openConnection();
        try {
            // UNION merges ids from the Barcode table with default barcodes and drops duplicates,
            // so a product matched both ways appears once.
            for (DataRecord row : rows(cn, "SELECT ProductId FROM Barcode WHERE Code = :Code UNION "
                    + "SELECT ProductId FROM Product WHERE Barcode_DefaultBarcode = :Code ORDER BY ProductId", params)) {
                // Ids missing from the loaded cache are skipped, so every returned id resolves
                // through getProduct. An unknown code gives an empty array.
                if (products.containsKey(row.getInteger("ProductId"))) {
                    ids.add(new Currency(row.getInteger("ProductId").intValue()));
                }
            }
        } finally {
            cn.close();
        }
        return (Currency[]) ids.toArray(new Currency[0]);
    }

    /** Rekord towaru o danym identyfikatorze; brak towaru to ProductNotFoundException. */
    public DocumentRecord find(Currency productId) throws DatabaseException, ProductNotFoundException {
        Product product = getProduct(productId);
        if (product == null) {
            throw new ProductNotFoundException("Brak towaru " + productId);
        }
        return (DocumentRecord) product.toPropertyBag();
    }

    /**
     * Towary o danym kodzie kreskowym (tabela Barcode i kod domyślny) albo o nazwie zaczynającej się
     * od tekstu, w kolejności nazw: wiersze z ProductId.
     */
    public DataRecord[] findRecords(String text) {
        List params = ParamPair.createList();
        params.add(ParamPair.of("Code", text));
        // The name is a prefix pattern: the text "ab" matches every name starting with ab. Rows
        // here are not checked against the cache.
        params.add(ParamPair.of("Name", text + "%"));
        DbConnection cn = database.openConnection();
        try {
            return rows(cn, "SELECT ProductId FROM Product WHERE Barcode_DefaultBarcode = :Code OR Name LIKE :Name "
                    + "OR ProductId IN (SELECT ProductId FROM Barcode WHERE Code = :Code) ORDER BY Name, ProductId", params).toArray(new DataRecord[0]);
        } finally {
            cn.close();
        }
    }

    /** Towar z ilościami w jego opakowaniach (ProductPackage); towar bez nich ma opakowanie po 1. */
    public ProductData getProductData(Currency productId) throws ProductNotFoundException {
        // A null productId and an id missing from the cache both end in ProductNotFoundException.
        Product product = productId == null ? null : getProduct(productId);
        if (product == null) {
            throw new ProductNotFoundException("Brak towaru " + productId + " w kartotece");
        }
        List params = ParamPair.createList();
        params.add(ParamPair.of("ProductId", product.getProductId()));
        ArrayList quantities = new ArrayList();
        DbConnection cn = database.openConnection();
        try {
            for (DataRecord row : rows(cn, "SELECT Quantity FROM ProductPackage WHERE ProductId = :ProductId ORDER BY Quantity", params)) {
                quantities.add(TNumbersFactory.createNumber(row.getBigDecimal("Quantity")));
            }
        } finally {
            cn.close();
        }
        // Quantities come in ascending order. Package rows 12 and 6 give [6, 12], and a product
        // with no rows gives [1].
        if (quantities.isEmpty()) {
            quantities.add(TNumbersFactory.ONE);
        }
        return new ProductData(product, (INumber[]) quantities.toArray(new INumber[0]));
    }

}

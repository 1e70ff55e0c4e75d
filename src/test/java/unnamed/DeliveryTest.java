/*
 * Exercises a delivery document against a new in-memory database in each test. Lines are added
 * from the product index and by code through DeliveryProductProperty, and the selector stub gives
 * the cashier's answers. A supplier is then picked and the document is saved to the document
 * tables and to the back-office tables. The shared choice field steers the stub between calls, so
 * a test sets it before the add that should see it. A separate test checks the SQL fragments
 * ProductFilter builds and how many products a ProductIndex lists under them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;


import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AdjustmentLevel;
import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;

/** Dokument dostawy: pozycje z listy i po kodzie, dostawca, zapis; filtr listy towarów. */
class DeliveryTest {

    /**
     * Replaced before each test by a database with a unique name, so no test sees rows changed by
     * another.
     */
    private DbConnectionSource database;

    /** Towar wybrany z pasujących (-1: kasjer nie wybrał). */
    private int choice = 1;

    /** Wybór kasjera: opakowanie po 6, towar choice z pasujących. */
    private final ProductSelector selector = new ProductSelector() {
        public boolean isPackageSelectionEnabled() {
            return true;
        }

        // Answers 6 on every call; the water line is later asserted to carry exactly this
        // quantity.
        public int selectQuantity(Integer[] quantities, int defaultQuantity, boolean manual) {
            return 6;
        }

        // Returns the current choice as an index into the matching products: 1 takes the second
        // match and -1 cancels the choice.
        public int selectProduct(ProductEntry[] products) {
            return choice;
        }
    };

    @BeforeEach
    void start() throws Exception {
        // The nanoTime suffix gives each test its own in-memory database. DB_CLOSE_DELAY=-1 keeps
        // it alive between connections, and MSSQLServer mode accepts the SQL Server dialect.
        database = new DbConnectionSource("jdbc:h2:mem:delivery" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "");
        database.createIfAbsent();
        // Global state is set up before the catalog load, because loadProductCatalog and the
        // products helper both read AppState.
        AppState.init(new AppConfig(TestSettings.load()), new Logger("test"), database);
        AppState.loadProductCatalog();
    }

    /**
     * Builds the line editor for a document and index. The catalog is passed in two places,
     * several collaborators are null, and the shared selector answers the cashier dialogs.
     */
    private DeliveryProductProperty products(DeliveryDocument document, ProductIndex index) throws DeliveryException {
        return new DeliveryProductProperty(document, AppState.getProductCatalog(), index, new DeliveryContext(), AppState.getProductCatalog(),
                AppState.getLogger(), null, null, null, null, AppState.getModules().getDeliveryOptions(), false, selector, null, AdjustmentLevel.ONELEVEL);
    }

    @Test
    void deliveryOfTwoProductsIsSavedWithSupplierAndStock() throws Exception {
        // The document type comes from dtDelivery; the saved record later reports it as type 15.
        DeliveryDocument document = new DeliveryDocument(DocType.dtDelivery.getValue(), AppState.getModules().getDeliveryOptions());
        // The index is limited to active products and filtered for hidden panels, so the positions
        // indexOf returns are positions in this filtered list.
        ProductIndex index = new ProductIndex(database, ProductFilter.forActiveIn(true, false), ProductFilter.forHiddenOnPanels());
        DeliveryProductProperty products = products(document, index);
        // Product 3 is added by its row in the index; the stub's answer of 6 becomes its quantity.
        products.addItemByIndex(index.indexOf(new Currency(3)));       // woda: zgrzewka po 6
        // With choice at 1 the stub takes the second match, product 13, which the next assertion
        // expects as the current row.
        products.addItemByCode("Sok");                                 // dwa soki: drugi z listy
        assertEquals(index.indexOf(new Currency(13)), products.getCurrentIndex());
        // Gives product 2 the same barcode as another product, so the next lookup finds two
        // matches and must ask the selector.
        database.execute("UPDATE Product SET Barcode_DefaultBarcode = '5900000000011' WHERE ProductId = 2");
        // With -1 the stub cancels the choice, so the document keeps only its two lines for the
        // save.
        choice = -1;
        products.addItemByCode("5900000000011");                       // dwa towary z kodem, wybór przerwany: nic nie dochodzi
        // The first entry of the card index becomes the supplier; the saved record later shows
        // CustomerId 5.
        new DeliveryCustomerProperty(document, new CardIndex(database), new CustomerManager(), null, AppState.getLogger()).selectCustomerByIndex(0);
        database.execute("UPDATE Product SET StockAmount = -2 WHERE ProductId = 13");

        // Any save that leaves product 3 with 5 or more in stock breaks this constraint, so the
        // first save must fail as a whole.
        database.execute("ALTER TABLE Product ADD CONSTRAINT Stock CHECK (ProductId <> 3 OR StockAmount < 5)");    // stany się nie zmieniają,
        // The constraint violation reaches the caller as DataException.
        assertThrows(DataException.class, document::save);
        // Dropping the constraint lets the same document object be saved again.
        database.execute("ALTER TABLE Product DROP CONSTRAINT Stock");
        String number = document.save().getString("DocNumber");                   // a ponowny zapis nie dubluje dokumentu
        // Exactly one type-15 row after one failed and one successful save shows that the failed
        // attempt left no document row.
        assertEquals(1, database.rows("SELECT DocId FROM Document WHERE DocumentType = 15").size());

        DocumentRecord saved = document.getRecord();
        assertEquals(number, saved.getString("DocNumber"));
        assertEquals(15, saved.getInteger("Type").intValue());
        assertEquals(5, saved.getInteger("CustomerId").intValue());
        // The asserted 14.20 fits rounding each gross unit price first: 1.31 × 1.23 ≈ 1.61, × 6 =
        // 9.66, and 4.20 × 1.08 ≈ 4.54; 9.66 + 4.54 = 14.20.
        assertEquals("14.20", saved.getBigDecimal("TotalBrutto").toString());    // 6 x 1,31 z 23% + 4,20 z 8%
        // Lines keep their order of entry: water first, then juice.
        RecordCollection items = saved.getCollection("DocItems");
        assertEquals(2, items.size());
        DataRecord water = (DataRecord) items.get(0);
        DataRecord juice = (DataRecord) items.get(1);
        // Both lines' product and quantity are joined into one string, so one failing assertion
        // shows all four values.
        assertEquals("3 6 13 1", water.getInteger("ProductId") + " " + water.getBigDecimal("Quantity").intValue() + " " + juice.getInteger("ProductId")
                + " " + juice.getBigDecimal("Quantity").intValue());
        assertEquals("6.000", database.rows("SELECT StockAmount FROM Product WHERE ProductId = 3").get(0).getString("StockAmount"));
        assertEquals("1.000", database.rows("SELECT StockAmount FROM Product WHERE ProductId = 13").get(0).getString("StockAmount"));
        // The save also writes a back-office document of type 10 whose lines sit in PozDok, which
        // the last assertion queries.
        assertEquals(1, database.rows("SELECT DokId FROM Dok WHERE TypDok = 10").size());             // PZ w zapleczu
        // Saving the same document again adds another type-10 document, so product 3 then has two
        // PozDok lines of 6.
        document.save();                                                 // druga dostawa tego dnia: własny PZ i przyjęcie
        assertEquals("[6, 6]", database.rows("SELECT Ilosc FROM PozDok JOIN Dok ON Dok.DokId = PozDok.DokId WHERE TypDok = 10 AND TowId = 3")
                .stream().map(row -> row.getBigDecimal("Ilosc").intValue()).toList().toString());
    }

    @Test
    void packageDeliveryRejectsOtherProducts() throws Exception {
        // Type 1016 accepts only package products, as the two adds below show.
        DeliveryDocument document = new DeliveryDocument(1016, AppState.getModules().getDeliveryOptions());
        DeliveryProductProperty products = products(document, new ProductIndex(database));
        // The code is not a package, so the add fails with PRODUCT_IS_NOT_PACKAGE and no line is
        // added.
        DeliveryException error = assertThrows(DeliveryException.class, () -> products.addItemByCodeWithQuantity("5900000000028", null, false));
        assertEquals(DeliveryErrorType.PRODUCT_IS_NOT_PACKAGE, error.getErrorType());
        // This code, the BOTTLE package in the fiscal tests, is accepted and gives the document's
        // only line.
        products.addItemByCodeWithQuantity("5900000000073", null, false);
        assertEquals(1, document.getLineCount());
    }

    @Test
    void productFilterSqlForEmptyAndFullCriteria() {
        database.execute("UPDATE Product SET IsActive = 0 WHERE ProductId = 1");
        database.execute("UPDATE ProductGroup SET HiddenOnPanels = 1 WHERE GroupId = 4");
        // The unfiltered index is the baseline count, taken after product 1 is deactivated and
        // group 4 is hidden.
        assertEquals(19, new ProductIndex(database).size());
        // With neither active nor inactive products requested, the IN list would be empty, so the
        // criterion becomes an always-false clause.
        assertEquals(" AND 1=0", ProductFilter.forActiveIn(false, false).getWhereClause());
        // The always-false clause leaves the index empty.
        assertEquals(0, new ProductIndex(database, ProductFilter.forActiveIn(false, false)).size());

        ProductCriterion active = ProductFilter.forActiveIn(true, false);
        assertEquals(" AND Product.IsActive IN(1)", active.getWhereClause());
        // Adding the hidden-panel filter to active-only brings the count from 19 to 17.
        assertEquals(17, new ProductIndex(database, active, ProductFilter.forHiddenOnPanels()).size());
        // Product 1 was deactivated above, so active-only finds nothing for its id.
        assertEquals(0, new ProductIndex(database, active, ProductFilter.forProductId(1)).size());
        // Allowing inactive products as well finds product 1 once.
        assertEquals(1, new ProductIndex(database, ProductFilter.forActiveIn(true, true), ProductFilter.forProductId(1)).size());
    }
}

/*
 * Tests the SaleDocument item editor against a fresh in-memory H2 database in SQL Server mode,
 * with the [Sale] settings chosen per test. Each test must call sale(...) first, because it sets
 * the shared database and store fields and initialises the global AppState that the stock helper
 * and the assertions use. Weighed quantities come from a QuantityPrompt lambda that appends every
 * prompt text to prompts. Rejections are checked by the ErrorCode that a PaymentException or one
 * of its relatives carries.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Sprzedaż przez edytor pozycji ReceiptItem2 na bazie w pamięci z dostarczanego schematu i danych. */
class SaleDocumentTest {

    /**
     * Scan codes fed to addItem; the expected values below rely on the catalog giving BREAD 4.99,
     * WATER 2.19 with a closed price and no discount, and APPLES 5.99 per weighed unit at VAT
     * 5.00.
     */
    private static final String BREAD = "5900000000011";
    private static final String WATER = "5900000000035";
    private static final String APPLES = "2000004";

    private DbConnectionSource database;
    private ReceiptStore store;
    /**
     * An instance field, so under JUnit's default per-method lifecycle each test starts with an
     * empty list.
     */
    private final List prompts = new ArrayList();

    /** Sprzedaż z ustawieniami pos.ini, w których sekcja [Sale] dostaje podane wiersze. */
    private SaleDocument sale(String... sale) throws Exception {
        // nanoTime makes each call a new database, so a test that calls sale() several times
        // starts from the same data each time; DB_CLOSE_DELAY=-1 keeps the in-memory data alive
        // after connections close, so the store and the stock helper see it.
        database = new DbConnectionSource("jdbc:h2:mem:sale" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "");
        database.createIfAbsent();
        // The lines are joined with newlines under the [Sale] header, so sale() with no arguments
        // gives an empty section and default sale settings.
        AppState.init(new AppConfig(TestSettings.load("[Sale]", String.join("\n", sale))), new Logger("test"), database);
        // The catalog is loaded before it is handed to the store and the document, which both take
        // it from AppState.
        AppState.loadProductCatalog();
        store = new ReceiptStore(database, AppState.getProductCatalog());
        return new SaleDocument(AppState.getProductCatalog(), store);
    }

    private static INumber n(String value) {
        return TNumbersFactory.createNumber(value);
    }

    /** Waga podana przez kasjera; pytania zapisuje. */
    private QuantityPrompt weighs(String weight) {
        // The lambda ignores the required flag and the default value and returns the same weight
        // on every prompt.
        return (required, defaultValue, text) -> {
            prompts.add(text);
            return n(weight);
        };
    }

    /**
     * Writes StockAmount straight into the current test's database, so it only works after sale()
     * has set database.
     */
    private void stock(int productId, String amount) {
        DbConnection cn = database.openConnection();
        List params = ParamPair.createList();
        params.add(ParamPair.of("StockAmount", n(amount)));
        params.add(ParamPair.of("ProductId", Integer.valueOf(productId)));
        cn.execute("UPDATE Product SET StockAmount = :StockAmount WHERE ProductId = :ProductId", params);
        cn.close();
    }

    /**
     * Fails the test unless the job throws PaymentException, and returns the code so one
     * assertEquals covers both checks.
     */
    private static ErrorCode code(Runnable job) {
        return assertThrows(PaymentException.class, job::run).getCode();
    }

    // Zadanie: sprzedaż dwóch towarów (jeden ważony), usunięcie pozycji, zapłata gotówką, zapis.

    @Test
    void saleWithWeighedItemAndDeletedLineIsPaidInCashAndStored() throws Exception {
        SaleDocument sale = sale();
        // A one-element array, because the lambda cannot assign to a local variable.
        int[] changes = { 0 };
        sale.setChangeHandler(() -> changes[0]++);
        // Water and bread take the explicit quantity or no prompt, so the prompt list shows only
        // the apples were asked for a weight.
        sale.addItem(WATER, n("2"), weighs("9"));
        sale.addItem(BREAD, null, weighs("9"));
        sale.addItem(APPLES, null, weighs("0.750"));
        assertEquals(List.of("Waga dla produktu: Jabłka luz"), prompts);
        ReceiptItem apples = sale.getItem(2);
        assertEquals("Jabłka luz", apples.getName());
        assertEquals(n("0.750"), apples.getQuantity());
        assertEquals(n("5.99"), apples.getPrice());
        // 0.750 × 5.99 = 4.4925, rounded to 4.49.
        assertEquals(n("4.49"), apples.getValue());
        assertEquals("5.00", apples.getVatRateText());
        assertEquals(n("13.86"), sale.getTotal());              // 4.38 + 4.99 + 4.49

        // Deleting water removes 4.38, so 13.86 − 4.38 = 9.48.
        sale.deleteItem(0);
        assertEquals(2, sale.getItemCount());
        assertEquals(n("9.48"), sale.getTotal());
        assertTrue(changes[0] > 0);

        Receipt receipt = sale.finishCash(n("20"));
        assertTrue(sale.isClosed());
        assertEquals(ErrorCode.RECEIPT_ALREADY_CLOSED, code(() -> sale.addItem(BREAD, null, null)));
        // The document holds 2 lines, but the store reloads 3 because the deleted line was saved
        // as storno.
        Receipt loaded = store.load(1, receipt.getReceiptId());
        assertEquals(3, loaded.getItemCount());                  // woda jako storno
        assertTrue(loaded.getItem(0).isStorno());
        assertEquals(n("0.750"), loaded.getItem(2).getQuantity());
        assertEquals(n("9.48"), TNumbersFactory.createNumber(loaded.toRecord().getBigDecimal("TotalToPay")));
        // A new document on the same store takes the next receipt number.
        assertEquals(receipt.getReceiptId() + 1, new SaleDocument(AppState.getProductCatalog(), store).getHeader().getReceiptId());
    }

    // Reguły edytora pozycji.

    @Test
    void quantityIsCheckedAgainstLimitAndUnitPrecisionAndWeightMayBeTyped() throws Exception {
        SaleDocument sale = sale("MaxQuantity=100");
        // 101 exceeds MaxQuantity=100, and 1.5 is rejected because bread does not take a
        // fractional quantity.
        assertEquals(ErrorCode.ENTERED_ITEM_QUANTITY_TOO_BIG, code(() -> sale.addItem(BREAD, n("101"), null)));
        assertEquals(ErrorCode.ITEM_QUANTITY_PRECISSION_NOT_COMPATIBLE, code(() -> sale.addItem(BREAD, n("1.5"), null)));
        assertEquals(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO, code(() -> sale.addItem(APPLES, null, weighs("0"))));
        // Each rejected add left the document empty, so this line is the only item.
        sale.addItem(APPLES, n("1.255"), null);                  // waga wpisana: bez pytania
        assertEquals(1, sale.getItemCount());
        assertEquals(n("1.255"), sale.getItem(0).getQuantity());
        // 1.255 × 5.99 = 7.51745, rounded to 7.52.
        assertEquals(n("7.52"), sale.getTotal());

        // The message of an unknown-code failure is the ErrorCode text, and the item count stays
        // 1.
        PaymentException unknown = assertThrows(PaymentException.class, () -> sale.addItem("0000", null, null));
        assertEquals(ErrorCode.ITEM_NOT_FOUND.getText(), unknown.getMessage());
        assertEquals(1, sale.getItemCount());
    }

    @Test
    void priceChangesOnlyWhereTheProductAllowsAndWithinTheMaximum() throws Exception {
        SaleDocument sale = sale("MaxPrice=100");
        sale.addItem(BREAD, n("2"), null);
        sale.addItem(WATER, null, null);
        // 3.995 is rounded to two places, giving 4.00.
        sale.setItemPrice(0, n("3.995"));
        assertEquals(n("4.00"), sale.getItem(0).getPrice());
        sale.setItemPrice(1, n("1.00"));                         // woda: cena zamknięta
        assertEquals(n("2.19"), sale.getItem(1).getPrice());
        // 2 × 4.00 + 2.19 = 10.19; index 2 is out of range with two lines.
        assertEquals(n("10.19"), sale.getTotal());
        assertEquals(ErrorCode.ENTERED_ITEM_PRICE_TOO_BIG, code(() -> sale.setItemPrice(0, n("100.01"))));
        assertEquals(ErrorCode.ITEM_NUMER_OUT_OF_RANGE, code(() -> sale.setItemPrice(2, n("1"))));
    }

    @Test
    void itemDiscountIsClampedToTheLimitsAndOnlyForOpenPrices() throws Exception {
        SaleDocument sale = sale("MaxItemDiscount=50");
        sale.addItem(BREAD, n("2"), null);
        sale.addItem(WATER, null, null);
        // 10% of 9.98 is 0.998, rounded to 1.00, so the value is 8.98.
        sale.setItemDiscount(0, n("10"));
        assertEquals(n("8.98"), sale.getItem(0).getValue());     // 9.98 - 1.00
        // 80 is over MaxItemDiscount=50; the exception still leaves the line at the 50 limit,
        // giving 9.98 × 0.5 = 4.99 with an unchanged quantity.
        DiscountException limited = assertThrows(DiscountException.class, () -> sale.setItemDiscount(0, n("80")));
        assertEquals(DiscountErrorCode.DISCOUNT_PERCENT_OUT_OF_LIMITS, limited.getCode());
        assertEquals(n("50"), sale.getItem(0).getDiscount().getValue());
        assertEquals(n("4.99"), sale.getItem(0).getValue());
        assertEquals(n("2"), sale.getItem(0).getQuantity());
        sale.setItemDiscount(1, n("10"));                        // woda: bez rabatu
        assertEquals(n("2.19"), sale.getItem(1).getValue());
        // 4.99 + 2.19 = 7.18.
        assertEquals(n("7.18"), sale.getTotal());
    }

    @Test
    void stockModesFromSettingsBlockOrAllowSalesBelowStock() throws Exception {
        SaleDocument free = sale("StockMode=NO", "StockCheck=NO_CHECK_INGREDIENTS");
        free.addItem(BREAD, n("3"), null);                       // stan 0, bez kontroli
        assertEquals(1, free.getItemCount());

        // Both YES and INFO block selling 3 against a stock of 2, report the stock in the warning,
        // and accept a quantity equal to the stock.
        for (String mode : new String[] { "YES", "INFO" }) {
            SaleDocument sale = sale("StockMode=" + mode, "StockCheck=NO_CHECK_INGREDIENTS");
            // Product 1 is the bread row, as the reported stock of 2 shows.
            stock(1, "2");
            StockException shortage = assertThrows(StockException.class, () -> sale.addItem(BREAD, n("3"), null));
            assertEquals(ErrorCode.ITEM_STOCK_LOCK_ERROR, shortage.getCode());
            assertEquals(n("2"), shortage.getWarning().getLines().get(0).getStock());
            sale.addItem(BREAD, n("2"), null);
            assertEquals(1, sale.getItemCount());
        }

        // With StockCheck=YES the same StockMode accepts 3 pieces: 3 × 4.99 = 14.97.
        SaleDocument allowed = sale("StockMode=YES", "StockCheck=YES");
        allowed.addItem(BREAD, n("3"), null);
        assertEquals(n("14.97"), allowed.getTotal());
    }

    @Test
    void finishingNeedsItemsAndEnoughCash() throws Exception {
        SaleDocument sale = sale();
        // An empty receipt cannot be finished, and 4.98 is one grosz below the bread price.
        assertEquals(ErrorCode.RECEIPT_IS_EMPTY, code(() -> sale.finishCash(n("10"))));
        sale.addItem(BREAD, null, null);
        assertEquals(ErrorCode.PAYMENT_AMOUNT_TOO_LOW, code(() -> sale.finishCash(n("4.98"))));
        // A failed payment leaves the receipt open; finishCash(null) is accepted and closes it.
        assertFalse(sale.isClosed());
        sale.finishCash(null);
        assertEquals(ErrorCode.RECEIPT_ALREADY_CLOSED, code(() -> sale.finishCash(n("10"))));
    }
}

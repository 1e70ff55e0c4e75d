/*
 * Checks the promotion rules from the shipped data as SaleDocument recalculates them after each
 * line change: a multipack capped per receipt, a free mug to two coffees, three bars for a fixed
 * price, a juice discount above a spend threshold, a quantity limit counted across saved receipts,
 * a cashier message by amount, and a discount paid with customer points. sale() must be called
 * first in each test, since it builds the fresh in-memory database, global AppState and the store
 * field that later sales reuse. Prices traced below: yogurt 1.99, coffee 14.99, mug 9.99, bar
 * 2.49, water 2.19, juice 4.49.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Reguły promocji z dostarczanych danych liczone na sprzedaży (SaleDocument) po każdej zmianie pozycji. */
class PromotionEngineTest {

    private static final String YOGURT = "5900000000080";
    private static final String COFFEE = "5900000000097";
    private static final String MUG = "5900000000103";
    private static final String BAR = "5900000000110";
    private static final String JUICE = "5900000000127";
    private static final String WATER = "5900000000035";

    /**
     * Both fields are set only by sale(), so tests that open connections or build more sales rely
     * on it having run.
     */
    private DbConnectionSource database;
    ReceiptStore store;

    /**
     * Each call gives a new database named by nanoTime and re-initialises the global AppState and
     * catalog before building the store and the sale.
     */
    SaleDocument sale() throws Exception {
        database = new DbConnectionSource("jdbc:h2:mem:promo" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "");
        database.createIfAbsent();
        AppState.init(new AppConfig(TestSettings.load()), new Logger("test"), database);
        AppState.loadProductCatalog();
        store = new ReceiptStore(database, AppState.getProductCatalog());
        return new SaleDocument(AppState.getProductCatalog(), store);
    }

    static void sell(SaleDocument sale, String code, String quantity) {
        sale.addItem(code, TNumbersFactory.createNumber(quantity), null);
    }

    static String total(SaleDocument sale) {
        return sale.getTotal().toStringFormatted("0.00");
    }

    private static String discount(SaleDocument sale, int index) {
        return sale.getItem(index).getDiscountTotal().toStringFormatted("0.00");
    }

    @Test
    void multipackDiscountsWholePacksUpToTheCapAndSplitsTheRest() throws Exception {
        SaleDocument sale = sale();
        // Seven yogurts: 7 x 1.99 = 13.93, minus 2.00 for two packs of three gives the 11.93
        // asserted below.
        sell(sale, YOGURT, "7");                                 // 2 wielopaki po 3: rabat 2,00 na 6 sztukach
        // The six discounted units are split into lines so the 2.00 spreads in whole grosze: 5 x
        // 0.33 = 1.65 and 0.35 on the sixth.
        assertEquals(3, sale.getItemCount());                    // rozbicie: 5 po 0,33 i 1 po 0,35, siódma bez rabatu
        assertEquals("1.65", discount(sale, 0));
        assertEquals("0.35", discount(sale, 1));
        assertEquals("0.00", discount(sale, 2));
        assertEquals("11.93", total(sale));                      // 7 x 1,99 - 2,00
        // Three more yogurts would make a third pack, but the cap leaves the discount at 2.00: 10
        // x 1.99 - 2.00 = 17.90.
        sell(sale, YOGURT, "3");                                 // limit 2 wielopaków na paragon
        assertEquals("17.90", total(sale));

        SaleDocument other = new SaleDocument(AppState.getProductCatalog(), store);
        sell(other, YOGURT, "3");
        sell(other, WATER, "1");
        // One pack and one water: 5.97 - 1.00 + 2.19 = 7.16.
        assertEquals("7.16", total(other));
        other.deleteItem(1);                                     // część wielopaku: rabat wraca
        assertEquals("6.17", total(other));
    }

    @Test
    void receiptWithRuleDiscountsIsSavedWithThem() throws Exception {
        SaleDocument sale = sale();
        sell(sale, COFFEE, "2");
        sell(sale, MUG, "1");                                    // kubek gratis do dwóch kaw
        // The mug's 9.99 is cut to 0.01, a discount of 9.98.
        assertEquals("9.98", discount(sale, 1));                 // do ceny minimalnej 0,01
        sell(sale, BAR, "3");                                    // 3 batony za 5,00: rozbite na 2 + 1
        // The two bar lines plus the bar discount 2.47 give the full price 3 x 2.49 = 7.47, so the
        // lines together cost 5.00.
        assertEquals("7.47", sale.getItem(2).getValue().add(sale.getItem(3).getValue()).add(TNumbersFactory.createNumber("2.47")).toStringFormatted("0.00"));
        sell(sale, WATER, "2");
        sell(sale, JUICE, "2");                                  // sok -20% przy zakupach od 10 zł
        // Juice 2 x 4.49 = 8.98, 20% off is 1.80; the total 46.55 is 29.98 + 0.01 + 5.00 + 4.38 +
        // 7.18.
        assertEquals("1.80", discount(sale, 5));
        assertEquals("46.55", total(sale));

        Receipt saved = sale.finishCash(null);
        // Reloading the saved receipt from the store proves the total and the mug discount were
        // stored, not just held in memory.
        Receipt loaded = store.load(saved.getPosId(), saved.getReceiptId());
        assertEquals("46.55", loaded.getTotalToPay().toStringFormatted("0.00"));
        assertEquals("9.98", loaded.getItem(1).getTotalDiscount().toStringFormatted("0.00"));

        // AmountGroups reads the counts and values per group from the back-office document the
        // receipt was exported to, addressed by its external id.
        AmountGroups groups = new AmountGroups(store);                // liczba i wartość pozycji wg grup w TekstDok zaplecza
        DbConnection cn = database.openConnection();
        groups.loadEntries(cn, saved.getExternalId());                // na dokumencie zaplecza
        cn.close();
        AmountAccumulator drinks = (AmountAccumulator) groups.firstGroup.get(2);
        assertEquals(2, drinks.count);                           // woda i sok
        // Group 2 holds the water 4.38 and the discounted juice 7.18, 11.56 in all.
        assertEquals("11.56", drinks.total.toStringFormatted("0.00"));
    }

    @Test
    void quantityDiscountCountsTheLimitAlreadyUsedOnSavedReceipts() throws Exception {
        SaleDocument first = sale();
        sell(first, WATER, "5");
        sell(first, JUICE, "4");
        // The first receipt uses four of the juice limit, and finishing it stores them for the
        // next sale to count.
        first.finishCash(null);
        SaleDocument second = new SaleDocument(AppState.getProductCatalog(), store);
        sell(second, WATER, "5");
        sell(second, JUICE, "3");                                // z limitu 5 sztuk zostaje 1
        // Of the three juices only one unit still gets 20% of 4.49, rounded to 0.90.
        assertEquals("0.90", discount(second, 1));               // 20% z 4,49 na jednej sztuce
        // The last step adds a line with quantity -5; nothing is asserted about it, so the test
        // only needs it to run without an exception.
        sell(second, WATER, "-5");
    }

    @Test
    void cashierMessageShowsOnlyWithinTheRuleAmounts() throws Exception {
        SaleDocument sale = sale();
        sell(sale, COFFEE, "6");
        assertTrue(sale.getEngine().getMessages().isEmpty());
        // Six coffees, 89.94, stay below the message's amount range; the seventh makes 104.93 and
        // the message appears.
        sell(sale, COFFEE, "1");                                 // 104,93 zł
        assertEquals("Zakupy od 100 zł: zaproponuj klientowi kartę lojalnościową",
                ((DiscountRuleInfo) sale.getEngine().getMessages().get(0)).getCode());
    }

    @Test
    void rulesOutsideTheirConditionsGiveNoDiscount() throws Exception {
        SaleDocument sale = sale();
        DbConnection cn = database.openConnection();
        // The multipack rule is altered in the database before a new SaleDocument is built, so
        // five yogurts get no discount.
        cn.execute("UPDATE PromotionRule SET PackDiscount = 0 WHERE RuleId = 1", null);     // błędna definicja wielopaku
        cn.close();
        sale = new SaleDocument(AppState.getProductCatalog(), store);
        sell(sale, YOGURT, "5");
        sell(sale, COFFEE, "1");                                 // jedna kawa: za mało na kubek gratis
        sell(sale, MUG, "1");
        sell(sale, JUICE, "1");
        assertEquals("0.00", discount(sale, 0));
        assertEquals("0.00", discount(sale, 2));
        assertEquals("0.90", discount(sale, 3));
        for (int i = 0; i < 3; i++) {
            sale.deleteItem(0);                                  // sam sok: poniżej progu 10 zł netto
        }
        assertEquals("0.00", discount(sale, 0));
        assertEquals("4.49", total(sale));

        database.execute("UPDATE PromotionRule SET GroupingMode = 1 WHERE RuleId = 2");      // kubek gratis w trybie sumy,
        // In sum mode with this parameter, four coffees earn only one free mug, so the second mug
        // stays at full price.
        database.execute("INSERT INTO PromotionRuleParam (RuleId, ParamKey, IntValue, Text, Number) VALUES (2, 9, 1, '1', 1)");    // najwyżej raz
        sale = new SaleDocument(AppState.getProductCatalog(), store);
        sell(sale, COFFEE, "4");
        sell(sale, MUG, "2");
        assertEquals("69.96", total(sale));                      // 4 x 14,99 + kubek 9,99 + kubek gratis 0,01
    }

    @Test
    void customerPointsBuyADiscountSpreadOverTheLines() throws Exception {
        SaleDocument sale = sale();
        sell(sale, WATER, "4");
        sell(sale, COFFEE, "1");                                 // 23,75 zł
        sale.getEngine().setCustomerPoints(TNumbersFactory.createNumber("300"));   // 300 punktów = 15,00 zł
        // Rules are reapplied over the whole range of lines after each change of points; 23.75 -
        // 15.00 = 8.75.
        sale.getEngine().applyRules(true, 0, sale.getItemCount());
        assertEquals("8.75", total(sale));
        sale.getEngine().setCustomerPoints(TNumbersFactory.createNumber("1000")); // najwyżej 20,00 zł
        sale.getEngine().applyRules(true, 0, sale.getItemCount());
        // 1000 points would exceed the cap, so the discount stops at 20.00: 23.75 - 20.00 = 3.75.
        assertEquals("3.75", total(sale));
    }
}

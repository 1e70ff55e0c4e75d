/*
 * Checks coupons and vouchers that promotion rules issue when a sale is finished and that a later
 * sale redeems by code. The first sale and the store come from a PromotionEngineTest instance, and
 * next() builds further SaleDocuments on the same catalog and store, which lets a redemption saved
 * on one receipt be refused on the next. The sell and total helpers come from PromotionEngineTest;
 * status reads the engine's coupon status text after each step. The amounts in the inline comments
 * are the expected receipt totals.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.PromotionEngineTest.sell;
import static unnamed.PromotionEngineTest.total;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Kupony i bony wydane po sprzedaży z dostarczanych reguł i realizowane na następnych sprzedażach. */
class CouponTest {

    private static final String COFFEE = "5900000000097";
    private static final String WATER = "5900000000035";
    private static final String BREAD = "5900000000011";

    /**
     * Supplies the store and the first sale; JUnit makes a new instance of this class, and so of
     * the setup, for each test.
     */
    private final PromotionEngineTest setup = new PromotionEngineTest();

    private SaleDocument next() {
        return new SaleDocument(AppState.getProductCatalog(), setup.store);
    }

    /** Numer kuponu wydanego przez regułę o kodzie number po zapisie sprzedaży sale. */
    private static String issued(SaleDocument sale, String number) {
        // Finishing the sale saves it, and issued coupons are only read after that; the rule code
        // such as KP1 selects the coupon, whose code is returned for entry on a later sale.
        sale.finishCash(null);
        for (Object coupon : sale.getIssuedCoupons()) {
            if (((IssuedCoupon) coupon).getNumber().equals(number)) {
                return ((IssuedCoupon) coupon).getCode();
            }
        }
        // Fails the test when the sale did not earn the coupon of that rule.
        throw new AssertionError("Brak kuponu " + number);
    }

    private static String status(SaleDocument sale) {
        return sale.getEngine().getCouponStatus();
    }

    @Test
    void amountCouponIssuedBySaleIsRedeemedOnceFromTheThreshold() throws Exception {
        SaleDocument first = setup.sale();
        sell(first, COFFEE, "4");                                // 59,96 zł: kupon 5 zł
        String code = issued(first, "KP1");

        SaleDocument second = next();
        sell(second, COFFEE, "1");                               // 12,19 zł netto: poniżej progu 30 zł
        // The code is accepted even below the threshold; the status then reports that the coupon
        // was not used.
        assertTrue(second.addCoupon(code));
        assertTrue(status(second).contains("TRANSACTIONVALUE_IS_TOO_LOW"), status(second));
        assertTrue(status(second).contains("nie wykorzystał następującego kuponu"), status(second));
        sell(second, COFFEE, "2");                               // kupon liczy się na nowo po zmianie pozycji
        // Three coffees at 14,99 make 44,97, and the 5,00 coupon brings that to 39,97.
        assertEquals("39.97", total(second));
        assertTrue(status(second).endsWith("OK 5.00"), status(second));
        second.finishCash(null);

        SaleDocument third = next();
        sell(third, COFFEE, "3");
        // The same code is now refused, and the total stays 3 × 14,99 = 44,97 with no discount.
        assertFalse(third.addCoupon(code));                      // zrealizowany na zapisanym paragonie
        assertTrue(status(third).contains("Kupon został już zrealizowany"), status(third));
        assertFalse(third.addCoupon("123456789012"));
        // An unknown number replaces the status with exactly this message.
        assertEquals("Wprowadzono nieprawidłowe numery kuponów: 123456789012.", status(third));
        assertEquals("44.97", total(third));
    }

    @Test
    void pointsCouponSpreadsOverTheWholeBasket() throws Exception {
        SaleDocument first = setup.sale();
        sell(first, COFFEE, "1");                                // kawa: kupon punktowy 3 zł
        String code = issued(first, "PK1");

        SaleDocument second = next();
        sell(second, BREAD, "1");
        sell(second, WATER, "1");
        // The points coupon needs no threshold or product group; its 3,00 is taken off bread and
        // water together.
        assertTrue(second.addCoupon(code));
        assertEquals("4.18", total(second));                     // 4,99 + 2,19 - 3,00
        assertTrue(status(second).endsWith("OK 3.00"), status(second));
    }

    @Test
    void voucherIsSpentOnDrinksOnly() throws Exception {
        SaleDocument first = setup.sale();
        sell(first, COFFEE, "7");                                // 104,93 zł: bon 10 zł na napoje
        String code = issued(first, "BN1");

        SaleDocument second = next();
        sell(second, COFFEE, "2");
        assertTrue(second.addCoupon(code));
        // Accepted although no drink is on the receipt yet; the status reports that no eligible
        // goods are present.
        assertTrue(status(second).contains("Brak towarów dla których dedykowany jest bon."), status(second));
        sell(second, WATER, "5");
        // After adding water the whole 10,00 lands on item 1, the water line (5 × 2,19 = 10,95),
        // while coffee keeps 29,98.
        assertEquals("10.00", second.getItem(1).getDiscountTotal().toStringFormatted("0.00"));
        assertEquals("30.93", total(second));                    // 29,98 + 10,95 - 10,00
    }
}

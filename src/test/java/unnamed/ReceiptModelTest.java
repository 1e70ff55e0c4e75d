/*
 * Exercises receipts, their lines, gastronomy sets and the product catalog against an in-memory H2
 * database that setup rebuilds before every test, so each test starts from the same schema and
 * catalog rows. Helpers build lines the way a stored line row looks. The tests then compare the
 * computed totals, VAT summaries, packet round trips and store save/load results with hand-worked
 * amounts. Set tests pick slot elements by product id and check which ones stay selected or
 * active. The catalog and VAT rates come from AppState after loadProductCatalog, and the store
 * shares that same catalog.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Paragon, zestawy i towary na bazie w pamięci zbudowanej z dostarczanego schematu i danych. */
class ReceiptModelTest {

    /**
     * A new database per test: the URL holds System.nanoTime, so no test sees rows saved by
     * another.
     */
    private DbConnectionSource database;
    /**
     * Set from AppState after loading, so these products are the ones the store resolves when it
     * loads a receipt.
     */
    private ProductCatalog catalog;
    private ReceiptStore store;

    /**
     * Order matters: the schema must exist before AppState.init, and the catalog must be loaded
     * from that database before getProductCatalog returns it.
     */
    @BeforeEach
    void openDatabase() {
        // DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after its last connection
        // closes, so data written by one store call is still there for the next.
        database = new DbConnectionSource("jdbc:h2:mem:receipt" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "");
        database.createIfAbsent();
        // No config and no logger are given here; these tests only need the database through
        // AppState.
        AppState.init(null, null, database);
        AppState.loadProductCatalog();
        catalog = AppState.getProductCatalog();
        store = new ReceiptStore(database, catalog);
    }

    private static INumber n(String value) {
        return TNumbersFactory.createNumber(value);
    }

    /**
     * A minimal header: POS 1, the given system number, the document type and operator 1. Packets
     * built this way carry no TotalBill, which the last test relies on.
     */
    private static Receipt receipt(int receiptId, DocType type) throws Exception {
        return new Receipt(new FieldMap().set("PosId", 1).set("SystemNumber", receiptId).set("Type", type.getValue()).set("OperatorId", 1), true);
    }

    /** Pozycja sprzedaży towaru z katalogu, tak jak z wiersza pozycji; price null: cena towaru. */
    private ReceiptItem3 sell(Receipt receipt, int productId, String quantity, String price, int discountType, String discount, boolean isReturn) {
        // A null price takes the product's Price1; otherwise the string is parsed exactly, e.g.
        // "0.07" for the water lines in the net-from-gross test.
        Product product = catalog.getProduct(new Currency(productId));
        BigDecimal unitPrice = price == null ? product.getPrice1().asBigDecimal() : new BigDecimal(price);
        // All totals start at 0 in the row. The tests read nonzero line and receipt totals only
        // after the item is added to the receipt and setQuantity runs. Judging by the tests' own
        // comments, discount type 1 is a percentage ("10" gives 10 %) and type 2 an amount.
        DataMapBuilder row = new DataMapBuilder().put("PosId", 1).put("ReceiptItemId", 0)
                .put("VatRate", product.getVatRate().getRate().asBigDecimal()).put("ProductType", product.getProductType().getValue())
                .put("BasePrice", unitPrice).put("Price", unitPrice).put("DiscountType", discountType).put("DiscountValue", discount)
                .put("Quantity", quantity).put("TotalBrutto", 0).put("TotalNetto", 0).put("TotalDiscount", 0).put("IsStorno", 0)
                .put("IsReturn", isReturn ? 1 : 0).put("Barcode", product.getDefaultBarcode()).put("PriceMin", "0.01")
                .put("ExtReceiptItemId", 0).put("ExternalId", "");
        ReceiptItem3 item = new ReceiptItem3(receipt, row, product, catalog.getVatRates());
        receipt.addItem(item);
        item.setQuantity(n(quantity));
        return item;
    }

    /**
     * A plain sale at the catalog price, with no discount and not a return.
     */
    private ReceiptItem3 sell(Receipt receipt, int productId, String quantity) {
        return sell(receipt, productId, quantity, null, 0, "0", false);
    }

    /**
     * Wraps the packet's BigDecimal as an INumber, so assertEquals compares it with values built
     * by n().
     */
    private static INumber total(DocumentRecord record, String key) {
        return TNumbersFactory.createNumber(record.getBigDecimal(key));
    }

    /**
     * Keeps list order, so assertions on List.of(...) also check the order of elements.
     */
    private static List productIds(List elements) {
        List ids = new ArrayList();
        for (Object element : elements) {
            ids.add(Integer.valueOf(((GastroSetElement) element).getProduct().getProductId()));
        }
        return ids;
    }

    /**
     * Returns the first element for that product, or null. A test that asks for an id not in the
     * set then fails with a NullPointerException in the caller.
     */
    private static GastroSetElement element(GastroSetOrder order, int productId) {
        for (Object element : order.getAllElements()) {
            if (((GastroSetElement) element).getProduct().getProductId() == productId) {
                return (GastroSetElement) element;
            }
        }
        return null;
    }

    // Sumy paragonu i zestawienie VAT.

    @Test
    void totalsCountDiscountsDepositsAndVatPerRate() throws Exception {
        // Worked totals: beer 2 x 3.99 = 7.98; bread 4.99 less 10 % (0.499, rounded to 0.50) =
        // 4.49; TotalBrutto 7.98 + 4.49 = 12.47. Deposits stay out of it: 1.00 sold and 0.50
        // returned give TotalToPay 12.47 + 1.00 - 0.50 = 12.97.
        Receipt receipt = receipt(100, DocType.dtReceipt);
        sell(receipt, 6, "2");                                   // piwo 2 x 3.99, 23 %
        sell(receipt, 7, "2");                                   // butelki 2 x 0.50, zw
        sell(receipt, 7, "-1", null, 0, "0", true);              // butelka zwrócona
        sell(receipt, 1, "1", null, 1, "10", false);             // chleb 4.99, 5 %, rabat 10 %

        DocumentRecord packet = receipt.toRecord();
        assertEquals(n("0.50"), total(packet, "TotalDiscount"));
        assertEquals(n("1.00"), total(packet, "DepositSold"));
        assertEquals(n("0.50"), total(packet, "DepositReturned"));
        assertEquals(n("12.97"), total(packet, "TotalToPay"));
        assertEquals(n("12.47"), total(packet, "TotalBrutto"));   // bez salda kaucji
        // Net per rate: 7.98 / 1.23 = 6.4878, rounded to 6.49, with VAT 1.49; 4.49 / 1.05 = 4.276,
        // rounded to 4.28, with VAT 0.21. Together 10.77 net and 1.70 VAT.
        assertEquals(n("10.77"), total(packet, "TotalNetto"));
        assertEquals(n("1.70"), total(packet, "TotalVat"));

        // With deposits there are three rates (23 %, 5 % and the bottles' exempt rate), and 23 %
        // comes first. The flag that leaves deposits out drops the exempt entry.
        List rates = receipt.getVatRateSummary(false, true);
        assertEquals(3, rates.size());
        DataRecord first = ((VatRateSummary) rates.get(0)).toVatRateRecord();
        assertEquals(n("23.00"), TNumbersFactory.createNumber(first.getBigDecimal("VatRateValue")));
        assertEquals(n("6.49"), TNumbersFactory.createNumber(first.getBigDecimal("netto")));
        assertEquals(n("1.49"), TNumbersFactory.createNumber(first.getBigDecimal("vat")));
        assertEquals(2, receipt.getVatRateSummary(false, false).size());  // bez kaucji

        // On a return-to-receipt document a positive quantity still gives negative totals.
        Receipt refund = receipt(101, DocType.dtReturnToReceipt);
        sell(refund, 6, "1");
        assertEquals(n("-3.99"), total(refund.toRecord(), "TotalToPay"));
        assertEquals(n("-3.99"), total(refund.toRecord(), "TotalBrutto"));
    }

    // Zapis paragonu w bazie i odczyt (zaparkowany rachunek stolika).

    @Test
    void parkedTableBillReopensWithItemsSetsTextsAndKitchenData() throws Exception {
        // The 300 extra characters check that GastroInfo comes back whole after saving, not cut
        // short.
        String longInfo = "Stolik przy oknie\n" + "x".repeat(300);
        FieldMap packet = new FieldMap().set("PosId", 1).set("SystemNumber", 200).set("Type", DocType.dtFrozenReceipt.getValue())
                .set("OperatorId", 1).set("KitchenInfoPosNo", "1").set("GastroDescription", new FieldMap().set("GastroInfo", longInfo).set("GastroTableNumber", "12")
                        .set("KitchenInfoOrderNo", "7").set("KitchenInfoOrderTime", "20260115123000000").set("FrozenKOSOrderStatus", "Waiting"));
        // Besides the header, the packet carries the kitchen fields under a nested
        // GastroDescription map. Later the test reads each of them back from the loaded receipt.
        Receipt receipt = new Receipt(packet, true);
        ReceiptItem3 set = sell(receipt, 14, "1");
        // The set is activated before its components are added as lines, so they are priced inside
        // the set.
        set.getGastroSet().setActive(true);
        // Choosing element 9 in its single-choice slot replaces the default 8, so the components
        // become 9, 10 and 12.
        element(set.getGastroSet(), 9).setSelected(true);        // rosół zamiast pomidorowej
        for (Object component : set.getSetItems()) {
            receipt.addItem((ReceiptItem3) component);
        }
        receipt.getItem(1).setGastroComments(new String[] { "bez soli", "gorący" });
        store.save(receipt);
        // Saving a receipt that was just loaded must update it in place. The item count of 4 below
        // would grow if the second save duplicated lines.
        store.save(store.load(1, 200));                          // ponowne zaparkowanie

        Receipt loaded = store.load(1, 200);
        assertEquals(4, loaded.getItemCount());
        ReceiptItem3 loadedSet = loaded.getItem(0);
        List ids = new ArrayList();
        // Indexes 1 to 3 are the components, and each must point to the very same loaded set line
        // object, not just an equal one.
        for (int i = 1; i < 4; i++) {
            assertSame(loadedSet, loaded.getItem(i).getParentItem());
            ids.add(loaded.getItem(i).getProduct().getProductId());
        }
        assertEquals(List.of(9, 10, 12), ids);
        assertEquals(List.of(9, 10, 12), productIds(loadedSet.getGastroSet().getSelectedElements()));
        // The set's element and the component line share one receipt item id after loading, which
        // links the slot choice to its line.
        assertEquals(loaded.getItem(1).getReceiptItemId(), element(loadedSet.getGastroSet(), 9).getReceiptItemId());
        assertEquals(List.of("bez soli", "gorący"), List.of(loaded.getItem(1).getGastroComments()));

        DocumentRecord gastro = loaded.toRecord().getRecord("GastroDescription");
        assertEquals(longInfo, gastro.getString("GastroInfo"));
        assertEquals("12", gastro.getString("GastroTableNumber"));
        assertEquals("7", gastro.getString("KitchenInfoOrderNo"));
        assertEquals("20260115123000000", gastro.getString("KitchenInfoOrderTime"));
        // The text "Waiting" in FrozenKOSOrderStatus comes back as the enum value ksWaiting.
        assertEquals(KitchenOrderStatus.ksWaiting, loaded.getKitchenStatus());
        assertEquals(receipt.getContainerId(), loaded.getContainerId());
        assertEquals(n("26.00"), total(loaded.toRecord(), "TotalToPay"));
    }

    // Paczka wymiany i odczyt z niej.

    @Test
    void transferPacketCarriesItemsVatAndGtuAndReadsBack() throws Exception {
        Receipt receipt = receipt(300, DocType.dtReceipt);
        // Amount discount 1.00 on 3 x 3.99 = 11.97. The line discount comes out as 0.99 (3 x
        // 0.33), not 1.00, so the line's TotalBrutto is 10.98.
        sell(receipt, 6, "3", null, 2, "1.00", false);           // piwo z rabatem kwotowym
        sell(receipt, 4, "0.500");                               // jabłka na wagę
        // The save must come before toRecord: it gives the items their identifiers, and the packet
        // carries them.
        store.save(receipt);                                     // pozycje dostają identyfikatory
        receipt.getItem(0).setSentToKitchen(true);
        DocumentRecord packet = receipt.toRecord();

        // GTU_01 comes from the beer; the product test checks that product 6 carries Gtu.GTU_01.
        assertEquals("GTU_01", packet.getString("GrupyGTU"));
        assertEquals(300, packet.getInteger("SystemNumber"));
        RecordCollection items = packet.getCollection("DocItems");
        assertEquals(2, items.size());
        DataRecord beer = (DataRecord) items.get(0);
        assertEquals(n("10.98"), TNumbersFactory.createNumber(beer.getBigDecimal("TotalBrutto")));  // 11.97 - 3 x 0.33
        assertEquals(n("0.99"), TNumbersFactory.createNumber(beer.getBigDecimal("TotalDiscount")));
        // Beer and apples give two VatRateInfo entries; the assertion implies they fall under
        // different rates.
        assertEquals(2, packet.getCollection("VatRateInfo").size());

        // Reading a receipt back from its own packet; recalculateTotals rebuilds the totals from
        // the lines that were read.
        Receipt copy = new Receipt((DocumentRecord) packet, true);
        copy.recalculateTotals();
        assertEquals(2, copy.getItemCount());
        assertEquals(n("0.500"), copy.getItem(1).getQuantity());
        assertTrue(copy.getItem(0).isSentToKitchen());
        // A 23 % rate is stored as 2300 in value cents.
        assertEquals(2300, copy.getItem(0).getVatRate().getValueCents());
        store.save(copy);
        DocumentRecord again = store.load(1, 300).toRecord();
        // The copy is saved under the same POS and number 300 and loaded again. Each of the four
        // totals must equal the original packet's, key by key, and the key is passed as the
        // failure message.
        for (String key : new String[] { "TotalToPay", "TotalNetto", "TotalVat", "TotalDiscount" }) {
            assertEquals(total(packet, key), total(again, key), key);
        }
        assertEquals("GTU_01", again.getString("GrupyGTU"));

        // Zestaw przechodzi przez paczkę dwa razy i zachowuje składniki i ich powiązanie.
        Receipt withSet = receipt(301, DocType.dtReceipt);
        ReceiptItem3 set = sell(withSet, 14, "1");
        // Only the first component is added as a line, yet the set's GastroSetList still reports
        // all three default selections.
        withSet.addItem((ReceiptItem3) set.getSetItems().get(0));
        store.save(withSet);
        DocumentRecord second = new Receipt((DocumentRecord) withSet.toRecord(), true).toRecord();
        RecordCollection lines = second.getCollection("DocItems");
        assertEquals(set.getReceiptItemId(), ((DataRecord) lines.get(1)).getInteger("ParentReceiptItemId"));
        DataRecord setList = ((DataRecord) lines.get(0)).getRecord("GastroSetList");
        assertEquals(3, new GastroSetOrder(setList).getSelectedElements().size());
    }

    // Zestaw gastronomiczny z koszyków i rozwiązanie zestawów paragonu.

    @Test
    void setIsComposedFromSlotsWithChoiceAndPriceRules() throws Exception {
        Receipt receipt = receipt(400, DocType.dtReceipt);
        // A new set starts with the default choices 8, 10 and 12, one per slot.
        GastroSetOrder order = sell(receipt, 14, "1").getGastroSet();
        assertEquals(List.of(8, 10, 12), productIds(order.getSelectedElements()));

        // Slot of element 9 allows one choice, so 9 replaces 8. Slot of element 13 allows several,
        // so 13 joins 12 instead of replacing it.
        element(order, 9).setSelected(true);                     // koszyk jednego wyboru
        element(order, 13).setSelected(true);                    // koszyk wielu wyborów
        assertEquals(List.of(9, 10, 12, 13), productIds(order.getSelectedElements()));

        // Ceny: koszyk bez różnych cen daje cenę koszyka; sok bierze cenę z towaru, kompot swoją (0),
        // w zestawie nieaktywnym zastąpioną ceną towaru.
        assertEquals(n("8.00"), element(order, 9).getPrice());
        // Per the comment above: 9 takes its slot's single price of 8.00, 13 takes its product
        // price of 7.00, and 12 shows its product price of 4.00 only while the set is inactive.
        assertEquals(n("7.00"), element(order, 13).getPrice());
        assertEquals(n("4.00"), element(order, 12).getPrice());
        // Once the set is active, 12 takes its own set price of 0; the other two keep their
        // prices.
        order.setActive(true);
        assertEquals(n("8.00"), element(order, 9).getPrice());
        assertEquals(n("0"), element(order, 12).getPrice());
        assertEquals(n("7.00"), element(order, 13).getPrice());

        // Edycja przyjęta zostaje, odrzucona wraca do przyjętej.
        GastroSetElement juice = element(order, 13);
        // Commit makes 2 the accepted quantity; the later 5 is only an edit, and discard brings
        // back the committed 2.
        juice.setEditedQuantity(n("2"));
        juice.commitEdits();
        juice.setEditedQuantity(n("5"));
        juice.discardEdits();
        assertEquals(n("2"), juice.getQuantity());
        // true restores the default selection, false clears every selection.
        order.resetElements(true);
        assertEquals(List.of(8, 10, 12), productIds(order.getSelectedElements()));
        order.resetElements(false);
        assertTrue(order.getSelectedElements().isEmpty());
    }

    /**
     * Component lines inherit their parent and a price within the set; dissolving the sets then
     * removes lines according to the force flag.
     */
    @Test
    void setComponentsBecomeLinesAndDissolvingKeepsObligatoryOnesUnlessForced() throws Exception {
        Receipt receipt = receipt(401, DocType.dtReceipt);
        ReceiptItem3 set = sell(receipt, 14, "1");
        set.getGastroSet().setActive(true);                      // składniki w cenie zestawu
        for (Object component : set.getSetItems()) {
            receipt.addItem((ReceiptItem3) component);
        }
        ReceiptItem3 soup = receipt.getItem(1);
        assertEquals(8, soup.getProduct().getProductId());
        assertSame(set, soup.getParentItem());
        // The soup line costs 8.00, its slot price. The set line itself has Price1 0 (see the
        // product test), so TotalToPay of 26.00 is the sum of the components.
        assertEquals(n("8.00"), soup.getTotalBrutto());
        assertEquals(n("26.00"), total(receipt.toRecord(), "TotalToPay"));

        // Without force, components of obligatory slots stay: the drink line goes, soup and main
        // course stay. The set then no longer allows a zero price and keeps 8 and 10 selected.
        receipt.removeGastroSets(false);
        assertEquals(3, receipt.getItemCount());                 // napój wyszedł, zupa i danie zostały
        assertFalse(set.getGastroSet().isZeroPriceAllowed());
        assertEquals(List.of(8, 10), productIds(set.getGastroSet().getSelectedElements()));
        // Forced dissolving removes the remaining components and leaves one line, the set line at
        // price 0, so the total drops to 0.
        receipt.removeGastroSets(true);
        assertEquals(1, receipt.getItemCount());
        assertEquals(n("0"), total(receipt.toRecord(), "TotalToPay"));
    }

    // Kartoteka towaru oraz słowniki stawek i jednostek.

    @Test
    void productRecordRoundTripsAndUpdatesFromFieldMap() {
        // Each product is copied through its property bag to check that the fields survive the
        // copy.
        Product set = catalog.getProduct(new Currency(14));
        Product copy = new Product(set.toPropertyBag(), true);
        assertEquals("Zestaw obiadowy", copy.getName());
        assertEquals(n("0"), copy.getPrice1());
        // The VAT rate prints as "8.00"; the set carries three slots, and index 1 is the
        // main-course slot.
        assertEquals("8.00", copy.getVatRate().toString());
        assertEquals(3, copy.getGastroSetList().size());
        assertEquals("Danie główne", ((SetItem) copy.getGastroSetList().get(1)).getName());
        assertEquals(Gtu.GTU_01, new Product(catalog.getProduct(new Currency(6)).toPropertyBag(), true).getGtu());

        Product schabowy = catalog.getProduct(new Currency(10));
        // Kitchen printers are held as a comma-separated string. setFromFieldMap replaces that
        // string and the other mapped fields, and toPropertyBag returns the new values.
        assertEquals("1,2", schabowy.toPropertyBag().getString("KitchenPrinterNumbers"));
        HashMap fields = new HashMap();
        fields.put(ProductField.ifDescription1, "Z kapustą");
        fields.put(ProductField.ifKitchenPrinterNumber, "3,5");
        fields.put(ProductField.ifGastroAttribs, "ostre|bez glutenu");
        schabowy.setFromFieldMap(fields);
        DataRecord bag = schabowy.toPropertyBag();
        assertEquals("Z kapustą", bag.getString("Description1"));
        assertEquals("3,5", bag.getString("KitchenPrinterNumbers"));
        assertEquals("ostre|bez glutenu", bag.getString("GastroAttribs"));

        VatRateCollection rates = catalog.getVatRates();
        // Negative value cents mark the special rates: -1 gives the exempt rate and -3 the one
        // printed "zt". The unit name prints with its id in brackets, and an unknown barcode gives
        // an empty array rather than null.
        assertTrue(rates.findByValueCents(-1).isZw());
        assertEquals("zt", rates.findByValueCents(-3).toString());
        assertEquals("5.00", rates.findByVatRateId(3).toString());
        assertEquals("l[3]", catalog.getUnitName(3).toString());
        assertEquals(0, catalog.findProductIds("0000").length);
    }

    // Reguły: zaokrąglenia, stawki zw i zt, zestawy, paczki bez kluczy opcjonalnych.

    @Test
    void discountsRoundToTheGroszAndStopAtTheMinimumPrice() {
        // Worked: 10 % of 4.99 is 0.499, rounded to 0.50, which leaves 4.49.
        DiscountRoundupMode mode = DiscountRoundupMode.DISCOUNT_IN_VALUE_1;
        DiscountResultWithRemainder rate = DiscountCalculator.calculate(n("10"), n("4.99"), n("0.01"), n("1"), mode);
        assertEquals(n("0.50"), rate.getTotalDiscount());
        assertEquals(n("4.49"), rate.getTotalBrutto());
        // 100 % of 5.00 stops at the 0.01 minimum price: the discount is 4.99, and the discount
        // value is restated as 4.99 / 5.00 = 99.80 %.
        DiscountResultWithRemainder floor = DiscountCalculator.calculate(n("100"), n("5.00"), n("0.01"), n("1"), mode);
        assertEquals(n("4.99"), floor.getTotalDiscount());
        assertEquals(n("99.80"), floor.getDiscountValue());
        // An amount of 1.00 on three units gives 0.99 with the false flag and a 0.01 minimum, but
        // the full 1.00 with the true flag and no minimum. A negative price gets no discount at
        // all.
        assertEquals(n("0.99"), DiscountCalculator.calculate(n("1.00"), n("2.00"), n("0.01"), n("3"), false).getTotalDiscount());
        assertEquals(n("1.00"), DiscountCalculator.calculate(n("1.00"), n("2.00"), n("0"), n("3"), true).getTotalDiscount());
        assertEquals(n("0"), DiscountCalculator.calculate(n("1.00"), n("-0.50"), n("0.01"), n("1"), false).getTotalDiscount());
    }

    @Test
    void netIsTakenFromGrossPerRateAndExemptRatesCarryNoVat() throws Exception {
        // Three lines of 0.07 at 23 %: each line's net is 0.07 / 1.23 = 0.0569, rounded to 0.06.
        Receipt receipt = receipt(500, DocType.dtReceipt);
        ReceiptItem3 water = null;
        for (int i = 0; i < 3; i++) {
            water = sell(receipt, 3, "1", "0.07", 0, "0", false);  // 23 %
        }
        sell(receipt, 7, "1");                                   // butelka, zw
        assertEquals(n("0.06"), total((DocumentRecord) water.toDataPacket(), "TotalNetto"));
        // The rate summary takes net from the summed gross, 0.21 / 1.23 = 0.1707, rounded to 0.17,
        // so adding the line nets (0.18) would be wrong.
        List summary = receipt.getVatRateSummary(false, true);
        assertEquals(n("0.17"), ((VatRateSummary) summary.get(0)).getTotalNetto());  // nie 3 x 0.06
        // The bottle's exempt rate carries no VAT, so its 0.50 gross is also its net.
        assertEquals(n("0.50"), ((VatRateSummary) summary.get(1)).getTotalNetto());  // zw: bez VAT

        VatRateCollection rates = catalog.getVatRates();
        // Under id 6 the whole 12.30 comes back. Under id 1 the result rounds to 10.00, which
        // equals 12.30 / 1.23.
        assertEquals(n("12.30"), rates.findByVatRateId(6).extractVat(n("12.30")));   // zt
        assertEquals(n("10.00"), rates.findByVatRateId(1).extractVat(n("12.30")).round(2));
        assertTrue(rates.findByVatRateId(6).compareRate(rates.findByVatRateId(5)) < 0);  // zt przed zw
    }

    @Test
    void singleChoiceSlotClosesEarlierSlotsAndUnknownSlotTypeIsObligatoryMulti() throws Exception {
        // Cleared first, so every element of all three slots counts as active: six in all.
        GastroSetOrder order = sell(receipt(600, DocType.dtReceipt), 14, "1").getGastroSet();
        order.resetElements(false);
        assertEquals(6, order.getActiveElements().size());
        // Picking main dish 10 in a single-choice slot closes that slot and the earlier one,
        // leaving only the last slot's 12 and 13 active.
        element(order, 10).setSelected(true);                    // danie główne: jeden wybór
        assertEquals(List.of(12, 13), productIds(order.getActiveElements()));
        // Code 7 is treated as the test name says an unknown slot type is: obligatory and
        // multi-select.
        assertTrue(GastroSetType.fromCode(7).isObligatory() && GastroSetType.fromCode(7).isMultiSelected());
    }

    @Test
    void packetsWithoutOptionalKeysStillLoad() throws Exception {
        Receipt receipt = receipt(700, DocType.dtReceipt);       // paczka bez TotalBill
        // A missing TotalBill key reads as 0 instead of failing.
        assertEquals(n("0"), total(receipt.toRecord(), "TotalBill"));
        // The line lacks DiscountSource and most row fields. Amount discount 0.19 on 2.19, then
        // quantity 2: 2 x 2.19 = 4.38 less 2 x 0.10 = 4.18, per the comment below.
        DataMapBuilder line = new DataMapBuilder().put("ProductId", 3).put("VatRateValue", "23").put("Price", "2.19")
                .put("BasePrice", "2.19").put("DiscountType", 2).put("DiscountValue", "0.19").put("Quantity", "1").put("TotalDiscount", "0")
                .put("UUID", java.util.UUID.randomUUID().toString());  // bez DiscountSource
        ReceiptItem3 item = new ReceiptItem3(line, receipt);
        receipt.addItem(item);
        item.setQuantity(n("2"));
        assertEquals(n("4.18"), item.getTotalBrutto());          // rabat 0.19 rozłożony: 2 x 0.10
    }
}

/*
 * Starts the program once against local loyalty servers that the test creates, using a settings
 * file derived from pos.ini, then drives the loyalty features end to end. The tests cover a card
 * on the sale screen, an online session with server rules and coupons, the offline worker that
 * sends stored transactions and imports rules, the XML receipt API, saving service settings, and
 * how REST clients turn server errors into exceptions. All tests share one database, one program
 * instance and the servers, whose card balances the assertions read directly.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Serwisy lojalnościowe na serwerach stand-in uruchomionych przez test (LoyaltyServers). */
class LoyaltyTest {

    /**
     * Shared by all tests: the servers with their card stores, the settings parsed for building
     * alternate devices, and the file the printer writes to.
     */
    private static LoyaltyServers servers;
    private static DeviceConfig config;
    private static File printout;

    @BeforeAll
    static void start() throws Exception {
        // Both ports are given as 0; the ini below uses the ports the servers report.
        servers = new LoyaltyServers(0, 0);
        printout = File.createTempFile("printer", ".txt");
        printout.deleteOnExit();
        // Rewrites the database URL, the two service ports, the enabled services, the Port line
        // and the printer file; backslashes become slashes in the written path.
        String ini = Files.readString(Path.of("src/main/resources/pos.ini"))
                .replaceAll("(?m)^Url=.*$", "Url=jdbc:h2:mem:loyalty;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1")
                .replace("localhost:8091", "localhost:" + servers.pim.getAddress().getPort())
                .replace("localhost:8092", "localhost:" + servers.pcl.getAddress().getPort())
                .replaceAll("(?m)^Services=.*$", "Services=PimRestLoyaltyService")
                .replaceAll("(?m)^Port=8093$", "Port=0")
                .replace("File=data/printer.txt", "File=" + printout.getPath().replace('\\', '/'));
        File settings = File.createTempFile("loyalty", ".ini");
        settings.deleteOnExit();
        Files.writeString(settings.toPath(), ini);
        // main starts the program from the temp settings, and the same text is parsed again for
        // the device that pcLoyalty builds.
        MainController.main(new String[] { settings.getPath() });
        config = new DeviceConfig(new StringReader(ini), null);
    }

    @AfterAll
    static void stop() {
        // Stops the servers after all tests.
        servers.stop();
    }

    private static String status(ReceiptPanel panel) {
        // The status text is the first JLabel found inside the panel's first child.
        JLabel label = SaleScreenTest.find(((javax.swing.JPanel) panel.getComponent(0)), JLabel.class);
        return label.getText();
    }

    @Test
    void cardOnTheSaleScreenShowsBalanceBuysPointsDiscountAndSendsEarnedPoints() throws Exception {
        ReceiptPanel panel = MainController.getInstance().getReceiptPanel();
        String[] shown = new String[3];
        // Panel calls run on the event thread while the test waits, so the results are copied into
        // the array and checked afterwards.
        SwingUtilities.invokeAndWait(() -> {
            panel.newDocument();
            // Unknown card 999 shows the server's refusal in the status line.
            panel.readLoyaltyCard("999");
            shown[0] = status(panel);
            panel.document.addItem("5900000000011", TNumbersFactory.createNumber(4), null);
            // Card 1001 is read after the bread: its 250 points buy 12.50, so the total becomes
            // 19.96 - 12.50 = 7.46.
            panel.readLoyaltyCard("1001");
            shown[1] = status(panel);
            shown[2] = panel.document.getTotal().toStringFormatted("0.00");
            // Paying cash finishes the receipt, and the earned points are then sent to the server.
            panel.runAction(ReceiptPanel.CASH);
        });
        assertEquals("Operacja odrzucona przez serwer - \"Karta 999 nie istnieje [card_not_found]\"", shown[0]);
        assertEquals("Karta 1001 (GOLD), saldo: 250 pkt; Punkty: 250; Obroty: 0", shown[1]);
        // 4 chleby po 4,99 = 19,96; 250 punktów kupuje 12,50 zł rabatu (100 punktów = 5,00 zł)
        assertEquals("7.46", shown[2]);
        // The status is read again on the event thread after payment; a balance of 7 equals 250 -
        // 250 spent + 7 earned.
        SwingUtilities.invokeAndWait(() -> shown[0] = status(panel));
        assertTrue(shown[0].endsWith("karta 1001: naliczono 7 pkt"), shown[0]);
        assertEquals("7", servers.pimCards.get("1001").getBigDecimal("balance").toPlainString());
    }

    private static LoyaltyContext pcLoyalty() {
        // An alternate device built from the parsed settings, with the program's database and
        // logger.
        return new LoyaltyContext(ConfigurableDeviceFactory.createAlternateDevice(config), AppState.getDatabase(), AppState.getLogger());
    }

    /**
     * Returns all rows, and the connection is closed even when the query fails.
     */
    private static List<DataRecord> rows(String sql) {
        DbConnection cn = AppState.getDatabase().openConnection();
        try {
            return ProductCatalog.rows(cn, sql, null);
        } finally {
            cn.close();
        }
    }

    @Test
    void onlineSessionCalculatesServerRulesAndCouponsOnTheSaleAndSendsItWhenClosed() throws Exception {
        // The client is built directly, not taken from the program's configured services.
        PcLoyaltyService service = new PcLoyaltyService("PC-Loyalty", pcLoyalty());
        SaleDocument sale = new SaleDocument(AppState.getProductCatalog(), new ReceiptStore(AppState.getDatabase(), AppState.getProductCatalog()));
        sale.addItem("5900000000011", TNumbersFactory.createNumber(3), null);
        // Card 1003 on the receipt starts the session, and calculate applies the session's rules
        // to the sale.
        sale.getReceipt().setCustomerCard("1003");
        LoyaltySession session = (LoyaltySession) service.startSessionFor(sale.getReceipt());
        RuleGroup rules = service.calculate(null, sale);
        // 3 chleby po 4,99 = 14,97: reguła sesji 2 chleby 1,00 zł taniej
        assertEquals("13.97", sale.getTotal().toStringFormatted("0.00"));
        assertTrue(rules.isActive());
        // A coupon the session did not offer is refused.
        assertThrows(CouponException.class, () -> service.processItems(new ReceiptCoupon[] { new LoyaltySession.Coupon("X-1", "", null) }, 0));
        // The session's own coupons set the limit to 5.00. The third bread at 4.99 can only drop
        // to 0.01, so the coupon takes 4.98: 13.97 - 4.98 = 8.99.
        service.processItems(session.getItems(), 0);
        assertEquals("5.00", rules.getLimit().toStringFormatted("0.00"));
        // kupon punktowy PK1 serwisu (5,00 zł) realizuje reguła silnika na trzecim chlebie, do 0,01 zł
        assertEquals("8.99", sale.getTotal().toStringFormatted("0.00"));
        // Total, points used and the finished receipt go into the session before setFiscal(true)
        // completes it.
        session.setTotal(sale.getTotal());
        session.setNumber("pointsUsed", sale.getEngine().getPointsUsed());
        session.setReceipt(sale.finishCash(null));
        session.setFiscal(true);
        // 8 points earned, and card 1003 on the server also shows a balance of 8.
        assertEquals("8", session.getPointsEarned().toStringFormatted("0"));
        assertEquals("8", servers.pclCards.get("1003").getBigDecimal("balance").toPlainString());
        // Unknown card 777 fails once its item info is requested.
        assertThrows(DiscountException2.class, () -> service.startSession("777", false).getItemInfo());
    }

    @Test
    void offlineWorkerSendsStoredTransactionsImportsRulesForTheNextSaleAndRetriesIncompleteOnes() throws Exception {
        LoyaltyContext context = pcLoyalty();
        // A stored offline transaction for receipt 77: a JSON request for card 1001 with an amount
        // of 20.40.
        context.repository.storeOfflineTransaction(1, 77, TNumbersFactory.createNumber(123456), new ServiceRequest(
                "{\"card\":\"1001\",\"amount\":\"20.40\",\"pointsUsed\":\"0\"}"));
        // One run sends it, and the stored row is marked sent with 20 points for the 20.40 amount.
        new OfflineWorker(context, true).run();
        assertEquals("20.000", rows("SELECT Points FROM LoyaltyTransaction WHERE ReceiptId = 77 AND IsSent = 1").get(0).getBigDecimal("Points").toPlainString());
        // Rule 502 stays incomplete, while rule 501 is imported, its image saved under the import
        // directory, with no images missing.
        assertEquals(List.of(502), context.repository.getIncompleteRuleIds());
        assertTrue(new File(context.importOptions, "pcl501.png").exists());
        assertTrue(context.repository.getRulesWithMissingImages().isEmpty());
        SaleDocument sale = new SaleDocument(AppState.getProductCatalog(), new ReceiptStore(AppState.getDatabase(), AppState.getProductCatalog()));
        sale.addItem("5900000000035", TNumbersFactory.createNumber(2), null);
        // Two waters at 2.19 are 4.38, and the imported rule makes them 0.50 cheaper, 3.88.
        assertEquals("3.88", sale.getTotal().toStringFormatted("0.00"));

        // towar reguły 502 pojawia się w kasie: ponowny import kończy regułę
        DbConnection cn = AppState.getDatabase().openConnection();
        // A barcode for product 2 and a catalog reload let the next run find the product rule 502
        // needs.
        cn.execute("INSERT INTO Barcode (Code, ProductId) VALUES ('5900000000998', 2)", null);
        cn.close();
        AppState.loadProductCatalog();
        new OfflineWorker(context, true).run();
        assertTrue(context.repository.getIncompleteRuleIds().isEmpty());
        // Exactly one parameter row with key 90 refers to rule 502.
        assertEquals(1, rows("SELECT RuleId FROM PromotionRuleParam WHERE ParamKey = 90 AND IntValue = 502").size());

        // nowa wersja reguły 501 w serwisie: import zastępuje poprzednią, zostaje jedna reguła PCL501
        servers.addRule(LoyaltyServers.rule(501, "Woda: 2 butelki 0,50 zł taniej", "5900000000035", "2999-01-01 00:00:00"));
        new OfflineWorker(context, true).run();
        assertEquals(1, rows("SELECT RuleId FROM PromotionRule WHERE Code = 'PCL501'").size());
    }

    /**
     * Posts raw XML to the program's receipt API on its port and returns the reply body without
     * checking the status.
     */
    static String api(String request) throws Exception {
        java.net.http.HttpResponse<String> answer = java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(
                java.net.URI.create("http://localhost:" + MainController.getInstance().getReceiptApi().getPort() + "/"))
                .POST(java.net.http.HttpRequest.BodyPublishers.ofString(request)).build(), java.net.http.HttpResponse.BodyHandlers.ofString());
        return answer.body();
    }

    @Test
    void receiptIsOpenedFilledPaidAndPrintedThroughTheXmlApi() throws Exception {
        String opened = api("<OpenReceipt/>");
        // The transaction number is cut out of the first reply and reused in later expectations.
        String number = opened.replaceAll(".*<TransactionNumber>(\\d+)<.*", "$1");
        assertEquals("<Response><TransactionStart><TransactionNumber>" + number + "</TransactionNumber></TransactionStart></Response>", opened);
        // Amounts are in hundredths: 2 × 499 = 998.
        assertEquals("<Response><Item><Code>5900000000011</Code><LineNumber>1</LineNumber><UnitPrice>499</UnitPrice><LineValue>998</LineValue>"
                + "<Name>Chleb pszenny 500 g</Name><Quantity>2</Quantity><TaxRate>C</TaxRate><UnitName>szt</UnitName><LineTotal>998</LineTotal>"
                + "<Total>998</Total><Subtotal>998</Subtotal><Remaining>998</Remaining></Item></Response>",
                api("<AddProduct code=\"5900000000011\" qty=\"2\"/>"));
        assertTrue(api("<AddProduct code=\"5900000000035\" qty=\"1\"/>").contains("<LineNumber>2</LineNumber>"));
        // An unknown code gets an item error in the reply, not a failed request.
        assertEquals("<Response><ItemError><NotFound>1</NotFound></ItemError></Response>", api("<AddProduct code=\"123\" qty=\"1\"/>"));
        String d = api("<Discount code=\"5900000000011\" line=\"1\" percent=\"10\"/>");
        assertTrue(d.contains("<LineValue>898</LineValue><Total>1117</Total>"), d);
        // A wrong transaction id gets a message in the reply.
        assertTrue(api("<Verify id=\"999999\"/>").contains("<Message>Niewłaściwy numer transakcji</Message>"));
        // Paying 2000 on 1117 leaves 883 change.
        assertEquals("<Response><Payment><PaymentType>Cash</PaymentType><Amount>2000</Amount><Card>0</Card><Paid>2000</Paid><Remaining>0</Remaining>"
                + "<Change>883</Change></Payment></Response>", api("<AddPayment type=\"Cash\" amount=\"2000\"/>"));
        // Print ends the transaction, and the receipt stored under its number totals 11.17.
        assertEquals("<Response><TransactionEnd><TransactionNumber>" + number + "</TransactionNumber></TransactionEnd></Response>", api("<Print/>"));
        assertEquals(1, rows("SELECT ReceiptId FROM Receipt WHERE ReceiptId = " + number + " AND TotalToPay = 11.17").size());
        String printed = Files.readString(printout.toPath());
        assertTrue(printed.matches("(?s).*Woda mineralna 1,5 l\\n.*SUMA PLN +11\\.17\\nGotówka +20\\.00\\nReszta +8\\.83\\nNr transakcji: " + number + "\\n.*"), printed);
        // After Print no receipt is open, so adding is refused.
        assertTrue(api("<AddProduct code=\"5900000000011\" qty=\"1\"/>").contains("<Message>Nieotwarty paragon</Message>"));

        // nowa cena pozycji: odpowiedź z pozycją (cena towaru z kartoteki, nowa cena, sumy paragonu)
        api("<OpenReceipt/>");
        api("<AddProduct code=\"5900000000011\" qty=\"2\"/>");
        // Price 350 for two units gives 700, while UnitPrice still shows the catalog's 499.
        assertEquals("<Response><PriceChange><Code>5900000000011</Code><LineNumber>1</LineNumber><UnitPrice>499</UnitPrice><Price>350</Price>"
                + "<Total>700</Total><Subtotal>700</Subtotal><Remaining>700</Remaining></PriceChange></Response>",
                api("<SetPrice code=\"5900000000011\" line=\"1\" price=\"350\"/>"));
        api("<AddProduct code=\"5900000000097\" qty=\"2\"/>");
        String mug = api("<AddProduct code=\"5900000000103\" qty=\"1\"/>");     // kubek gratis do dwóch kaw: wartość po regule
        // The mug shows its list price 999 against a line value of 1 after the rule.
        assertTrue(mug.contains("<LineNumber>3</LineNumber><UnitPrice>999</UnitPrice><LineValue>1</LineValue>"), mug);
        String set = api("<AddProduct code=\"100\" qty=\"1\"/>");
        assertTrue(set.contains("<LineNumber>4</LineNumber>"), set);
        // CloseReceipt ends this second transaction.
        api("<CloseReceipt/>");
    }

    @Test
    void pimServiceSettingsAreSavedInTheSettingsFileAndUsedByTheService() throws Exception {
        File file = File.createTempFile("pim", ".ini");
        file.deleteOnExit();
        // Temp settings with the service section and a Sale section that must survive the updates.
        Files.writeString(file.toPath(), "[PimRestLoyaltyService]\nhostname=http://localhost:1/\nusername=kasa1\n\n[Sale]\nPosId=1\n");
        pl.com.galnolix.configurable.IConfigurableDevice device = ConfigurableDeviceFactory.createDefaultDevice(DeviceConfig.load(file));
        // params[0] and params[2] are set and written with updateParam, and the reload shows
        // params[2] stored as the password.
        pl.com.galnolix.configurable.ISingleParamDef[] params = device.getCfgParams();
        params[0].setValue("http://localhost:" + servers.pim.getAddress().getPort() + "/");
        params[2].setValue("haslo1");
        device.updateParam(params[0]);
        device.updateParam(params[2]);
        DeviceConfig saved = DeviceConfig.load(file);
        assertEquals("haslo1", saved.getString("PimRestLoyaltyService", "password", ""));
        assertEquals("1", saved.getString("Sale", "PosId", ""));
        // A service built from the reloaded settings reaches the server with them and finds card
        // 1002 with code STANDARD.
        LoyaltySession session = (LoyaltySession) new PimRestLoyaltyService(ConfigurableDeviceFactory.createDefaultDevice(saved), AppState.getLogger())
                .startSession("1002", false);
        assertEquals("STANDARD", session.getItemInfo().getCode());
    }

    @Test
    void restClientsTurnServerErrorsAndBadStatusIntoTheirExceptions() throws Exception {
        String pim = "http://localhost:" + servers.pim.getAddress().getPort() + "/";
        String pcl = "http://localhost:" + servers.pcl.getAddress().getPort() + "/pcl/";
        // Wrong credentials give a RestException carrying the server's error text.
        RestException refused = assertThrows(RestException.class, () -> new LoyaltyClient(AppState.getLogger(), pim, "kasa1", "zle", "1", "1").findCard("1001"));
        assertEquals("Operacja odrzucona przez serwer - \"Nieprawidłowy użytkownik lub hasło [invalid_grant]\"", refused.getMessage());
        // A missing resource gives RestStatusException.
        assertThrows(RestStatusException.class, () -> new PlainRestClient(AppState.getLogger(), pcl).execute(HttpVerb.GET, "resource/brak.png", "", ""));
        // A wrong POS password gives LoyaltyInterfaceException with the server's text.
        LoyaltyInterfaceException denied = assertThrows(LoyaltyInterfaceException.class, () -> new PcLoyaltyClient(AppState.getLogger(), pcl, 1, 1, "zle").connect());
        assertEquals("Operacja odrzucona przez serwer - \"Nieprawidłowe hasło kasy [unauthorized]\"", denied.getMessage());
        // Connecting to port 1 on localhost is expected to give LoyaltyConnectionException.
        assertThrows(LoyaltyConnectionException.class, () -> new PcLoyaltyClient(AppState.getLogger(), "http://localhost:1/", 1, 1, "pcl1").connect());
    }
}

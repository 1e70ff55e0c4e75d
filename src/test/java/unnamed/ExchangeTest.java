/*
 * Starts the whole program once, against an in-memory database seeded with one exchange row for a
 * type-1017 document. It then watches the sale panel and the database while the exchange works in
 * the background. The settings are a copy of pos.ini with the database URL replaced and the
 * Port=8093 line blanked, written to a temp file and passed to main. Both tests share the started
 * program and its panel, and they poll with await because the exchange runs on other threads.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppState;

/**
 * Wymiana dokumentów z zapleczem, uruchomiona przez start programu: zaplecze flaguje dostarczoną
 * korektę dostawy (1017: 10 szt. chleba wobec 7 na PZ zaplecza), odświeżanie w tle ją uzgadnia.
 */
class ExchangeTest {

    /**
     * Set once after startup and read by both tests.
     */
    private static ReceiptPanel panel;

    @BeforeAll
    static void start() throws Exception {
        // A fixed name without a nanoTime suffix, so the program started by main opens the same
        // database and sees the seeded row.
        String url = "jdbc:h2:mem:exchange;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";
        DbConnectionSource database = new DbConnectionSource(url, "sa", "");
        database.createIfAbsent();
        // Seeded before startup so the first exchange pass finds receipt 502 of type 1017 for POS
        // 0; named parameters follow the SQL as name/value pairs.
        database.execute("INSERT INTO DocumentExchange (PosId, ReceiptId, DocumentType) VALUES (:PosId, :ReceiptId, :DocumentType)", "PosId", 0,
                "ReceiptId", 502, "DocumentType", 1017);
        // (?m) lets ^ and $ match at each line, so only the Url line and a Port line of exactly
        // 8093 are rewritten.
        String ini = new String(Files.readAllBytes(new File("src/main/resources/pos.ini").toPath()), StandardCharsets.UTF_8)
                .replaceAll("(?m)^Url=.*$", "Url=" + url).replaceAll("(?m)^Port=8093$", "Port=");
        File settings = File.createTempFile("pos", ".ini");
        settings.deleteOnExit();
        Files.write(settings.toPath(), ini.getBytes(StandardCharsets.UTF_8));
        // Clearing the static instance field through reflection makes main build a new exchange
        // manager instead of keeping one from an earlier start in the same JVM.
        Field instance = PcmExchangeManager.class.getDeclaredField("instance"); // jedna na program: start tego testu tworzy własną
        instance.setAccessible(true);
        instance.set(null, null);
        MainController.main(new String[] { settings.getPath() });
        panel = MainController.getInstance().getReceiptPanel();
    }

    /**
     * Polls at most 100 times, 100 ms apart, so for about ten seconds. On timeout it returns
     * quietly, and the caller's next assertion reports the failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void flaggedCorrectionBlocksItsDocumentTypeWithTheWarningOnTheSaleScreen() throws Exception {
        await(() -> panel.dataExchangeWarning != null);

        assertTrue(panel.blockedDocumentTypes.contains(1017));
        // The actual warning is the assertion message, so a mismatch prints the whole text.
        assertTrue(panel.dataExchangeWarning.contains("Zmiana ilości w pozycji dokumentu[1] dla towaru o ID=[1]. Stary dokument w tej pozycji ma"
                + " ilość=[7]. Po aktualizacji w tej pozycji powinna być ilość=[10]."), panel.dataExchangeWarning);

        // Korekta przetworzona, flaga zdjęta: następne odświeżenie odblokowuje funkcje.
        AppState.getDocumentService().getExchangeService().refresh();
        // After the manual refresh the block on 1017 must clear, and no other document type may
        // stay blocked.
        await(() -> !panel.blockedDocumentTypes.contains(1017));
        assertTrue(panel.blockedDocumentTypes.isEmpty());
    }

    @Test
    void correctionUpdatesTheBackOfficeDocumentAndAddsALinkedDocument() throws Exception {
        DbConnectionSource database = AppState.getDatabase();
        // Waits until the single exchange row reaches state 4, the state after which this test
        // checks the results.
        await(() -> database.rows("SELECT State FROM DocumentExchange").get(0).getInteger("State").intValue() == 4);

        DataRecord target = AppState.getDocumentService().loadDocument(new Currency(0, 501), null);
        // Back-office document 501 on POS 0 now holds the corrected quantity 10; compareTo ignores
        // scale, so 10.000 passes too.
        assertEquals(0, BigDecimal.TEN.compareTo(((DataRecord) target.getList("DocItems").get(0)).getDecimal("correcteddeliveryquantity")));
        // The correction creates exactly one type-1018 document.
        List<DataRecord> created = database.rows("SELECT PosId, DocId FROM Document WHERE DocumentType = 1018");
        assertEquals(1, created.size());
        // The first connected-document entry of the new document points back to document 501 of
        // type 10 on POS 0.
        DataRecord link = (DataRecord) AppState.getDocumentService().loadDocument(new Currency(1, created.get(0).getInteger("DocId")), null)
                .getList("ConnectedDocumentTable").get(0);
        assertEquals(10, link.getInteger("Type"));
        assertEquals(new Currency(0, 501), link.getCurrency("DocId"));
    }
}

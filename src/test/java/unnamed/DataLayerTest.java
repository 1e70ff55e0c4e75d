/*
 * Runs the data layer against a new H2 in-memory database per test, in MSSQL Server mode, with the
 * schema and its sample rows built by createIfAbsent. Tests cover AmountGroups stored in and
 * loaded from attribute rows of one document id, the insert-versus-update rule of
 * DocumentAttribute, and named-parameter queries through ParamPair, DbConnection and DbCursor.
 * Each test gets one open connection that is closed after it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Warstwa danych na bazie w pamięci zbudowanej z dostarczanego schematu. */
class DataLayerTest {

    private DbConnection cn;

    @BeforeEach
    void openDatabase() {
        // Bez DATABASE_TO_UPPER=FALSE baza podaje nazwy kolumn wielkimi literami.
        DbConnectionSource source = new DbConnectionSource("jdbc:h2:mem:data" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "");
        source.createIfAbsent();
        cn = source.openConnection();
    }

    @AfterEach
    void closeDatabase() {
        cn.close();
    }

    @Test
    void amountGroupsRoundTripThroughTekstDok() throws Exception {
        AmountGroups sent = new AmountGroups(null);
        // Two amounts under the same key 3 accumulate: count 2, total 10.5 + 2 = 12.50.
        sent.addToFirstGroup(3, TNumbersFactory.createNumber("10.5"));
        sent.addToFirstGroup(3, TNumbersFactory.createNumber("2"));
        sent.addToSecondGroup(0, TNumbersFactory.createNumber("7.25"));
        sent.sendEntries(cn, 42);
        // An attribute row with default fields, so that loading document 42 must skip rows of
        // other documents; the size check below confirms only key 3 came back.
        new DocumentAttribute().save(true, cn, false); // wiersz innego dokumentu

        AmountGroups loaded = new AmountGroups(null);
        loaded.loadEntries(cn, 42);

        AmountAccumulator first = (AmountAccumulator) loaded.firstGroup.get(3);
        AmountAccumulator second = (AmountAccumulator) loaded.secondGroup.get(0);
        assertEquals(2, first.count);
        assertEquals(TNumbersFactory.createNumber("12.50"), first.total);
        assertEquals(1, second.count);
        assertEquals(TNumbersFactory.createNumber("7.25"), second.total);
        assertEquals(1, loaded.firstGroup.size());
    }

    @Test
    void savingTheSameAttributeTwiceFailsUnlessUpdated() throws Exception {
        DocumentAttribute attribute = new DocumentAttribute();
        attribute.setDocumentId(7);
        attribute.setMeaning(5001);
        attribute.setText("1;1.00");
        // The first save with true inserts; repeating it for the same document and meaning raises
        // DataAccessException.
        attribute.save(true, cn, false);
        assertThrows(DataAccessException.class, () -> attribute.save(true, cn, false));

        attribute.setText("4;9.00");
        // Saving with false updates the existing row; the reloaded first-group entry 1 then
        // reports count 4 from the new text.
        attribute.save(false, cn, false);
        AmountGroups loaded = new AmountGroups(null);
        loaded.loadEntries(cn, 7);
        assertEquals(4, ((AmountAccumulator) loaded.firstGroup.get(1)).count);
    }

    @Test
    void cursorIteratesInBothFormsWithCaseInsensitiveFields() {
        List params = ParamPair.createList();
        params.add(ParamPair.of("magid", 1));
        params.add(ParamPair.of("Unused", "ignored"));
        String sql = "select I.TowId, I.CenaMag, T.CenaEw from Istw I join Towar T on (T.TowId=I.TowId) where MagId = :dMagId and I.TowId in (4, 5) order by I.TowId";
        // The placeholder is :dMagId while the parameter is named DMAGID, so names are matched
        // regardless of case; the extra Unused parameter does not stop the query.
        params.set(0, ParamPair.of("DMAGID", 1));

        DbCursor cursor = ParamPair.query(cn, sql, params, null, false);
        List ids = new ArrayList();
        while (cursor.hasNext()) {
            DataRecord row = cursor.next();
            ids.add(row.getInteger("towid"));
            // current() returns the same record that next() just gave.
            assertEquals(row, cursor.current());
        }
        // Past the last row next() returns null rather than throwing.
        assertNull(cursor.next());
        cursor.close();
        // Rows 4 and 5 come from the schema's sample data, ordered by TowId.
        assertEquals(List.of(4, 5), ids);

        cursor = ParamPair.query(cn, sql, params, null, false);
        assertTrue(cursor.c());
        // An upper-case name finds the CenaMag column, and the price keeps two decimals.
        assertEquals("3.80", cursor.current().getBigDecimal("CENAMAG").toPlainString());
        assertTrue(cursor.c());
        assertFalse(cursor.c());
        cursor.close();
    }

    @Test
    void missingParameterIsADataError() {
        // The query names :dDokId but the parameter list is empty, which raises DataException.
        assertThrows(DataException.class, () -> ParamPair.query(cn, "select * from TekstDok where DokId=:dDokId", ParamPair.createList(), null, false));
    }

    @Test
    void quotedColonsAreNotParameters() {
        // The colon inside the quoted literal is left alone; only :x is bound, to 5.
        DbCursor cursor = cn.query("select 'a:b' AS Txt, :x AS X", List.of(ParamPair.of("x", 5)), false);
        DataRecord row = cursor.next();
        assertEquals("a:b", row.getString("txt"));
        assertEquals(5, row.getInteger("x"));
        cursor.close();
    }
}

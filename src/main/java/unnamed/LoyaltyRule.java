/*
 * Wraps a RegulaLojal row. Typed setters write the active flag, name, level, type and start date
 * into columns, a static query loads the rules of one type ordered by RegulaId, and saving assigns
 * a new id from the connection's sequence before the insert.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Reguła programu lojalnościowego zaplecza (tabela RegulaLojal). */
public class LoyaltyRule extends TableRow {

    public LoyaltyRule() {
    }

    LoyaltyRule(DataRecord row) {
        super(row);
    }

    /** Reguły danego rodzaju w kolejności identyfikatorów. */
    public static List<LoyaltyRule> a(DbConnection cn, int type) {
        List<LoyaltyRule> result = new ArrayList<>();
        for (DataRecord found : rows(cn, "SELECT * FROM RegulaLojal WHERE Typ = :Typ ORDER BY RegulaId", "Typ", Integer.valueOf(type))) {
            result.add(new LoyaltyRule(found));
        }
        return result;
    }

    /** Aktywna. */
    public void d(int active) {
        set("Aktywna", Integer.valueOf(active));
    }

    public void a(String name) {
        set("Nazwa", name);
    }

    /** Poziom. */
    public void b(int level) {
        set("Poziom", Integer.valueOf(level));
    }

    /** Rodzaj. */
    public void a(int type) {
        set("Typ", Integer.valueOf(type));
    }

    /** Początek obowiązywania. */
    public void b(DateValue from) {
        set("DataOd", from == null ? null : from.getDate());
    }

    /** Zapis nowej reguły; identyfikator z sekwencji. */
    public void a(boolean isNew, DbConnection cn, boolean closeConnection) {
        // The id comes from cn.getNextId() just before the insert and replaces any RegulaId set
        // earlier; close(cn, closeConnection) runs in finally even when the insert throws.
        try {
            set("RegulaId", Integer.valueOf(cn.getNextId()));
            insert(cn, "RegulaLojal");
        } finally {
            close(cn, closeConnection);
        }
    }

    public Integer b() {
        return row.getInteger("RegulaId");
    }
}

/*
 * Reads rows of the back-office table Parametr. b returns a cursor over one group's rows, and
 * value returns one parameter's value or null. c and d read the name and value of a row wrapped by
 * this class.
 */
package unnamed;

/** Parametr zaplecza: wiersz tabeli Parametr (grupa, nazwa, wartość). */
public class ParameterRecord extends TableRow {

    public ParameterRecord(DataRecord row) {
        super(row);
    }

    /** Parametry grupy. */
    public static DbCursor b(DbConnection cn, String group, boolean closeConnection) {
        java.util.List params = ParamPair.createList();
        params.add(ParamPair.of("Grupa", group));
        // With closeConnection true, closing the cursor also closes the connection.
        return cn.query("SELECT Grupa, Nazwa, Wartosc FROM Parametr WHERE Grupa = :Grupa", params, closeConnection);
    }

    /** Wartość parametru; null, gdy go nie ma. */
    static String value(DbConnection cn, String group, String name) {
        // first gets the query followed by name and value pairs for its parameters; when it finds
        // nothing, value returns null.
        DataRecord found = first(cn, "SELECT Wartosc FROM Parametr WHERE Grupa = :Grupa AND Nazwa = :Nazwa", "Grupa", group, "Nazwa", name);
        return found == null ? null : found.getString("Wartosc");
    }

    /** Nazwa. */
    public String c() {
        return row.getString("Nazwa");
    }

    /** Wartość. */
    public String d() {
        return row.getString("Wartosc");
    }
}

/*
 * Builds a read-only cashier from one row of the Operator table, and load fetches that row by
 * OperatorId. The number falls back to the operator id and the code falls back to the number, so
 * every getter has a value even when the optional columns are null.
 */
package unnamed;

/** Kasjer (wiersz tabeli Operator) tak, jak go widzi drukarka fiskalna i zmiana kasjera. */
public class CashierAccount implements Cashier {

    private final int operatorId;
    private final int number;
    private final String code;
    private final String name;
    private final String surname;

    CashierAccount(DataRecord row) {
        operatorId = row.getInteger("OperatorId").intValue();
        // Null Number falls back to OperatorId: OperatorId 7 with Number null gives number 7.
        number = row.getInteger("Number") == null ? operatorId : row.getInteger("Number").intValue();
        // Null CashierNumber falls back to number, so the same row gives code "7".
        code = String.valueOf(row.getInteger("CashierNumber") == null ? number : row.getInteger("CashierNumber").intValue());
        name = row.getString("FirstName");
        surname = row.getString("FamilyName");
    }

    /** Kasjer o danym identyfikatorze; brak kasjera to DataException. */
    public static CashierAccount load(DbConnectionSource database, int operatorId) {
        // Parameters are passed as name/value pairs after the SQL text.
        java.util.List<DataRecord> rows = database.rows("SELECT * FROM Operator WHERE OperatorId = :OperatorId", "OperatorId", Integer.valueOf(operatorId));
        if (rows.isEmpty()) {
            throw new DataException("Brak kasjera " + operatorId);
        }
        // Only the first matching row is used.
        return new CashierAccount(rows.get(0));
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return String.valueOf(operatorId);
    }

    public String getSurname() {
        return surname;
    }

    public String getTitle() {
        return "Kasjer";
    }

    /** Numer kasjera. */
    public Amount getNumber() {
        return new Amount(number);
    }

    int getOperatorId() {
        return operatorId;
    }
}

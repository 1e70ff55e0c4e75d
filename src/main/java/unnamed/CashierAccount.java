package unnamed;

import java.util.ArrayList;

/** Kasjer (wiersz tabeli Operator) tak, jak go widzi drukarka fiskalna i zmiana kasjera. */
public class CashierAccount implements Cashier {

    private final int operatorId;
    private final int number;
    private final String code;
    private final String name;
    private final String surname;

    CashierAccount(DataRecord row) {
        operatorId = row.getInteger("OperatorId").intValue();
        number = row.getInteger("Number") == null ? operatorId : row.getInteger("Number").intValue();
        code = String.valueOf(row.getInteger("CashierNumber") == null ? number : row.getInteger("CashierNumber").intValue());
        name = row.getString("FirstName");
        surname = row.getString("FamilyName");
    }

    /** Kasjer o danym identyfikatorze; brak kasjera to DataException. */
    public static CashierAccount load(DbConnectionSource database, int operatorId) {
        ArrayList params = ParamPair.createList();
        params.add(ParamPair.of("OperatorId", Integer.valueOf(operatorId)));
        DbConnection cn = database.openConnection();
        try {
            DbCursor cursor = cn.query("SELECT * FROM Operator WHERE OperatorId = :OperatorId", params, false);
            DataRecord row = cursor.next();
            cursor.close();
            if (row == null) {
                throw new DataException("Brak kasjera " + operatorId);
            }
            return new CashierAccount(row);
        } finally {
            cn.close();
        }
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

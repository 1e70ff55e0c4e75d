package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Zmiany kasjerów w bazie (tabela CashierShift): stan zmiany kasjera i zmiana z podsumowaniem. */
public class ShiftRegistry {

    private final DbConnectionSource database;

    ShiftRegistry(DbConnectionSource database) {
        this.database = database;
    }

    /** Kasjer o danym numerze (Operator.Number); null, gdy go nie ma. */
    public Currency getCashierId(Amount cashierNumber) {
        List found = database.rows("SELECT OperatorId FROM Operator WHERE Number = :Number", new Object[] { "Number", Integer.valueOf(cashierNumber.getId()) });
        return found.isEmpty() ? null : ((DataRecord) found.get(0)).getCurrency("OperatorId");
    }

    public CashierShiftStatus getStatus(Amount cashierNumber) {
        Currency cashierId = getCashierId(cashierNumber);
        CashierShift shift = cashierId == null ? null : loadShift(cashierId, null);
        return shift == null ? CashierShiftStatus.SHIFT_STATUS_NONE : shift.isClosed() ? CashierShiftStatus.SHIFT_STATUS_CLOSED
                : CashierShiftStatus.SHIFT_STATUS_OPEN;
    }

    /** Ostatnia zmiana kasjera otwarta nie później niż at (null: ostatnia); null, gdy jej nie ma. */
    public CashierShift loadShift(Currency cashierId, DateValue at) {
        List found = database.rows("SELECT * FROM CashierShift WHERE OperatorId = :OperatorId AND ShiftStart <= :At ORDER BY ShiftId DESC",
                new Object[] { "OperatorId", Integer.valueOf(cashierId.getId()), "At", at == null ? new java.sql.Timestamp(Long.MAX_VALUE / 2)
                        : new java.sql.Timestamp(at.getDate().getTime()) });
        if (found.isEmpty()) {
            return null;
        }
        DataRecord row = (DataRecord) found.get(0);
        Object stop = row.getValue("ShiftStop") == null ? new java.sql.Timestamp(Long.MAX_VALUE / 2) : row.getValue("ShiftStop");
        DataRecord sums = (DataRecord) database.rows("SELECT COUNT(*) AS Cnt, SUM(TotalToPay) AS Total FROM Receipt WHERE OperatorId = :OperatorId"
                + " AND OperationDate >= :Start AND OperationDate <= :Stop", new Object[] { "OperatorId", row.getInteger("OperatorId"), "Start",
                        row.getValue("ShiftStart"), "Stop", stop }).get(0);
        return new CashierShift(row, sums.getInteger("Cnt").intValue(), sums.getValue("Total") == null ? TNumbersFactory.ZERO
                : TNumbersFactory.createNumber(sums.getBigDecimal("Total")));
    }
}

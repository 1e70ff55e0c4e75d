package unnamed;

import java.util.ArrayList;
import java.util.Date;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Zmiana kasjera (tabela CashierShift) z podsumowaniem paragonów kasjera od jej otwarcia do zamknięcia. */
public class CashierShift {

    private final int shiftId;
    private final int operatorId;
    private final Date start;
    private final Date stop;
    private final boolean closed;
    private final int receiptCount;
    private final INumber receiptTotal;

    CashierShift(DataRecord row, int receiptCount, INumber receiptTotal) {
        shiftId = row.getInteger("ShiftId").intValue();
        operatorId = row.getInteger("OperatorId").intValue();
        start = row.getDateTime("ShiftStart");
        stop = row.getValue("ShiftStop") == null ? null : row.getDateTime("ShiftStop");
        closed = row.getInteger("Status").intValue() != 0;
        this.receiptCount = receiptCount;
        this.receiptTotal = receiptTotal;
    }

    public int getShiftId() {
        return shiftId;
    }

    public boolean isClosed() {
        return closed;
    }

    public INumber getReceiptTotal() {
        return receiptTotal == null ? TNumbersFactory.ZERO : receiptTotal;
    }

    /** Wiersze raportu kasjera. */
    public String[] toReportLines() {
        ArrayList lines = new ArrayList();
        lines.add("Zmiana nr " + shiftId + (closed ? " (zamknięta)" : " (otwarta)"));
        lines.add("Kasjer " + operatorId);
        lines.add("Od " + new DateValue(start).a("yyyy-MM-dd HH:mm"));
        if (stop != null) {
            lines.add("Do " + new DateValue(stop).a("yyyy-MM-dd HH:mm"));
        }
        lines.add("Paragony: " + receiptCount);
        lines.add("Sprzedaż: " + getReceiptTotal().toStringFormatted("0.00"));
        return (String[]) lines.toArray(new String[0]);
    }
}

/*
 * Reads the back-office document lines that belong to one till receipt, found by till id and
 * system number, and wraps each row for typed column access.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/** Pozycja dokumentu zaplecza wskazanego kasą i numerem systemowym dokumentu kasy (PozDok przez DokKasa). */
public class ReceiptItemRecord extends TableRow {

    ReceiptItemRecord(DataRecord row) {
        super(row);
    }

    /**
     * Returns the lines in P.Kolejnosc order, or an empty list when no receipt matches. The
     * finally block hands closeConnection to close even when the query throws.
     */
    public static ArrayList<ReceiptItemRecord> a(DbConnection cn, int posId, int systemNumber, boolean closeConnection) {
        try {
            ArrayList<ReceiptItemRecord> result = new ArrayList<>();
            for (DataRecord found : rows(cn, "SELECT P.* FROM DokKasa K JOIN PozDok P ON P.DokId = K.DokId"
                    + " WHERE K.PosId = :PosId AND K.NrSystemowy = :NrSystemowy ORDER BY P.Kolejnosc",
                    "PosId", Integer.valueOf(posId), "NrSystemowy", Integer.valueOf(systemNumber))) {
                result.add(new ReceiptItemRecord(found));
            }
            return result;
        } finally {
            close(cn, closeConnection);
        }
    }

    /** Towar. */
    public int c() {
        return integer("TowId");
    }

    /** Ilość. */
    public INumber e() {
        return number("Ilosc");
    }

    /** Pozycja zaplecza z tego wiersza. */
    InvoiceItem toItem() {
        // Wraps this record's row in an InvoiceItem.
        return new InvoiceItem(row);
    }
}

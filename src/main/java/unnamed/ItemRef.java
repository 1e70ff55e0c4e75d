/*
 * Finds the POS documents linked to a given POS document through its TekstDok entries of meaning
 * 29 and exposes the POS number and system number of each linked document.
 */
package unnamed;

import java.util.ArrayList;

/** Dokument kasy (kasa, numer systemowy) powiązany z dokumentem kasy (zwrot do paragonu, TekstDok 29). */
public class ItemRef extends TableRow {

    ItemRef(DataRecord row) {
        super(row);
    }

    /**
     * The text of each meaning-29 entry is matched with the linked document's DokId cast to text;
     * one ItemRef is added per match, with an empty list when none match. The finally block hands
     * the connection and flag to close even when the query throws.
     */
    public static ArrayList<ItemRef> a(int posId, int systemNumber, DbConnection cn, boolean closeConnection) {
        try {
            ArrayList<ItemRef> result = new ArrayList<>();
            for (DataRecord found : rows(cn, "SELECT L.PosId, L.NrSystemowy FROM DokKasa K JOIN TekstDok T ON T.DokId = K.DokId AND T.Znaczenie = 29"
                    + " JOIN DokKasa L ON CAST(L.DokId AS VARCHAR) = T.Tekst WHERE K.PosId = :PosId AND K.NrSystemowy = :NrSystemowy",
                    "PosId", Integer.valueOf(posId), "NrSystemowy", Integer.valueOf(systemNumber))) {
                result.add(new ItemRef(found));
            }
            return result;
        } finally {
            close(cn, closeConnection);
        }
    }

    /** Numer systemowy dokumentu kasy. */
    public int a() {
        return integer("NrSystemowy");
    }

    /** Kasa. */
    public int b() {
        return integer("PosId");
    }
}

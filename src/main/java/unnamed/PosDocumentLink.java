package unnamed;

/** Powiązanie dokumentu zaplecza z dokumentem kasy: wiersz DokKasa (kasa, rodzaj, PosId, numer systemowy). */
public class PosDocumentLink extends TableRow {

    PosDocumentLink(int id, int posRecordId, int kind, Integer posId, Integer systemNumber, String docNumber) {
        set("Id", Integer.valueOf(id));
        set("KasaId", Integer.valueOf(posRecordId));
        set("Rodzaj", Integer.valueOf(kind));
        set("PosId", posId);
        set("NrSystemowy", systemNumber);
        set("NrDok", docNumber);
    }
}

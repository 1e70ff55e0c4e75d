package unnamed;

/** Powiązanie nowego dokumentu zaplecza z dokumentem kasy (DokKasa). */
public final class AdditionalRecordBuilder {

    private AdditionalRecordBuilder() {
    }

    /** Powiązanie o identyfikatorze id dokumentu kasy z rekordu (PosId, SystemNumber, DocNumber). */
    public static PosDocumentLink a(DataRecord record, int posRecordId, int kind, DbConnection cn, int id) {
        return new PosDocumentLink(id, posRecordId, kind, record.getInteger("PosId"), record.getInteger("SystemNumber"), record.getString("DocNumber"));
    }
}

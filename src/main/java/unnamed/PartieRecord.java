package unnamed;

/**
 * Partia towaru utworzona przez recepturę: wiersz DokPartia (towar ProductExtId, numer partii
 * LotNumber, ilość Quantity, cena Price rekordu).
 */
public class PartieRecord extends TableRow {

    public PartieRecord(DataRecord lot) {
        set("TowId", Integer.valueOf(StringUtils.toInt(RecordFields.f(lot, "ProductExtId"), 0)));
        set("NrPartii", RecordFields.f(lot, "LotNumber"));
        set("Ilosc", RecordFields.a(lot, "Quantity"));
        set("Cena", RecordFields.a(lot, "Price"));
    }
}

package unnamed;

/**
 * Numer dokumentu ze wzorca: {N} numer w okresie, {C} licznik, {K} kasa, {S} sklep, {W} magazyn,
 * {DD}, {MM}, {RRRR} dzień, miesiąc, rok daty dokumentu.
 */
public final class DataType {

    /** Rodzaj elementów listy rekordów (new DataArrayBuilder(DataType.STRUCT)). */
    public static final ValueType2 STRUCT = ValueType2.STRUCT;

    private DataType() {
    }

    public static NumberingRecord a() {
        return new NumberingRecord();
    }

    public static String a(String pattern, NumberingRecord record) {
        return pattern.replace("{N}", String.valueOf(record.number)).replace("{C}", String.valueOf(record.counter))
                .replace("{K}", String.valueOf(record.posNumber)).replace("{S}", record.shop).replace("{W}", record.warehouse)
                .replace("{DD}", record.date.a("dd")).replace("{MM}", record.date.a("MM")).replace("{RRRR}", record.date.a("yyyy"));
    }
}

package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Nagłówek paragonu transakcji. Odczytany z zaplecza (a(..)): nagłówek Dok dokumentu kasy
 * posId o numerze systemowym (DokKasa): a() kasa, b() numer systemowy, c() dokument, d() kontrahent,
 * e() kasa zaplecza, f() data, g() numer, h() rodzaj, i() status, j() netto, k() VAT,
 * m() do zapłaty, n() i o() kaucje sprzedane i zwrócone, p() rabat, v() czas, w() zaokrąglenie rabatu.
 */
public class ReceiptHeader {
    private final DataRecord row;

    public ReceiptHeader() {
        this(new DataMapBuilder());
    }

    ReceiptHeader(DataRecord row) {
        this.row = row;
    }

    public static ReceiptHeader a(DbConnection cn, int posId, int systemNumber, boolean closeConnection) {
        try {
            DataRecord found = TableRow.first(cn, "SELECT D.*, K.PosId, K.NrSystemowy, K.KasaId FROM DokKasa K JOIN Dok D ON D.DokId = K.DokId"
                    + " WHERE K.PosId = :PosId AND K.NrSystemowy = :NrSystemowy", "PosId", Integer.valueOf(posId), "NrSystemowy", Integer.valueOf(systemNumber));
            return new ReceiptHeader(found == null ? new DataMapBuilder().put("PosId", Integer.valueOf(posId))
                    .put("NrSystemowy", Integer.valueOf(systemNumber)) : found);
        } finally {
            TableRow.close(cn, closeConnection);
        }
    }

    private int integer(String column) {
        Integer value = row.getInteger(column);
        return value == null ? 0 : value.intValue();
    }

    private INumber number(String column) {
        return row.getBigDecimal(column) == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(row.getBigDecimal(column));
    }

    public int a() {
        return integer("PosId");
    }

    public int b() {
        return integer("NrSystemowy");
    }

    public Integer c() {
        return row.getInteger("DokId");
    }

    public Object d() {
        return row.getValue("KontrId");
    }

    public Integer e() {
        return row.getInteger("KasaId");
    }

    public DateValue f() {
        return new DateValue(row.getDateTime("Data"));
    }

    public String g() {
        return row.getString("NrDok");
    }

    public int h() {
        return integer("Rodzaj");
    }

    public int i() {
        return integer("Status");
    }

    public INumber j() {
        return number("Netto");
    }

    public INumber k() {
        return number("Vat");
    }

    public INumber m() {
        return number("DoZaplaty");
    }

    public INumber n() {
        return number("KaucjaSprzedana");
    }

    public INumber o() {
        return number("KaucjaZwrocona");
    }

    public INumber p() {
        return number("Rabat");
    }

    public int v() {
        return integer("Czas");
    }

    public int w() {
        return integer("ZaokraglenieRabatu");
    }
}

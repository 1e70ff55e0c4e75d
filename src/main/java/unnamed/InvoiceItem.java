package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Pozycja dokumentu zaplecza: wiersz PozDok. d() towar, e() numer pozycji, g() ruch magazynu
 * (1 przychód h, 2 przychód h - i, 3 bez ruchu, 4 rozchód h), h() ilość, i() ilość zwrócona,
 * n(), p(), q() ceny netto jednostki: sprzedaży, detaliczna i do podatku, r() stawka VAT w procentach
 * (-1 zw, -3 zero techniczne), s() rodzaj (1 towar, 2 opakowanie, 3 usługa).
 */
public class InvoiceItem extends TableRow {

    static final String[] COLUMNS = {"TowId", "Kolejnosc", "TypRuchu", "Ilosc", "IloscZwrot", "CenaNetto", "CenaDetNetto", "CenaPodNetto",
        "Stawka", "Rodzaj", "CenaMag", "WartoscMag", "PodatekNetto", "PodatekVat"};

    /** Pozycja z pól rekordu pozycji (ReceiptBuilder2) albo wiersza PozDok. */
    public InvoiceItem(DataRecord values) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (values.hasField(COLUMNS[i])) {
                set(COLUMNS[i], values.getValue(COLUMNS[i]));
            }
        }
    }

    /** Pozycje dokumentu w kolejności numerów. */
    public static ArrayList<InvoiceItem> a(int documentId, DbConnection cn, boolean closeConnection) {
        try {
            ArrayList<InvoiceItem> items = new ArrayList<>();
            for (DataRecord found : rows(cn, "SELECT * FROM PozDok WHERE DokId = :DokId ORDER BY Kolejnosc", "DokId", Integer.valueOf(documentId))) {
                items.add(new InvoiceItem(found));
            }
            return items;
        } finally {
            close(cn, closeConnection);
        }
    }

    public int d() {
        return integer("TowId");
    }

    public int e() {
        return integer("Kolejnosc");
    }

    public int g() {
        return integer("TypRuchu");
    }

    public INumber h() {
        return number("Ilosc");
    }

    public INumber i() {
        return number("IloscZwrot");
    }

    public INumber n() {
        return number("CenaNetto");
    }

    public INumber p() {
        return number("CenaDetNetto");
    }

    public INumber q() {
        return number("CenaPodNetto");
    }

    public int r() {
        return integer("Stawka");
    }

    public int s() {
        return integer("Rodzaj");
    }

    /** Cena magazynowa. */
    public void k(INumber price) {
        set("CenaMag", price);
    }

    /** Wartość magazynowa. */
    public void l(INumber value) {
        set("WartoscMag", value);
    }

    /** Ilość netto pozycji: h() - i(). */
    public INumber getAmount() {
        return h().subtract(i());
    }

    /** Zapisane netto do podatku; null, gdy go nie ma. */
    public INumber getTaxNet() {
        return row.getValue("PodatekNetto") == null ? null : number("PodatekNetto");
    }

    /** Zapisany VAT do podatku; null, gdy go nie ma. */
    public INumber getTaxVat() {
        return row.getValue("PodatekVat") == null ? null : number("PodatekVat");
    }

    public int getVatRate() {
        return r();
    }

    public int getKind() {
        return s();
    }

    /** Cena netto jednostki danego rodzaju. */
    public INumber getPrice(PriceKind kind) {
        return kind == PriceKind.CenaDetaliczna ? p() : kind == PriceKind.CenaPodatkowa ? q() : n();
    }
}

/*
 * Wraps one row of the Dok table in a TableRow and gives typed access to its columns. e() clears
 * the row, runs a single-row select by DokId and copies every returned column into row, passing
 * the connection and the flag to close in a finally block; a() does the same on a fresh header.
 * Setters store values through set() under fixed column names, with Date and DateValue cut to the
 * day, and getters read them back through integer(), number() and row.getDateTime(). Many names
 * are overloaded by parameter type, so one letter can address different columns, e.g. d(int) sets
 * Status, d(BigDecimal) sets Vat, d(INumber) sets NettoDok and d() reads MagId.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Date;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Nagłówek dokumentu zaplecza: wiersz tabeli Dok. Setery i getery pod jednoliterowymi nazwami
 * eksportu dokumentów zapisują i czytają kolumny o nazwach podanych przy nich; kolumny Opcja*
 * i Kwota* to pola nagłówka, które eksport tylko zeruje. Data trzyma sam dzień, Czas sekundy od
 * północy.
 */
public class DocumentHeader extends TableRow {

    public DocumentHeader() {
    }

    DocumentHeader(DataRecord row) {
        super(row);
    }

    /** Nagłówek dokumentu o podanym identyfikatorze (pusty, gdy go nie ma). */
    public static DocumentHeader a(int id, DbConnection cn, boolean closeConnection) {
        DocumentHeader header = new DocumentHeader();
        // A header is always returned; when no row matches, it stays empty after ao().
        header.e(id, cn, closeConnection);
        return header;
    }

    /** Wczytuje nagłówek dokumentu o podanym identyfikatorze. */
    public void e(int id, DbConnection cn, boolean closeConnection) {
        try {
            // Clearing first keeps columns of a previously loaded document from surviving when the
            // new id returns no row.
            ao();
            // The id is bound to the :DokId parameter; a null result means no such document and
            // leaves the row empty.
            DataRecord found = first(cn, "SELECT * FROM Dok WHERE DokId = :DokId", "DokId", Integer.valueOf(id));
            if (found != null) {
                String[] fields = found.getFieldNames();
                for (int i = 0; i < fields.length; i++) {
                    row.put(fields[i], found.getValue(fields[i]));
                }
            }
        } finally {
            // close receives the flag in every case, including when the query throws.
            close(cn, closeConnection);
        }
    }

    /** Czyści wszystkie pola. */
    public void ao() {
        // Removes each field one at a time, leaving a row with no columns.
        String[] fields = row.getFieldNames();
        for (int i = 0; i < fields.length; i++) {
            row.remove(fields[i]);
        }
    }

    /** Identyfikator dokumentu (null dla nowego). */
    public Integer c() {
        return row.getInteger("DokId");
    }

    public void a(Integer id) {
        set("DokId", id);
    }

    /** Numer dokumentu. */
    public String b() {
        return row.getString("NrDok");
    }

    public void b(String number) {
        set("NrDok", number);
    }

    public void a(int value) {
        set("MagId", Integer.valueOf(value));
    }

    public void b(int value) {
        set("KasjerId", Integer.valueOf(value));
    }

    public void c(int value) {
        set("TypDok", Integer.valueOf(value));
    }

    public void d(int value) {
        set("Status", Integer.valueOf(value));
    }

    /**
     * The Opcja columns are only written as integers here and have no getters.
     */
    public void e(int value) {
        set("OpcjaE", Integer.valueOf(value));
    }

    public void f(int value) {
        set("OpcjaF", Integer.valueOf(value));
    }

    public void g(int value) {
        set("Rodzaj", Integer.valueOf(value));
    }

    public void h(int value) {
        set("Fiskalny", Integer.valueOf(value));
    }

    public void i(int value) {
        set("OpcjaI", Integer.valueOf(value));
    }

    public void j(int value) {
        set("OpcjaJ", Integer.valueOf(value));
    }

    public void k(int value) {
        set("ExtTyp", Integer.valueOf(value));
    }

    public void l(int value) {
        set("VatMarza", Integer.valueOf(value));
    }

    public void m(int value) {
        set("OpcjaM", Integer.valueOf(value));
    }

    public void n(int value) {
        set("RabatWDoZaplaty", Integer.valueOf(value));
    }

    public void o(int value) {
        set("Aktywny", Integer.valueOf(value));
    }

    public void p(int value) {
        set("FormaPlatnosci", Integer.valueOf(value));
    }

    public void q(int value) {
        set("TerminPlatnosci", Integer.valueOf(value));
    }

    public void r(int value) {
        set("PoziomCen", Integer.valueOf(value));
    }

    public void s(int value) {
        set("OpcjaS", Integer.valueOf(value));
    }

    /**
     * t(int) writes NrFiskalny, which u() reads back, while u(int) writes NrZmiany; setter and
     * getter letters do not pair up.
     */
    public void t(int value) {
        set("NrFiskalny", Integer.valueOf(value));
    }

    public void u(int value) {
        set("NrZmiany", Integer.valueOf(value));
    }

    /**
     * Seconds since midnight, e.g. 13:30:15 is stored as 48615.
     */
    public void v(int value) {
        set("Czas", Integer.valueOf(value));
    }

    public void w(int value) {
        set("OpcjaW", Integer.valueOf(value));
    }

    public void x(int value) {
        set("ZaokraglenieRabatu", Integer.valueOf(value));
    }

    public void y(int value) {
        set("CzasZmiany", Integer.valueOf(value));
    }

    /**
     * Only the calendar day is kept, because day() drops the time.
     */
    public void b(Date value) {
        set("Data", day(value));
    }

    /**
     * value must not be null here, since getDate() is called on it; the Date overloads pass null
     * through.
     */
    public void b(DateValue value) {
        set("Data", day(value.getDate()));
    }

    public void c(Date value) {
        set("DataSprzedazy", day(value));
    }

    public void c(DateValue value) {
        set("DataSprzedazy", day(value.getDate()));
    }

    public void d(Date value) {
        set("DataOperacji", day(value));
    }

    public void d(DateValue value) {
        set("DataOperacji", day(value.getDate()));
    }

    /**
     * BigDecimal and INumber overloads sometimes share a column and sometimes do not: b() and h()
     * write Netto and NettoDet either way, but x(BigDecimal) writes Rabat while x(INumber) writes
     * Brutto.
     */
    public void a(BigDecimal value) {
        set("RabatProcent", value);
    }

    public void b(BigDecimal value) {
        set("Netto", value);
    }

    public void d(BigDecimal value) {
        set("Vat", value);
    }

    public void h(BigDecimal value) {
        set("NettoDet", value);
    }

    public void i(BigDecimal value) {
        set("BruttoDet", value);
    }

    public void l(BigDecimal value) {
        set("NettoMag", value);
    }

    public void m(BigDecimal value) {
        set("VatMag", value);
    }

    public void p(BigDecimal value) {
        set("DoZaplaty", value);
    }

    public void t(BigDecimal value) {
        set("KaucjaSprzedana", value);
    }

    public void v(BigDecimal value) {
        set("KaucjaZwrocona", value);
    }

    public void x(BigDecimal value) {
        set("Rabat", value);
    }

    /**
     * The same letters taking INumber write other columns, e.g. z(INumber) writes Zaplacono and
     * B(INumber) writes KwotaB.
     */
    public void z(BigDecimal value) {
        set("Forma3", value);
    }

    public void B(BigDecimal value) {
        set("Forma12", value);
    }

    public void D(BigDecimal value) {
        set("Forma4", value);
    }

    public void E(BigDecimal value) {
        set("GotowkaWal", value);
    }

    public void F(BigDecimal value) {
        set("KwotaWal", value);
    }

    public void G(BigDecimal value) {
        set("KursWal", value);
    }

    public void H(BigDecimal value) {
        set("Forma6", value);
    }

    public void J(BigDecimal value) {
        set("Forma5", value);
    }

    public void L(BigDecimal value) {
        set("Forma6Lojal", value);
    }

    public void a(INumber value) {
        set("RabatKwota", value);
    }

    public void b(INumber value) {
        set("Netto", value);
    }

    public void c(INumber value) {
        set("Vat", value);
    }

    public void d(INumber value) {
        set("NettoDok", value);
    }

    public void e(INumber value) {
        set("NettoOpak", value);
    }

    public void f(INumber value) {
        set("VatDok", value);
    }

    public void g(INumber value) {
        set("VatOpak", value);
    }

    public void h(INumber value) {
        set("NettoDet", value);
    }

    public void j(INumber value) {
        set("BruttoDet", value);
    }

    public void l(INumber value) {
        set("NettoDokDet", value);
    }

    public void m(INumber value) {
        set("NettoOpakDet", value);
    }

    public void n(INumber value) {
        set("VatDokDet", value);
    }

    public void o(INumber value) {
        set("VatOpakDet", value);
    }

    public void t(INumber value) {
        set("NettoDokPod", value);
    }

    public void u(INumber value) {
        set("NettoOpakPod", value);
    }

    public void v(INumber value) {
        set("VatDokPod", value);
    }

    public void w(INumber value) {
        set("VatOpakPod", value);
    }

    public void x(INumber value) {
        set("Brutto", value);
    }

    public void z(INumber value) {
        set("Zaplacono", value);
    }

    public void A(INumber value) {
        set("Rozliczono", value);
    }

    public void T(INumber value) {
        set("Wartosc", value);
    }

    public void B(INumber value) {
        set("KwotaB", value);
    }

    public void C(INumber value) {
        set("KwotaC", value);
    }

    public void D(INumber value) {
        set("KwotaD", value);
    }

    public void E(INumber value) {
        set("KwotaE", value);
    }

    public void F(INumber value) {
        set("KwotaF", value);
    }

    public void G(INumber value) {
        set("KwotaG", value);
    }

    public void I(INumber value) {
        set("KwotaI", value);
    }

    public void K(INumber value) {
        set("KwotaK", value);
    }

    public void M(INumber value) {
        set("KwotaM", value);
    }

    public void O(INumber value) {
        set("KwotaO", value);
    }

    public void Q(INumber value) {
        set("KwotaQ", value);
    }

    public void R(INumber value) {
        set("KwotaR", value);
    }

    /**
     * d() reads MagId, which a(int) sets, and e() reads KasjerId, which b(int) sets.
     */
    public int d() {
        return integer("MagId");
    }

    public int e() {
        return integer("KasjerId");
    }

    public int f() {
        return integer("Rodzaj");
    }

    public int k() {
        return integer("Status");
    }

    public int n() {
        return integer("RabatWDoZaplaty");
    }

    public int s() {
        return integer("FormaPlatnosci");
    }

    public int u() {
        return integer("NrFiskalny");
    }

    public int w() {
        return integer("Czas");
    }

    public int x() {
        return integer("ZaokraglenieRabatu");
    }

    /**
     * Each call wraps the stored value in a new DateValue; for Data this is the day alone, since
     * the setters store it through day().
     */
    public DateValue z() {
        return new DateValue(row.getDateTime("Data"));
    }

    public DateValue A() {
        return new DateValue(row.getDateTime("DataSprzedazy"));
    }

    public DateValue B() {
        return new DateValue(row.getDateTime("DataOperacji"));
    }

    public INumber D() {
        return number("Netto");
    }

    public INumber E() {
        return number("Vat");
    }

    /**
     * J() and K() both read DoZaplaty.
     */
    public INumber J() {
        return number("DoZaplaty");
    }

    public INumber K() {
        return number("DoZaplaty");
    }

    /**
     * Reads the Brutto column, which x(INumber) writes.
     */
    public INumber L() {
        return number("Brutto");
    }

    public INumber M() {
        return number("KaucjaSprzedana");
    }

    public INumber N() {
        return number("KaucjaZwrocona");
    }

    public INumber O() {
        return number("Rabat");
    }

    /** Sam dzień daty (czas zapisuje się osobno w kolumnie Czas). */
    private static Date day(Date value) {
        // Converts through Timestamp and LocalDate in the JVM default time zone and back to
        // java.sql.Date, giving midnight of the same local day; null passes through.
        return value == null ? null : java.sql.Date.valueOf(new java.sql.Timestamp(value.getTime()).toLocalDateTime().toLocalDate());
    }
}

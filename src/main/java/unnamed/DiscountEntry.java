package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Rabat programu lojalnościowego dokumentu: wiersz DokRabat (reguła, kwota, tekst, kolejność, konto). */
public class DiscountEntry extends TableRow {

    public void b(Integer ruleId) {
        set("RegulaId", ruleId);
    }

    public void a(INumber amount) {
        set("Kwota", amount);
    }

    public void a(String text) {
        set("Tekst", text);
    }

    public void c(Integer ordinal) {
        set("Lp", ordinal);
    }

    /** Konto lojalnościowe. */
    public void d(Integer accountId) {
        set("KontoId", accountId);
    }

    /** Kwota. */
    public INumber f() {
        return number("Kwota");
    }

    /** Dodatkowe informacje reguły (ExtraInfoFactory): rodzaj reguły. */
    public void a(DataRecord extra) {
        set("RodzajReguly", extra.getInteger("RuleType"));
    }
}

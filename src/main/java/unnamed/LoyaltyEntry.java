package unnamed;

import java.util.Date;

import pl.com.galnolix.utilities.numbers.INumber;

/** Punkty programu lojalnościowego dokumentu: wiersz DokPunkty (reguła, data, punkty). */
public class LoyaltyEntry extends TableRow {

    public void b(int ruleId) {
        set("RegulaId", Integer.valueOf(ruleId));
    }

    public void a(Date date) {
        set("Data", date);
    }

    public void a(INumber points) {
        set("Punkty", points);
    }

    /** Punkty. */
    public INumber d() {
        return number("Punkty");
    }
}

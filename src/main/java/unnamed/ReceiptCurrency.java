package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Zapłata w walucie: wiersz DokWaluta (waluta, kwota w walucie, kurs, kwota). */
public class ReceiptCurrency extends TableRow {

    public void b(int currencyId) {
        set("WalId", Integer.valueOf(currencyId));
    }

    public void a(INumber amountInCurrency) {
        set("KwotaWal", amountInCurrency);
    }

    public void e(INumber rate) {
        set("Kurs", rate);
    }

    public void c(INumber amount) {
        set("Kwota", amount);
    }
}

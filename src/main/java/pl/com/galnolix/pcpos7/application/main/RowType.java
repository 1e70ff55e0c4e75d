package pl.com.galnolix.pcpos7.application.main;

/** Rodzaj wiersza rozliczenia zmiany: nazwa waluty albo utarg i stan kasetki (pogrubione). */
public enum RowType {
    Waluta_nazwa,
    Utarg_stan_kasetki_wplaty_wyplaty
}

package pl.com.galnolix.pcpos7.application.main;

import unnamed.CurrencyTotals;

/** Wynik sprawdzenia przed otwarciem zmiany: stan i kwoty w walutach podane przy otwarciu. */
public interface ShiftOpenResult {

    CurrencyTotals[] getCurrencyTotals();

    ShiftOpenStatus getStatus();
}

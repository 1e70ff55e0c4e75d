package pl.com.galnolix.pcpos7.application.main;

import unnamed.CurrencyTotals;

/**
 * Obsługa zamknięcia sesji (zmiany) kasjera przy otwieraniu następnej: czy wstrzymuje zmianę
 * zmiany, czy kasjer może ją pominąć i kwoty w walutach podane przy zamknięciu.
 */
public interface SessionHandler {

    boolean isBlocking();

    CurrencyTotals[] getCurrencyTotals();

    boolean isSkippable();
}

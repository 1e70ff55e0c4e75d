package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Punkty lojalnościowe paragonu: naliczone, stan konta, przychód i rozchód. */
public interface LoyaltyPoints {

    INumber getPoints();

    INumber getTotalPoints();

    INumber getIncome();

    INumber getOutcome();
}

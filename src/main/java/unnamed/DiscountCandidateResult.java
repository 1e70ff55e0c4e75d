package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Wyliczony rabat za punkty: krok punktów, stawka, wartość punktów, kwota rabatu i stan naliczeń. */
public interface DiscountCandidateResult {

    INumber getPoints();

    INumber getPointsValue();

    INumber getDiscount();

    INumber getTotal();

    DiscountContextInfo getRule();
}

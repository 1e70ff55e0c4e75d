package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Pytanie kasjera o liczbę (np. wagę towaru) w trakcie edycji pozycji. */
public interface QuantityPrompt {

    /** Liczba podana przez kasjera; defaultValue to wartość podpowiadana. */
    INumber askNumber(boolean required, INumber defaultValue, String text);
}

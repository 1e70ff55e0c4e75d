package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Źródło danych o wykorzystaniu limitów sprzedaży towarów (reguły z limitami). */
public interface DiscountOptions {

    /**
     * Wykorzystanie limitu numer limitNumber dla towaru articleKey przy żądanej ilości quantity;
     * null, gdy danych limitu nie ma (reguła jest wtedy przerywana).
     */
    Limit findLimit(int limitNumber, Currency articleKey, INumber quantity, boolean withoutACL);
}

package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Reguła ilości artykułu o danym kodzie: aktywna, gdy kod wskazuje towar kartoteki; jednostka to
 * jednostka miary towaru. Kod towaru z kartoteki nie niesie ilości: wartość reguły to 0.
 */
public class ArticleSetRule {

    private final UnitName unit;

    ArticleSetRule(UnitName unit) {
        this.unit = unit;
    }

    public boolean isActive() {
        return unit != null;
    }

    public UnitName getUnit() throws QuantityException {
        return known().unit;
    }

    public INumber getValue() throws QuantityException {
        known();
        return TNumbersFactory.ZERO;
    }

    private ArticleSetRule known() throws QuantityException {
        if (unit == null) {
            throw new QuantityException("Kod nie wskazuje towaru z kartoteki");
        }
        return this;
    }

    public QuantityKind getKind() {
        return QuantityKind.QUANTITY;
    }
}

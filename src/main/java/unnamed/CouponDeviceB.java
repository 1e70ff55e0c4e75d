package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Tworzy zapis użycia bonu na pozycji paragonu (MutableTransaction.applyTier); jako system
 * akceptacji bonów "Bony 2" jest do wyboru w zakładce okna konfiguracji ([Application] CouponsPayment).
 */
final class CouponDeviceB {

    private CouponDeviceB() {
    }

    static IConfigurableDevice create() {
        return new ConfigDevice("CouponDeviceB", "Bony 2");
    }

    /**
     * Użycie bonu code (z reguły name o kodzie ruleCode): na pozycję przypada used z kwoty bonu amount.
     * getMin() to kwota przypadająca na pozycję, getMax() kwota bonu, getLabel() kod reguły.
     */
    static RebateTier createTier(String code, String name, INumber used, INumber amount, String ruleCode) {
        return new VoucherTier(code, name, used, amount, ruleCode);
    }

    private static final class VoucherTier implements RebateTier {

        private final String code;
        private final String name;
        private final INumber used;
        private final INumber amount;
        private final String ruleCode;

        VoucherTier(String code, String name, INumber used, INumber amount, String ruleCode) {
            this.code = code;
            this.name = name;
            this.used = used;
            this.amount = amount;
            this.ruleCode = ruleCode;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public INumber getMin() {
            return used;
        }

        public INumber getMax() {
            return amount;
        }

        public String getLabel() {
            return ruleCode;
        }

        public RebateTier getNext() {
            return null;
        }
    }
}

package unnamed;

import java.math.BigDecimal;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Stawki VAT dokumentów, ich tabele sum (DiscountTable) i stawki do obliczeń: wartość ułamkowa (0.23), zwolnienie (zw, -0.01) i zero techniczne (-0.03). */
public final class TaxRateCalculator {

    private TaxRateCalculator() {
    }

    /** Pusta tabela sum wg stawek VAT. */
    public static DiscountTable newTable() {
        return new DiscountTable();
    }

    /** Stawka VAT o danym identyfikatorze i wartości w procentach (zw: taxFree). */
    public static TaxRate createRate(Amount id, INumber value, boolean taxFree) {
        return new UnitAdapter(new DataMapBuilder().put("VatRateId", id).put("Name", taxFree ? "zw" : value.toStringFormatted("0.00"))
                .put("NumericValue", value.asBigDecimal()).put("isTaxFree", Boolean.valueOf(taxFree)).put("isReadOnly", Boolean.TRUE));
    }

    /**
     * Stawka o podanej wartości ułamkowej; kwoty liczy z podaną liczbą miejsc po przecinku
     * (DataUtils.b()). Wartość ujemna albo zw daje stawkę bez podatku.
     */
    public static TaxRate a(int scale, INumber rate, boolean taxFree) {
        boolean technicalZero = !taxFree && rate.compareTo(TNumbersFactory.createNumber(new BigDecimal("-0.03"))) == 0;
        boolean free = taxFree || (!technicalZero && rate.isNegative());
        INumber value = free || technicalZero ? TNumbersFactory.ZERO : rate;
        return new Rate(new DataMapBuilder().put("Name", free ? "zw" : technicalZero ? "zt" : value.moveDecimalPoint(2).toStringFormattedNoTrailingZeros(2))
                .put("NumericValue", value.asBigDecimal()).put("NumericValueAsHundredth", value.asBigDecimal()).put("isTaxFree", Boolean.valueOf(free))
                .put("isZeroTechniczne", Boolean.valueOf(technicalZero)).put("isDeleted", Boolean.FALSE).put("isReadOnly", Boolean.TRUE), scale);
    }

    private static final class Rate extends UnitAdapter {
        private final int scale;

        Rate(DataRecord record, int scale) {
            super(record);
            this.scale = scale;
        }

        public INumber calculateVatFromBrutto(INumber amount) {
            return amount.multiply(getNumericValue()).divideStd(TNumbersFactory.ONE.add(getNumericValue()), scale);
        }

        public INumber calculateNettoFromBrutto(INumber amount) {
            return amount.subtract(calculateVatFromBrutto(amount));
        }

        public INumber calculateVatFromNetto(INumber amount) {
            return amount.multiply(getNumericValue()).round(scale);
        }

        public INumber calculateBruttoFromNetto(INumber amount) {
            return amount.add(calculateVatFromNetto(amount));
        }
    }
}

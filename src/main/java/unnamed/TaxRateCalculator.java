package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Stawki VAT dokumentów i ich tabele sum (DiscountTable). */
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
}

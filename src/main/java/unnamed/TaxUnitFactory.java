package unnamed;

/** Widoki rekordów danych: stawka VAT i rabat. */
final class TaxUnitFactory {

    private TaxUnitFactory() {
    }

    static TaxRate createTaxRate(DataRecord record) {
        return new UnitAdapter(record);
    }

    static Discount createDiscount(DataRecord record) {
        return new DiscountAdapter(record);
    }
}

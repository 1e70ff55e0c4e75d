/*
 * Wraps a DataRecord as a receipt header: each getter reads the record again, with nothing cached.
 * A missing text field comes back as "", a missing number as zero, and a missing date or company
 * as null. Lines and currency entries are wrapped in new adapters on every call. The static
 * builders go the other way, building from numbers the maps that the line and currency adapters
 * read.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * ReceiptHeader2 view of a document record: Number, SaleDate, PaymentDate, PaymentForm, Comment,
 * DriverName, LicensePlate, Mileage, GtuGroups, Total, Discount, Operator, Identifier, Buyer and
 * Recipient (company records), Lines (line records read through ReceiptLineAdapter) and
 * CurrencyInfo (currency records read through ReceiptTotalsAdapter). lineRecord builds a line
 * record in the form ReceiptLineAdapter reads.
 */
public class DocumentHeaderAdapter implements ReceiptHeader2 {

    /**
     * The only state. Getters read it on each call, so the lists and arrays they return are built
     * fresh every time.
     */
    final DataRecord source;

    public DocumentHeaderAdapter(DataRecord record) {
        this.source = record;
    }

    /**
     * Wiersz dokumentu: nazwa, ilość, cena przed rabatem, rabat i wartość po rabacie, stawka VAT.
     * AmountBrutto to wartość przed rabatem, PriceBrutto i VatAmount liczą się po rabacie.
     */
    public static DataMapBuilder lineRecord(String name, INumber quantity, INumber basePrice, INumber discount, INumber value, TaxRate rate,
            String barcode, String unit, String[] descriptions) {
        // The divisor is 100 plus the rate, so a 23 rate gives 123. Dividing by it takes the VAT
        // out of a gross amount.
        INumber divisor = TNumbersFactory.HUNDRED.add(rate.getNumericValue());
        // VAT is worked out from the after-discount value as value*rate/(100+rate), for example
        // 123.00*23/123 = 23.00.
        INumber vat = value.multiply(rate.getNumericValue()).divideStd(divisor, 2);
        // The unit price is the value divided by the quantity, for example 9.00/3 = 3.00. A zero
        // quantity falls back to basePrice, which avoids dividing by zero.
        INumber price = quantity.isZero() ? basePrice : value.divideStd(quantity, 2);
        // The rate fields are copied, and isDeleted, isReadOnly and isZeroTechniczne are always
        // set to the fixed values shown.
        DataMapBuilder vatRecord = new DataMapBuilder().put("Name", rate.getName()).put("NumericValue", rate.getNumericValue().asBigDecimal())
                .put("NumericValueAsHundredth", rate.getNumericValueAsHundredth().asBigDecimal()).put("isTaxFree", rate.isTaxFree())
                .put("isDeleted", false).put("isReadOnly", true).put("isZeroTechniczne", false).put("ExternalId", rate.getExternalId());
        // AmountBrutto adds the discount back to the value, for example 90 + 10 = 100. The
        // discount Type is "NONE" only when the discount is zero.
        DataMapBuilder line = new DataMapBuilder().put("ProductName", name).put("Quantity", quantity.asBigDecimal())
                .put("PriceBrutto", price.asBigDecimal()).put("PriceNetto", netto(price, divisor))
                .put("PriceBaseBrutto", basePrice.asBigDecimal()).put("PriceBaseNetto", netto(basePrice, divisor))
                .put("DiscountValue", discount.asBigDecimal()).put("AmountBrutto", value.add(discount).asBigDecimal())
                .put("AmountNetto", netto(value.add(discount), divisor)).put("VatRate", rate.getNumericValue().toStringFormattedNoTrailingZeros(2))
                .put("Vat", vatRecord).put("VatAmount", vat.asBigDecimal()).put("Barcode", barcode).put("UnitName", unit)
                .put("Discount", new DataMapBuilder().put("Type", discount.isZero() ? "NONE" : "VALUE").put("Value", discount.asBigDecimal()));
        // Exactly five Description keys are always written. A null array or a short array fills
        // the rest with "", and entries past the fifth are dropped.
        for (int i = 0; i < 5; i++) {
            line.put("Description" + (i + 1), descriptions != null && i < descriptions.length ? descriptions[i] : "");
        }
        return line;
    }

    /**
     * Net equals gross*100/divisor, for example 123*100/123 = 100.
     */
    private static BigDecimal netto(INumber brutto, INumber divisor) {
        return brutto.multiply(TNumbersFactory.HUNDRED).divideStd(divisor, 2).asBigDecimal();
    }

    /** Płatności waluty w postaci struktury CurrencyInfo. */
    public static DataMapBuilder currencyRecord(CurrencyTotals totals) {
        DataRecordList forms = new DataRecordList();
        Payment[] payments = totals.getPayments();
        // Each payment becomes one PaymentForms entry, with the tender id boxed as an Integer.
        for (int i = 0; i < payments.length; i++) {
            forms.add(new DataMapBuilder().put("Value", payments[i].getAmount().asBigDecimal())
                    .put("ValueInCurrency", payments[i].getAmountInCurrency().asBigDecimal()).put("Description", payments[i].getDescription())
                    .put("PaymentForm", Integer.valueOf(payments[i].getTender().getId())));
        }
        // The Currency field takes the operator's j() value boxed, and CurrencyCode takes its
        // code.
        return new DataMapBuilder().put("Currency", Integer.valueOf(totals.getOperator().j())).put("CurrencyCode", totals.getOperator().getCode())
                .put("CurrencyRate", totals.getCurrencyRate().asBigDecimal()).put("Total", totals.getTotal().asBigDecimal())
                .put("TotalInCurrency", totals.getTotalInCurrency().asBigDecimal()).put("Change", totals.getChange().asBigDecimal())
                .put("ChangeInCurrency", totals.getChangeInCurrency().asBigDecimal()).put("PaymentForms", forms);
    }

    /**
     * A null field becomes "", so the text getters never return null.
     */
    private String text(String field) {
        String value = source.getString(field);
        return value == null ? "" : value;
    }

    /**
     * A missing amount reads as ZERO rather than null.
     */
    private INumber number(String field) {
        BigDecimal value = source.getBigDecimal(field);
        return value == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(value);
    }

    /**
     * The field is tested with getValue before getDateTime is called, so an absent date gives
     * null.
     */
    private DateValue date(String field) {
        return source.getValue(field) == null ? null : new DateValue(source.getDateTime(field));
    }

    /**
     * An absent company gives null. getCustomer handles this case differently.
     */
    private Contractor company(String field) {
        return source.getValue(field) == null ? null : new CompanyAdapter(source.getRecord(field));
    }

    public String getNumber() {
        return text("Number");
    }

    public Contractor getBuyer() {
        return company("Buyer");
    }

    public Contractor getRecipient() {
        return company("Recipient");
    }

    public String getDriverName() {
        return text("DriverName");
    }

    public String getLicensePlate() {
        return text("LicensePlate");
    }

    public String getMileage() {
        return text("Mileage");
    }

    public String getPaymentForm() {
        return text("PaymentForm");
    }

    public DateValue getPaymentDate() {
        return date("PaymentDate");
    }

    public DateValue getSaleDate() {
        return date("SaleDate");
    }

    public String getComment() {
        return text("Comment");
    }

    /**
     * An absent Lines list gives an empty list. Each element is cast to DataRecord.
     */
    public List getLines() {
        ArrayList lines = new ArrayList();
        DataRecordList records = source.getRecordList("Lines");
        for (int i = 0; records != null && i < records.size(); i++) {
            lines.add(new ReceiptLineAdapter((DataRecord) records.get(i)));
        }
        return lines;
    }

    public INumber getTotal() {
        return number("Total");
    }

    public INumber getDiscount() {
        return number("Discount");
    }

    /**
     * An absent CurrencyInfo gives an empty array, never null.
     */
    public CurrencyTotals[] getPayments() {
        DataRecordList records = source.getRecordList("CurrencyInfo");
        CurrencyTotals[] totals = new CurrencyTotals[records == null ? 0 : records.size()];
        for (int i = 0; i < totals.length; i++) {
            totals[i] = new ReceiptTotalsAdapter((DataRecord) records.get(i));
        }
        return totals;
    }

    public String getGtuGroups() {
        return text("GtuGroups");
    }

    /**
     * A new cashier is built on each call from the Operator text, with the other four arguments
     * left empty.
     */
    public Cashier getOperator() {
        return PrinterObjects.createCashier(text("Operator"), "", "", "", "");
    }

    /**
     * This never returns null: an absent Buyer gives an adapter over an empty map, unlike
     * getBuyer.
     */
    public Company getCustomer() {
        return source.getValue("Buyer") == null ? new CompanyAdapter(new DataMapBuilder()) : new CompanyAdapter(source.getRecord("Buyer"));
    }

    /**
     * The Identifier text is returned as an Object, or "" when it is absent.
     */
    public Object getIdentifier() {
        return text("Identifier");
    }
}

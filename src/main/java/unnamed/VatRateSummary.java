package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Suma brutto pozycji paragonu w jednej stawce VAT. Netto liczy się od sumy brutto stawki
 * (brutto / (1 + stawka/100), do grosza), VAT to brutto minus netto. Porządek naturalny: wg stawki.
 */
public class VatRateSummary implements Comparable {

    private final Receipt receipt;
    private final VatRate vatRate;
    private INumber totalBrutto = TNumbersFactory.ZERO;

    public VatRateSummary(Receipt receipt, VatRate vatRate) {
        this.receipt = receipt;
        this.vatRate = vatRate;
    }

    public void add(INumber brutto) {
        totalBrutto = totalBrutto.add(brutto);
    }

    public INumber getTotalNetto() {
        return vatRate.extractVat(totalBrutto).round(2);
    }

    /** Rekord stawki w paczce wymiany (VatRateInfo): stawka, brutto, netto i VAT. */
    public DocumentRecord toVatRateRecord() {
        FieldMap record = new FieldMap();
        record.set("VatRateId", vatRate.getVatRateId());
        record.set("VatRateExtId", vatRate.getExternalId());
        record.set("VatRateValue", vatRate.getRate().asBigDecimal());
        record.set("brutto", totalBrutto.asBigDecimal());
        record.set("netto", getTotalNetto().asBigDecimal());
        record.set("vat", totalBrutto.subtract(getTotalNetto()).asBigDecimal());
        return record;
    }

    public int compareTo(Object other) {
        return vatRate.compareRate(((VatRateSummary) other).vatRate);
    }
}

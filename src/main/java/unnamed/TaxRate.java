package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Stawka VAT: nazwa, wartość procentowa, zwolnienie i przeliczenia brutto, netto i VAT. */
public interface TaxRate {

    Currency getCurrency();

    boolean isDeleted();

    boolean isReadOnly();

    String getName();

    void setName(String name);

    boolean isTaxFree();

    void setTaxFree(boolean taxFree);

    boolean isTechnicalZero();

    INumber getNumericValue();

    void setNumericValue(INumber value);

    INumber getNumericValueAsHundredth();

    INumber calculateVatFromBrutto(INumber amount);

    INumber calculateNettoFromBrutto(INumber amount);

    INumber calculateVatFromNetto(INumber amount);

    INumber calculateBruttoFromNetto(INumber amount);

    int compareTo(TaxRate other);

    TaxRate copy(boolean flag);

    DataRecord getParent();

    void setParent(DataRecord record);

    String getExternalId();

    void setExternalId(String externalId);

    /** Grupa podatkowa (litera) stawki. */
    default TaxGroup getGroup() {
        return TaxGroup.of(this);
    }

    /** Stawka zwolniona (jak isTaxFree). */
    /** Identyfikator stawki (jak getCurrency). */
    default Currency getId() {
        return getCurrency();
    }

    /** Wartość stawki w procentach (jak getNumericValue). */
    default INumber getValue() {
        return getNumericValue();
    }

    default INumber getVatRateValue() {
        return getNumericValue();
    }





}

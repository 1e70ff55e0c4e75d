/*
 * Models a VAT rate as a number plus two mutually exclusive flags, zt and zw. setValue sets these
 * flags from the markers -3 and -1 and stores the number as zero. The DataRecord constructors
 * divide a positive stored Value by 100, and getValueCents and toBundle multiply it back, while
 * the markers pass through unscaled both ways. Ordering uses getRate, which returns the markers
 * for flagged rates, so zt sorts before zw and both sort before any rate of zero or more.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class VatRate implements Cloneable, Comparable {
    private boolean active;
    private String externalId;
    private INumber value;
    private int vatRateId;
    private boolean zt;
    private boolean zw;

    public VatRate(DataRecord dataRecord) {
        INumber createNumber;
        if (dataRecord.hasKey("Value")) {
            createNumber = TNumbersFactory.createNumber(dataRecord.getNumber("Value"));
            // Only positive values are scaled, at 2 places; for example 2300 becomes 23.00. Zero
            // stays zero, and -1 or -3 reach setValue unchanged as markers.
            if (createNumber.isPositive()) {
                createNumber = createNumber.divideStd(TNumbersFactory.HUNDRED, 2);
            }
        } else {
            createNumber = TNumbersFactory.ZERO;
        }
        setValue(createNumber);
        if (dataRecord.hasKey("VatRateId")) {
            this.vatRateId = dataRecord.getInteger("VatRateId").intValue();
        } else {
            this.vatRateId = -1;
        }
        if (dataRecord.hasKey("IsActive")) {
            this.active = dataRecord.getBoolean("IsActive");
        } else {
            this.active = true;
        }
        if (dataRecord.hasKey("ExternalId")) {
            this.externalId = dataRecord.getString("ExternalId");
        } else {
            this.externalId = "";
        }
    }

    public VatRate(INumber iNumber) {
        setValue(iNumber);
        this.vatRateId = -1;
        this.externalId = "";
        this.active = true;
    }

    public VatRate(DataRecord dataRecord, boolean z) {
        INumber createNumber;
        if (dataRecord.hasKey("Value")) {
            // Same steps as the other DataRecord constructor, except that Value is read with
            // getInteger.
            createNumber = TNumbersFactory.createNumber(dataRecord.getInteger("Value").intValue());
            if (createNumber.isPositive()) {
                createNumber = createNumber.divideStd(TNumbersFactory.HUNDRED, 2);
            }
        } else {
            createNumber = TNumbersFactory.ZERO;
        }
        setValue(createNumber);
        if (dataRecord.hasKey("VatRateId")) {
            this.vatRateId = dataRecord.getInteger("VatRateId").intValue();
        } else {
            this.vatRateId = -1;
        }
        if (dataRecord.hasKey("IsActive")) {
            this.active = dataRecord.getBoolean("IsActive");
        } else {
            this.active = true;
        }
        if (dataRecord.hasKey("ExternalId")) {
            this.externalId = dataRecord.getString("ExternalId");
        } else {
            this.externalId = "";
        }
    }

    // -3 marks the "zt" rate and -1 the "zw" rate
    public void setValue(INumber iNumber) {
        // Rounding is used only for the test. A value rounding to -3 or -1 sets a flag and zeroes
        // the value; anything else is stored unrounded, e.g. 23.00 is kept with both flags false.
        int asInt = iNumber.round(0).asInt();
        if (asInt == -3) {
            this.value = TNumbersFactory.ZERO;
            this.zw = false;
            this.zt = true;
            return;
        }
        if (asInt == -1) {
            this.value = TNumbersFactory.ZERO;
            this.zw = true;
            this.zt = false;
        } else {
            this.value = iNumber;
            this.zw = false;
            this.zt = false;
        }
    }

    public Integer getVatRateId() {
        return Integer.valueOf(this.vatRateId);
    }

    public INumber getValue() {
        return this.value;
    }

    public boolean isZw() {
        return this.zw;
    }

    public String getExternalId() {
        return this.externalId;
    }

    public void setExternalId(String str) {
        this.externalId = str;
    }

    public void setVatRateId(int i) {
        this.vatRateId = i;
    }

    public void setZw(boolean z) {
        this.zw = z;
        // Setting true clears zt and zeroes the value. Setting false only clears zw, so a former
        // zw rate keeps a value of zero.
        if (z) {
            this.zt = false;
            this.value = TNumbersFactory.ZERO;
        }
    }

    public int getValueCents() {
        // Inverse of the DataRecord constructor's scaling: 23.00 gives 2300. zw and zt give -1 and
        // -3, which that constructor accepts back without dividing.
        if (this.zw) {
            return TNumbersFactory.createNumber(-1).round(0).asInt();
        }
        if (this.zt) {
            return TNumbersFactory.createNumber(-3).round(0).asInt();
        }
        return this.value.multiply(TNumbersFactory.HUNDRED).asInt();
    }

    public INumber getRate() {
        // Returns the markers -1 or -3 for flagged rates, so compareRate orders them below real
        // rates.
        if (this.zw) {
            return TNumbersFactory.createNumber(-1).round(0);
        }
        if (this.zt) {
            return TNumbersFactory.createNumber(-3).round(0);
        }
        return this.value;
    }

    public String toString() {
        if (this.zw) {
            return "zw";
        }
        if (this.zt) {
            return "zt";
        }
        StringBuilder append = new StringBuilder();
        // Non-flagged rates print with two decimals; for example, a value of 23 prints as 23.00.
        append.append(this.value.toStringFormatted("0.00"));
        return append.toString();
    }

    public int compareRate(VatRate vatRate) {
        return getRate().compareTo(vatRate.getRate());
    }

    public VatRate copy() {
        try {
            return (VatRate) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public INumber extractVat(INumber iNumber) {
        // The divisor is getRatePercent plus 1. For example, value 23.00 gives 0.23 and a divisor
        // of 1.23, so an input of 123 returns 100, computed at 10 places. A zero input returns a
        // number created from the input, without dividing.
        INumber createNumber = TNumbersFactory.createNumber(getRatePercent().add(TNumbersFactory.createNumber(1)));
        if (iNumber.isZero()) {
            return TNumbersFactory.createNumber(iNumber);
        }
        return TNumbersFactory.createNumber(iNumber.divideStd(createNumber, 10));
    }

    public INumber getRatePercent() {
        return this.value.divideStd(TNumbersFactory.HUNDRED, 2);
    }

    public DataRecord toBundle() {
        DataMapBuilder dataMapBuilder = new DataMapBuilder();
        // Value goes out in the same cents form the first constructor reads. For example, 23.00 is
        // written as 2300, which that constructor turns back into 23.00.
        dataMapBuilder.put("Value", Integer.valueOf(getValueCents()));
        dataMapBuilder.put("VatRateId", Integer.valueOf(this.vatRateId));
        dataMapBuilder.put("IsActive", Boolean.valueOf(this.active));
        dataMapBuilder.put("ExternalId", this.externalId);
        return dataMapBuilder;
    }

    @Override // java.lang.Object
    public Object clone() {
        return copy();
    }

    @Override // java.lang.Comparable
    public int compareTo(Object vatRate) {
        // Casts the argument, so comparing with anything other than a VatRate throws
        // ClassCastException.
        return compareRate((VatRate) vatRate);
    }
}

/*
 * Exposes a program VAT rate to the printer: exemption comes from the rate's tax-free flag, and
 * the value comes from its numeric value.
 */
package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.utilities.numbers.INumber;
import unnamed.PrinterTaxRate;
import unnamed.TaxRate;

/** Stawka VAT programu widziana przez drukarkę. */
class TaxRateAdapter implements PrinterTaxRate {

    final ReceiptFiscalPrintManager manager;
    private final TaxRate rate;

    TaxRateAdapter(ReceiptFiscalPrintManager manager, TaxRate rate) {
        this.manager = manager;
        this.rate = rate;
    }

    public boolean isExempt() {
        return rate.isTaxFree();
    }

    public INumber getValue() {
        return rate.getNumericValue();
    }
}

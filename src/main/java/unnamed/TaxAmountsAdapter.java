/*
 * Presents one DataRecord as TaxAmounts. The rate is a nested VatRate record turned into a TaxRate
 * by TaxUnitFactory, and it is null when the read fails. Brutto, Vat and Netto are stored numbers
 * that give ZERO when missing.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class TaxAmountsAdapter implements TaxAmounts {
   TaxAmountsAdapter(DataRecord record) {
      this.source = record;
   }

   @Override
   public TaxRate getVatRate() {
      try {
         return TaxUnitFactory.createTaxRate(this.source.getRecord("VatRate"));
      } catch (DataException e) {
         return null;
      }
   }

   @Override
   public INumber getBrutto() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("Brutto"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getVat() {
      try {
         // Unlike getVatRate, this returns an amount as a number, not a rate, and it is read as
         // stored rather than computed from Brutto and Netto.
         return TNumbersFactory.createNumber(this.source.getNumber("Vat"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getNetto() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("Netto"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   final DataRecord source;
}

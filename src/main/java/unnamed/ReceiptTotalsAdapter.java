/*
 * Presents one DataRecord as CurrencyTotals: the rate, totals and change are read as stored
 * numbers with ZERO as the fallback, and payments come through a CurrencyPayment over the same
 * record. No amount here is converted with CurrencyRate, and Total and TotalInCurrency are
 * separate fields.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ReceiptTotalsAdapter implements CurrencyTotals {
   ReceiptTotalsAdapter(DataRecord record) {
      this.source = record;
   }

   @Override
   public Operator2 getOperator() {
      return null;
   }

   @Override
   public INumber getCurrencyRate() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("CurrencyRate"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getTotal() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("Total"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getTotalInCurrency() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("TotalInCurrency"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getChange() {
      try {
         // Change and ChangeInCurrency are read from separate fields in the same way, each giving
         // ZERO when missing.
         return TNumbersFactory.createNumber(this.source.getNumber("Change"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getChangeInCurrency() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("ChangeInCurrency"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   /**
    * Each call constructs a new CurrencyPayment that wraps this record before asking it for
    * payments.
    */
   @Override
   public Payment[] getPayments() {
      // The payments are read from the record's PaymentForms list, as CurrencyPayment reads them.
      return new CurrencyPayment(this.source).getPayments();
   }

   final DataRecord source;
}

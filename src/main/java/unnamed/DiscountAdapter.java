/*
 * Presents a DataRecord as a Discount: the amount comes from the Value number and the kind from
 * the Type text, with ZERO and NONE as the fallbacks.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DiscountAdapter implements Discount {
   DiscountAdapter(DataRecord record) {
      this.source = record;
   }

   @Override
   public INumber getValue() {
      try {
         // ReceiptBuilder tests this value with isZero to pick a line's type, and subtracts it
         // from the line's AmountBrutto.
         return TNumbersFactory.createNumber(this.source.getNumber("Value"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public ValueType getValueType() {
      ValueType value;
      try {
         // A DataException, text naming no ValueType constant (IllegalArgumentException)
         // and null text (NullPointerException) all fall back to NONE.
         value = ValueType.valueOf(this.source.getString("Type"));
      } catch (DataException e) {
         return ValueType.NONE;
      } catch (IllegalArgumentException e) {
         return ValueType.NONE;
      } catch (NullPointerException e) {
         return ValueType.NONE;
      }

      return value;
   }

   final DataRecord source;
}

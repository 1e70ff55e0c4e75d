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
         return TNumbersFactory.createNumber(this.source.getNumber("Value"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public ValueType getValueType() {
      ValueType value;
      try {
         // Only a DataException falls back to NONE; text naming no ValueType constant makes
         // valueOf throw IllegalArgumentException, and null text a NullPointerException.
         value = ValueType.valueOf(this.source.getString("Type"));
      } catch (DataException e) {
         return ValueType.NONE;
      }

      return value;
   }

   final DataRecord source;
}

/*
 * Presents one DataRecord as a SimpleLine with a product name and three numbers, each read by key
 * on every call; a DataException gives empty text for the name and ZERO for the numbers.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class SimpleLineAdapter implements SimpleLine {
   SimpleLineAdapter(DataRecord record) {
      this.source = record;
   }

   @Override
   public String getProductName() {
      String value;
      try {
         value = this.source.getString("ProductName");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public INumber getQuantity() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("Quantity"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getPrice() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("Price"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getAmount() {
      try {
         // Amount is read from its own field rather than derived from Quantity and Price, so
         // nothing here ties the three together.
         return TNumbersFactory.createNumber(this.source.getNumber("Amount"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   final DataRecord source;
}

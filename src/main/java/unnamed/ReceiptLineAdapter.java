/*
 * Presents one DataRecord as a receipt line and reads each field by its key on every call. Number
 * fields are wrapped by TNumbersFactory and fall back to ZERO. Text fields fall back to empty
 * text. The two nested records, Vat and Discount, go through TaxUnitFactory and fall back to null.
 * Each fallback applies only when the read throws DataException. ReceiptBuilder reads the name,
 * quantity, AmountBrutto, discount, VatRate text, barcode, unit, DiscountValue and VatAmount to
 * form a report line.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ReceiptLineAdapter implements ReceiptLine5 {
   ReceiptLineAdapter(DataRecord record) {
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
         // ReceiptBuilder sends this as a double, so a quantity of 1.5 arrives as 1.5.
         return TNumbersFactory.createNumber(this.source.getNumber("Quantity"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getPriceBrutto() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("PriceBrutto"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getPriceNetto() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("PriceNetto"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getPriceBaseBrutto() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("PriceBaseBrutto"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getPriceBaseNetto() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("PriceBaseNetto"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getDiscountValue() {
      try {
         // This reads its own DiscountValue number, which is separate from the Value inside the
         // Discount record that getDiscount returns; ReceiptBuilder uses both.
         return TNumbersFactory.createNumber(this.source.getNumber("DiscountValue"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getAmountNetto() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("AmountNetto"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getAmountBrutto() {
      try {
         // ReceiptBuilder subtracts the Discount record's Value from this before sending the
         // line's amount.
         return TNumbersFactory.createNumber(this.source.getNumber("AmountBrutto"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public String getVatRateText() {
      String value;
      try {
         // This is kept as text and parsed by ReceiptBuilder with Double.parseDouble, so text such
         // as 8 becomes 8.0 in the report line.
         value = this.source.getString("VatRate");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public TaxRate getVat() {
      try {
         // The nested Vat record goes through TaxUnitFactory as a TaxRate; it is separate from
         // both the VatRate text and the VatAmount number.
         return TaxUnitFactory.createTaxRate(this.source.getRecord("Vat"));
      } catch (DataException e) {
         return null;
      }
   }

   @Override
   public INumber getVatAmount() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("VatAmount"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public Discount getDiscount() {
      try {
         // A DataException yields null, not a Discount whose value is zero.
         return TaxUnitFactory.createDiscount(this.source.getRecord("Discount"));
      } catch (DataException e) {
         return null;
      }
   }

   @Override
   public String getDescription1() {
      String value;
      try {
         // Description1 to Description5 each read their own key the same way, with empty text as
         // the fallback.
         value = this.source.getString("Description1");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getDescription2() {
      String value;
      try {
         value = this.source.getString("Description2");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getDescription3() {
      String value;
      try {
         value = this.source.getString("Description3");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getDescription4() {
      String value;
      try {
         value = this.source.getString("Description4");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getDescription5() {
      String value;
      try {
         value = this.source.getString("Description5");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getBarcode() {
      String value;
      try {
         // ReceiptBuilder passes the barcode and UnitName text into the report line as read.
         value = this.source.getString("Barcode");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getUnitName() {
      String value;
      try {
         value = this.source.getString("UnitName");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   final DataRecord source;
}

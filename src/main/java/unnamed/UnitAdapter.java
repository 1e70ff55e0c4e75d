/*
 * Presents one DataRecord as a TaxRate and reads the name, external id, flags and numeric values
 * by key on each call. Each instance holds only the record it was built with. Flags fall back to
 * false, text to empty text and numbers to ZERO, each only when the read throws DataException.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class UnitAdapter implements TaxRate {
   UnitAdapter(DataRecord record) {
      this.source = record;
   }

   /**
    * Unlike the other getters here, nothing catches an exception from this read, so any failure
    * reaches the caller.
    */
   @Override
   public Currency getCurrency() {
      // The rate's id, when the record carries VatRateId.
      return this.source.getCurrency("VatRateId");
   }

   @Override
   public boolean isDeleted() {
      boolean value;
      try {
         // A record without isDeleted reads as not deleted, since a DataException gives false.
         value = this.source.getBoolean("isDeleted");
      } catch (DataException e) {
         return false;
      }

      return value;
   }

   @Override
   public boolean isReadOnly() {
      boolean value;
      try {
         // isReadOnly, isTaxFree and isTechnicalZero follow the same rule, so a missing flag reads
         // as false.
         value = this.source.getBoolean("isReadOnly");
      } catch (DataException e) {
         return false;
      }

      return value;
   }

   @Override
   public String getName() {
      String value;
      try {
         value = this.source.getString("Name");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public boolean isTaxFree() {
      boolean value;
      try {
         value = this.source.getBoolean("isTaxFree");
      } catch (DataException e) {
         return false;
      }

      return value;
   }

   @Override
   public boolean isTechnicalZero() {
      boolean value;
      try {
         // This flag is stored under isZeroTechniczne, not under the method's own name.
         value = this.source.getBoolean("isZeroTechniczne");
      } catch (DataException e) {
         return false;
      }

      return value;
   }

   @Override
   public INumber getNumericValue() {
      try {
         return TNumbersFactory.createNumber(this.source.getNumber("NumericValue"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public INumber getNumericValueAsHundredth() {
      try {
         // NumericValue and NumericValueAsHundredth are read from separate fields, and neither is
         // computed from the other here, so any relation between them comes from the record alone.
         return TNumbersFactory.createNumber(this.source.getNumber("NumericValueAsHundredth"));
      } catch (DataException e) {
         return TNumbersFactory.ZERO;
      }
   }

   @Override
   public void setTaxFree(boolean taxFree) {
   }

   @Override
   public void setNumericValue(INumber value) {
   }

   @Override
   public INumber calculateVatFromBrutto(INumber amount) {
      return null;
   }

   @Override
   public INumber calculateNettoFromBrutto(INumber amount) {
      return null;
   }

   @Override
   public INumber calculateVatFromNetto(INumber amount) {
      return null;
   }

   @Override
   public INumber calculateBruttoFromNetto(INumber amount) {
      return null;
   }

   @Override
   public void setName(String name) {
   }

   @Override
   public int compareTo(TaxRate other) {
      return 0;
   }

   @Override
   public TaxRate copy(boolean flag) {
      return null;
   }

   @Override
   public DataRecord getParent() {
      return null;
   }

   @Override
   public void setParent(DataRecord record) {
   }

   @Override
   public String getExternalId() {
      String value;
      try {
         // A missing ExternalId gives empty text, the same as a stored empty id.
         value = this.source.getString("ExternalId");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public void setExternalId(String externalId) {
   }

   final DataRecord source;
}

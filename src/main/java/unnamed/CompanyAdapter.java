/*
 * Presents one DataRecord as a Company and reads each text field by its key on every call, with
 * nothing cached between calls. Every getter catches DataException and returns empty text, so a
 * caller can't tell a missing field from a stored empty one. The customer's getCityPost and
 * getName are what ReceiptBuilder puts into the report's customer text.
 */
package unnamed;

class CompanyAdapter implements Company {
   CompanyAdapter(DataRecord record) {
      this.source = record;
   }

   @Override
   public String getName() {
      String value;
      try {
         // Any value the record returns, null included, is passed back unchanged; only a
         // DataException becomes empty text.
         value = this.source.getString("Name");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getStreet() {
      String value;
      try {
         value = this.source.getString("Street");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getZipCode() {
      String value;
      try {
         value = this.source.getString("ZIPCode");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getCity() {
      String value;
      try {
         value = this.source.getString("City");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getNip() {
      String value;
      try {
         value = this.source.getString("Nip");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getCityPost() {
      String value;
      try {
         // getCityPost reads the key MiastoPoczta, not City, so it and getCity read different
         // fields.
         value = this.source.getString("MiastoPoczta");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getBankAccount() {
      String value;
      try {
         value = this.source.getString("BankAccount");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   @Override
   public String getBdo() {
      String value;
      try {
         value = this.source.getString("BDO");
      } catch (DataException e) {
         return "";
      }

      return value;
   }

   final DataRecord source;
}

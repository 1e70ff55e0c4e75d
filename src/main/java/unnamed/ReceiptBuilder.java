/*
 * Turns a receipt header into a FiscalReport in a fixed order: header fields, then one report line
 * per receipt line, then the total and customer text, then one payment per tender across every
 * currency total. Each call to build starts a new report and reads the header again, so two calls
 * give two separate reports.
 */
package unnamed;

class ReceiptBuilder {
   public ReceiptBuilder(ReceiptOwner owner, ReceiptHeader2 header, ReceiptPayment[] payments, boolean fiscal) {
      this.owner = owner;
      this.header = header;
      this.payments = payments;
      this.fiscal = fiscal;
   }

   public FiscalReport build() {
      FiscalReport report = new FiscalReport();
      report.setDocumentNumber(this.header.getDocumentNumber());
      report.setOperatorName(this.header.getOperator().getName());
      report.setDocumentType(4919338172267102220L);
      report.setDate(this.header.getDate());

      for(int i = 0; i < this.header.getLines().size(); ++i) {
         // Every line must be a ReceiptLine5, or the cast throws ClassCastException and build
         // stops.
         ReceiptLine5 line = (ReceiptLine5)this.header.getLines().get(i);
         long lineType = 0L;
         // discounted lines are sent with their own line type
         if (line.getDiscount().getValue().isZero()) {
            lineType = 4919338167972134929L;
         } else {
            lineType = 4919338167972134930L;
         }

         // The amount sent is AmountBrutto minus the discount record's Value, so 12.50 less 2.50
         // gives 10.0, while DiscountValue and VatAmount go through as read. VatRate text that
         // isn't a decimal number, including empty text, makes Double.parseDouble throw
         // NumberFormatException.
         report.addLine(lineType, line.getProductName(), line.getQuantity().asDouble(), line.getAmountBrutto().subtract(line.getDiscount().getValue()).asDouble(), Double.parseDouble(line.getVatRateText()), line.getBarcode(), line.getUnitName(), line.getDiscountValue(), line.getVatAmount());
      }

      report.setTotal(Double.valueOf(this.header.getTotal().asDouble()));
      // The customer text is ReportText's toString, built from only the customer's getCityPost and
      // getName.
      ReportText customerText = new ReportText();
      customerText.setCity(this.header.getCustomer().getCityPost());
      customerText.setName(this.header.getCustomer().getName());
      report.setReference(this.header.getIdentifier().toString());
      report.setCustomerText(customerText.toString());

      for(int t = 0; t < this.header.getCurrencyTotals().length; ++t) {
         CurrencyTotals totals = this.header.getCurrencyTotals()[t];

         for(int p = 0; p < totals.getPayments().length; ++p) {
            long paymentType = 0L;
            String text = "";
            Payment payment = totals.getPayments()[p];
            // CREDIT and CARD share one payment code, and CHECK and COUPON share another; a kind
            // not listed keeps code 0, and its payment is still added.
            switch(payment.getTender().getKind()) {
            case CASH:
               paymentType = 4919338167972134913L;
               break;
            case CREDIT:
               paymentType = 4919338167972134917L;
               break;
            case CARD:
               paymentType = 4919338167972134917L;
               break;
            case CHECK:
               paymentType = 4919338167972134925L;
               break;
            case COUPON:
               paymentType = 4919338167972134925L;
               break;
            case MONEY_TRANSFER:
               paymentType = 4919338167972134921L;
               break;
            case OTHER:
               paymentType = 4919338167972134918L;
               break;
            default:
               break;
            }

            String tenderName = payment.getTender().getName();
            report.addPayment(paymentType, payment.getAmount().asDouble(), tenderName);
         }
      }

      return report;
   }

   final ReceiptOwner owner;
   ReceiptHeader2 header;
   ReceiptPayment[] payments;
   boolean fiscal;
}

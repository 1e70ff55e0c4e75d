/*
 * Maps each RecordType constant to a fixed string through one switch. Any constant the switch does
 * not list is rejected by throwing a checked Exception that carries the constant's toString(). The
 * helper sneakyThrow lets that checked exception leave typeName even though typeName declares no
 * throws clause.
 */
package unnamed;

public class RecordTypeNames {

  /**
   * A null argument throws NullPointerException when the switch evaluates it, before any case is
   * tried. Each listed case returns a string literal directly, so nothing is cached or built and
   * no case falls through to the next.
   */
  public static String typeName(RecordType rt) {
    switch (rt) {
      // The first block lists Ret-prefixed constants; the block starting at SendBarcodeFormat
      // lists Send-prefixed ones.
      case RetShop2CentralDataParams:
        return "RetShop2CentralDataParams";
      case RetDataExchangeParams:
        return "RetDataExchangeParams";
      case RetSendDomesticRelease:
        return "RetSendDomesticRelease";
      case RetSendExternalRelease:
        return "RetSendExternalRelease";
      case RetSendFiscalReportDaily:
        return "RetSendFiscalReportDaily";
      case RetSendFormula:
        return "RetSendFormula";
      case RetSendFormulaCorrection:
        return "RetSendFormulaCorrection";
      case RetSendInvoice:
        return "RetSendInvoice";
      case RetSendReceipt:
        return "RetSendReceipt";
      case RetSendOpenShift:
        return "RetSendOpenShift";
      case RetSendCloseShift:
        return "RetSendCloseShift";
      case RetSendReceiptBill:
        return "RetSendReceiptBill";
      case RetSendReceiptRefund:
        return "RetSendReceiptRefund";
      case RetSendReceiptRefundInvoice:
        return "RetSendReceiptRefundInvoice";
      case RetSendShiftClearingDoc:
        return "RetSendShiftClearingDoc";
      case RetSendStanStacji:
        return "RetSendStanStacji";
      case RetSendVignetteDocument:
        return "RetSendVignetteDocument";
      case SendBarcodeFormat:
        return "SendBarcodeFormat";
      case SendAirport:
        return "SendAirport";
      case SendAirline:
        return "SendAirline";
      case SendCategory:
        return "SendCategory";
      case SendComments:
        return "SendComments";
      case SendCurrency:
        return "SendCurrency";
      case SendCurrencyRates:
        return "SendCurrencyRates";
      case SendCustomer:
        return "SendCustomer";
      case SendCustomerCardFormat:
        return "SendCustomerCardFormat";
      case SendDiscountLevels:
        return "SendDiscountLevels";
      case SendDocNumberFormat:
        return "SendDocNumberFormat";
      case SendFormulaPattern:
        return "SendFormulaPattern";
      case SendKasjerzy:
        return "SendKasjerzy";
      case SendNotAllocatedProductGroup:
        return "SendNotAllocatedProductGroup";
      case SendOperatorProfiles:
        return "SendOperatorProfiles";
      case SendPaymentForm:
        return "SendPaymentForm";
      case SendPointsRuleLoyaltySystem:
        return "SendPointsRuleLoyaltySystem";
      case SendPos:
        return "SendPos";
      case SendPricePlanProducts:
        return "SendPricePlanProducts";
      case SendProductChangeProductGroup:
        return "SendProductChangeProductGroup";
      case SendProductGroup:
        return "SendProductGroup";
      case SendRulesDiscountLoyaltySystem:
        return "SendRulesDiscountLoyaltySystem";
      case SendShopInfo:
        return "SendShopInfo";
      case SendUnitName:
        return "SendUnitName";
      case SendVatRate:
        return "SendVatRate";
      case SendWebRulesDiscountLoyaltySystem:
        return "SendWebRulesDiscountLoyaltySystem";
      case SendProduct:
        return "SendProduct";
      // Ret and Send constants are mixed again from here; case order has no effect on the result
      // because every case returns.
      case RetSendInternalDelivery:
        return "RetSendInternalDelivery";
      case RetSendExternalDelivery:
        return "RetSendExternalDelivery";
      case RetSendInternalDeliveryCorrection:
        return "RetSendInternalDeliveryCorrection";
      case RetSendInventory:
        return "RetSendInventory";
      case RetSendWaste:
        return "RetSendWaste";
      case RetSendZamowienieWewnetrzne:
        return "RetSendZamowienieWewnetrzne";
      case RetSendInternalIssue:
        return "RetSendInternalIssue";
      case RetSendExternalIssue:
        return "RetSendExternalIssue";
      case RetSendObrotOpakowaniami:
        return "RetSendObrotOpakowaniami";
      case RetSendReclamation:
        return "RetSendReclamation";
      case RetSendExternalDeliveryCorrection:
        return "RetSendExternalDeliveryCorrection";
      case RetSendZwrotDoDostawcy:
        return "RetSendZwrotDoDostawcy";
      case RetSendZamowienieZewnetrzne:
        return "RetSendZamowienieZewnetrzne";
      case RetMmBlockDocumentToEdit:
        return "RetMmBlockDocumentToEdit";
      case RetSendPrzesuniecieTowarowPrzecenionych:
        return "RetSendPrzesuniecieTowarowPrzecenionych";
      case SendContract:
        return "SendContract";
      case SendDokumentZmianyVat:
        return "SendDokumentZmianyVat";
      case SendInventory:
        return "SendInventory";
      case SendObrotOpakowaniami:
        return "SendObrotOpakowaniami";
      case SendPz:
        return "SendPz";
      case SendPartieTowaru:
        return "SendPartieTowaru";
      case SendReklamacja:
        return "SendReklamacja";
      case SendWaste:
        return "SendWaste";
      case SendZamowienieWewnetrzne:
        return "SendZamowienieWewnetrzne";
      case RetSendMW:
        return "SendMW";
      case SendMmComments:
        return "SendMmComments";
      case SendEdiDoc:
        return "SendEdiDoc";
      case RetSendPw:
        return "RetSendPW";
      case RetSendRw:
        return "RetSendRW";
      case RetSendLotStore:
        return "RetSendLotStore";
      case RetIsInventoryLotCleared:
        return "RetIsInventoryLotCleared";
      case SendLotProfiles:
        return "SendLotProfiles";
      case RetSendZwrotDoDostawy:
        return "RetSendZwrotDoDostwy";
      case SendMW:
        return "RetSendMW";
    }
    // Reached only by a constant with no case above; the Polish message text means unknown record
    // type. The throw in front of the call satisfies the compiler's rule that the method must
    // return or throw, although sneakyThrow itself throws and never returns a value.
    throw sneakyThrow(new Exception("Nieznany typ rekordu: " + rt.toString()));
  }

  // Rzuca wyjatek kontrolowany bez deklarowania go w sygnaturze metody
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

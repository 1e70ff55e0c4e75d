/*
 * Translates between point-of-sale data and the response objects. A scanned code is resolved to a
 * product and reported in cents or as not found. Payment currency and tender are picked out of a
 * receipt's payment structure. Card payments are built and run through a terminal session.
 * findProduct parses the code with the configured barcode definitions, searches the product store
 * and maps every failure to null. The static helpers scale decimal amounts to the integer units
 * that the responses carry. The host is shared with the payment dialog.
 */
package unnamed;

import java.math.BigInteger;

import lombok.SneakyThrows;
import pl.com.galnolix.cardpayment.uposeft.TerminalSession;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.BarcodeConfig;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ReceiptConverter
{
  private Host host;
  
  public ReceiptConverter(Host host)
  {
    this.host = host;
  }
  
  /**
   * When the code resolves, the response carries the tax symbol, the price in cents and the name.
   * Otherwise it is an item error that echoes the code, with line number -1 and the not-found flag
   * set.
   */
  public Response buildProductInfo(String name)
  {
    SaleProduct product = findProduct(name);
    if (product != null) {
      ProductInfoResponse info = new ProductInfoResponse();
      info.setCode(name);
      info.setTaxRate(product.getTaxRate().getSymbol());
      info.setPrice(toCents(product.getPrice()));
      info.setName(product.getName());
      return info;
    }
    ItemErrorResponse error = new ItemErrorResponse();
    error.setCode(name);
    error.setLineNumber(-1);
    error.setNotFound(1);
    return error;
  }

  /**
   * Each child element gives an id attribute and a code child. Only codes that resolve to a
   * product are added, so unknown codes are dropped from the list without an error. The id is
   * parsed with a default of 0.
   */
  public Response parseItems(XmlNode rootDataPacket)
  {
    ProductListResponse list = new ProductListResponse();
    for (XmlNode element : rootDataPacket.getChildren())
    {
      String id = element.getAttributes().getValue("id");
      String name = element.getChildText("code");
      SaleProduct product = findProduct(name);
      if (product != null) {
        ProductEntry info = new ProductEntry();
        info.setId(StringUtils.toInt(id, 0));
        info.setCode(name);
        info.setPrice(toCents(product.getPrice()));
        list.addProduct(info);
      }
    }
    return list;
  }

  /**
   * Returns null for any failure on the way. This includes an unparseable code, a lookup error and
   * an empty key array, where index 0 throws.
   */
  private SaleProduct findProduct(String name)
  {
    try
    {
      ParsedBarcode barcodeElement = null;
      try {
        barcodeElement = BarcodeParser.parse(name, BarcodeConfig.getDefinitions());
        
        String maxValueStr;
        // In full-code mode the item code from the parsed barcode is the key, and numeric codes go
        // through BigInteger. For example " 000123" is trimmed and then becomes "123". Otherwise
        // the raw scanned code is used.
        if (MainController.getSettings().isFullCodeMode()) {
          maxValueStr = barcodeElement.getItemCode();
          if (barcodeElement.isNumeric())
            try {
              maxValueStr = new BigInteger(maxValueStr.trim()).toString();
            }
            catch (NumberFormatException e)
            {
              // the code is used as read
            }
        }
        else {
          maxValueStr = barcodeElement.getRawCode();
        }
        // When several keys match the code, only the first one is used.
        Currency cur = AppState.getDataContext().getProducts().findKeysByCode(maxValueStr)[0];
        return ExtTypes.toProduct(AppState.getDataContext().getProducts().find(cur));
      }
      catch (Exception e) {
        return null;
      }
    }
    catch (Exception e) {
      return null;
    }
  }
  
  @SneakyThrows
  public MethodPayment findPaymentMethod(PaymentCurrency cur, String payType)
  {
    try {
      for (int i = 0; i < cur.methodCount(); i++) {
        MethodPayment rpcurpmt;
        try
        {
          rpcurpmt = cur.getMethod(i);
        } catch (Exception e) {
          throw new Exception(e.getMessage());
        }
        
        if ((rpcurpmt.getTender().getKind() == PaymentMethod2.CASH) && (payType.equals("Cash")))
          return rpcurpmt;
        if ((rpcurpmt.getTender().getKind() == PaymentMethod2.CARD) && (payType.equals("Credit")))
        {
          return rpcurpmt;
        }
      }
    } catch (Exception e) {
      throw new Exception("Błąd formy płatności");
    }
    throw new Exception("Nieobsługiwana forma płatności");
  }
  
  @SneakyThrows
  public PaymentCurrency findDefaultCurrency(SaleReceipt receipt)
  {
    ReceiptPayments rpcur = receipt.getPayments();
    for (int i = 0; i < rpcur.currencyCount(); i++) {
      try {
        PaymentCurrency cur = rpcur.getCurrency(i);
        if (cur.isDefault()) {
        	return cur;
        }
      }
      catch (Exception e) {
        // currencies that cannot be read are skipped
      }
    }
    throw new Exception("W programie nie zdefiniowano waluty domyślnej");
  }
  
  /**
   * Looks up the terminal registered for cardClass and runs one sale request through a session
   * that is given the payment dialog. Start and end events are logged only when a terminal log
   * exists. Cancellation is checked before approval, so a cancelled payment reports cancellation
   * rather than the terminal's error. The method returns normally only for an approved,
   * uncancelled payment.
   */
  @SneakyThrows
  public void runCardPayment(String cardClass, INumber amount, SaleReceipt receipt)
  {
    CardPaymentTerminal pc = AppState.getPaymentTerminals().get(cardClass);
    PaymentDialog modal = new PaymentDialog(host);
    
    CardTransaction p = buildPaymentRequest(cardClass, amount, receipt);
    
    TerminalSession ctrl = pc.createSession(modal);
    if (TerminalLog.instance != null) {
      TerminalLog.instance.log(LogCategory.PAYMENT, TerminalEvent.START, "");
    }
    ctrl.execute(p);
    if (TerminalLog.instance != null) {
      TerminalLog.instance.log(LogCategory.PAYMENT, TerminalEvent.END, String.valueOf(p.isApproved()));
    }
    if (modal.isCancelled()) {
      throw new Exception("Anulowano płatność");
    }
    if (!p.isApproved()) {
      throw new Exception(p.getErrorMessage());
    }
  }

  /**
   * If the shift or store data cannot be read, cash desk 0, an empty cashier name and a null point
   * of sale go into the request. The request also takes the application currency code, the
   * receipt's transaction and document numbers, and the store and device identity.
   */
  public CardTransaction buildPaymentRequest(String cardClass, INumber amount, SaleReceipt receipt)
  {
    int rcpCashDesk = 0;
    String rcpCashier = "";
    PointOfSale pos = null;
    try
    {
      rcpCashDesk = AppState.getShiftManager().getCurrentShift().getWorkstation().getCashDeskNumber();
      rcpCashier = AppState.getShiftManager().getCurrentShift().getWorkstation().getCashierName();
      pos = AppState.getDataContext().getStoreData().getPointOfSale();
    } catch (Exception localException) {
      // defaults are used when the data is unavailable
    }
    
    CardTransaction p = PaymentRequests.create(CardPrintType.CPD_Sale, 
    		false, 
    		amount, 
    		TNumbersFactory.ZERO, 
    		AppState.getCurrencySettings().getCurrencyCode(), 
    		receipt.getTransactionNumber(), 
    		rcpCashDesk, 
    		rcpCashier, 
    		pos, 
    		cardClass, 
    		receipt.getDocumentNumber(), 
    		AppState.getStoreId(), 
    		AppState.getShopName(), 
    		AppState.getDeviceId());    
    return p;
  }
  
  /**
   * Each call builds new callbacks bound to the host given here, not to the converter's own host.
   */
  public LoyaltyHandler createCallbacks(Host host) { 
	return new LoyaltyCallbacks(this, host);
  }
  /**
   * Scales to hundredths and formats with no decimals, so 12.5 becomes "1250".
   */
  protected static String formatAmount(INumber amount) { return amount.multiply(TNumbersFactory.HUNDRED).toStringFormattedNoTrailingZeros(0); }
  protected static int toCents(INumber amount) { return toCents(amount, true); }
  /**
   * With fract true, 12.34 gives 1234. With fract false the amount is converted unscaled, for
   * whole counts such as 3 items giving 3.
   */
  protected static int toCents(INumber amount, boolean fract) { if (fract) return amount.multiply(TNumbersFactory.HUNDRED).asInt(); return amount.asInt(); }
  /**
   * Used for weights, so 1.250 becomes 1250.
   */
  protected static int toThousandths(INumber amount) { return amount.multiply(TNumbersFactory.THOUSAND).asInt(); }
}

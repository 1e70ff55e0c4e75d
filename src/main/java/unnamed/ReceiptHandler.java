/*
 * Holds at most one open sale receipt and turns each incoming command into response objects with
 * amounts in cents. The commands are open, add item, void, discount, price change, payment, print,
 * close and queries. openReceipt creates and starts the receipt together with a first active line,
 * and addProduct looks items up through that line. promptForNip starts the payment phase, and
 * printReceipt completes the receipt once nothing positive remains to pay. resetState, used by
 * open and print, cancels any unfinished receipt, closes it and clears the fields. Most commands
 * catch their exceptions and report them as error responses instead of throwing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import lombok.SneakyThrows;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ReceiptHandler
{
  private Host host;
  private Logger logger;
  private ReceiptConverter converter;
  /**
   * Null when no receipt is open. Only openReceipt sets it; resetState and closeReceipt clear it.
   */
  private SaleReceipt receipt = null;
  private ReceiptItems items = null;
  /**
   * The line created with the receipt. addProduct runs its lookups through it and treats null as
   * no open receipt.
   */
  private SaleReceiptLine currentLine = null;
  /**
   * Set once a tax number is registered, so promptForNip asks at most once per receipt. Cleared by
   * openReceipt and resetState; closeReceipt leaves it as it is.
   */
  private boolean nipAdded = false;

  ReceiptHandler(Host host, Logger logger, ReceiptConverter converter)
  {
    this.host = host;
    this.logger = logger;
    this.converter = converter;
  }
  
  /**
   * Open means both the receipt and its item list exist; the current line is not checked.
   */
  public boolean isOpen() {
    if (receipt == null || items == null)
      return false;
    return true;
  }
  
  /**
   * When tranId matches the open receipt's transaction number, returns a verified response
   * followed by an end response. Otherwise it returns one error response, with different text for
   * a wrong number and for no open receipt. tranId is parsed with a default of 0.
   */
  public Response[] verifyTransaction(String tranId)
  {
    List list = new ArrayList();

    if (receipt != null) {
      if (receipt.getTransactionNumber() == StringUtils.toInt(tranId, 0))
      {
        TransactionVerifiedResponse msg = new TransactionVerifiedResponse();
        msg.setTransactionNumber(receipt.getTransactionNumber());
        list.add(msg);

        TransactionEndResponse closed = new TransactionEndResponse();
        closed.setTransactionNumber(receipt.getTransactionNumber());
        list.add(closed);
      }
      else {
        TransactionErrorResponse error = new TransactionErrorResponse();
        error.setMessage("Niewłaściwy numer transakcji");
        list.add(error);
      }
    } else {
      TransactionErrorResponse error = new TransactionErrorResponse();
      error.setMessage("Brak otwartego paragonu");
      list.add(error);
    }

    return (Response[])list.toArray(new Response[list.size()]);
  }

  /**
   * A match reports only the transaction number. The no-receipt error includes the requested id as
   * received.
   */
  public Response queryReceipt(String tranId)
  {
    Response result;
    if (receipt != null)
    {
      if (receipt.getTransactionNumber() == StringUtils.toInt(tranId, 0))
      {
        ReceiptInfoResponse msg = new ReceiptInfoResponse();
        msg.setTransactionNumber(receipt.getTransactionNumber());
        result = msg;
      }
      else {
        TransactionErrorResponse error = new TransactionErrorResponse();
        error.setMessage("Niewłaściwy numer transakcji");
        result = error;
      }
    }
    else {
      TransactionErrorResponse error = new TransactionErrorResponse();
      error.setMessage("Brak paragonu o id " + tranId);
      result = error;
    }
    
    return result;
  }

  /**
   * Exceptions while setting up are logged and returned as an error response. The start response
   * is built from the receipt field as it stands afterwards.
   */
  public Response openReceipt()
  {
    try {
      // A receipt still held from before is cancelled and closed before the new one replaces it.
      resetState();
      // The same full-code setting also decides which code ReceiptConverter.findProduct searches
      // by. Here it is passed as the third receipt option.
      boolean application = MainController.getSettings().isFullCodeMode();
      this.receipt = ExtTypes.createReceipt(
          PrintChoice.YES, 
          true, 
          application,     	
			false,     	 
			true, 
			true,     
			false, 
			new ReceiptCallback(this),     
			false,      
			false,      
			false,        
			TNumbersFactory.ZERO,      
			TNumbersFactory.ZERO,     	
			false, 
			ConfirmChoice.NO,      
			false,   
			false,   
			false,    
			false,    
			false,   
			false,      
			DiscountPolicy.VDPR_STANDARD,   
			0,    
			false
      );
      // The receipt is started before its items are read and the first line is added and
      // activated. addProduct depends on this line being present.
      receipt.start();
      items = receipt.getItems();
      currentLine = items.addLine(true);
      currentLine.setActive(true);
      
      receipt.getCustomer();
      nipAdded = false;
    } catch (Exception e) {
    	logger.log(Level.SEVERE, e.getMessage(), e);
    	TransactionErrorResponse error = new TransactionErrorResponse();
    	error.setMessage(ErrorMessages.describe(e));
    	return error;
    }

    TransactionStartResponse opened = new TransactionStartResponse();
    opened.setTransactionNumber(receipt.getTransactionNumber());
    return opened;
  }

  
  /**
   * qty -1 and vatRate -1 mean the caller gave no value. The lookup on the current line either
   * selects a product, finds a customer card, or fails, and every failure or exception becomes a
   * single not-found item error. A found product gives its item response. When the product points
   * to a linked product, a second response follows for that linked item.
   */
  public Response[] addProduct(String name, int qty, int weight, int vatRate, boolean prompt)
  {
	List list = new ArrayList();
	
    try
    {
	  // Without the line created by openReceipt there is no open receipt, so one transaction error
	  // is returned.
	  if(currentLine == null) {
	    TransactionErrorResponse msg = new TransactionErrorResponse();
	    msg.setMessage("Nieotwarty paragon");
	    list.add(msg);
	    return (Response[])list.toArray(new Response[list.size()]);
	  }
      
      ProductSelection plu = currentLine.getSelection();
      ItemWeightRule pluRule = new ItemWeightRule(name, qty, weight);
      LookupResult barcodeResult = plu.lookup(name, pluRule, MainController.getSettings().getLookupOptions(), false);
      if (barcodeResult == LookupResult.PRODUCT_FOUND) {
        SaleProduct product = currentLine.getSelection().getProduct();
        
        // A product counts as weighed when it has the weight marker or the rule reports a
        // fractional quantity. If such a product has no non-zero value in the rule and qty is -1,
        // a quantity-required error is returned and no item is reported.
        boolean haveWeight = (pluRule.hasWrMarker(product)) || (pluRule.isFractionalQuantity());
        if ((haveWeight) && (!pluRule.hasNonZeroValue()) && (qty == -1))
        {
          ItemErrorResponse error = new ItemErrorResponse();
          error.setQuantityRequired(1);
          list.add(error);
          return (Response[])list.toArray(new Response[list.size()]);
        }

        // When vatRate is -1 and hasVvrMarker is true for the product, a value-required error is
        // returned instead of the item.
        if ((vatRate == -1) && (pluRule.hasVvrMarker(product))) {
          ItemErrorResponse error = new ItemErrorResponse();
          error.setValueRequired(1);
          list.add(error);
          return (Response[])list.toArray(new Response[list.size()]);
        }
        

        ItemResponse item = null;
        ItemResponse f_item = null;
            
        item = new ItemResponse();
        // Recalculated before the line and receipt totals are read, so the values below include this line.
        currentLine.recalculate();
        item.setCode(name);
        item.setLineNumber(currentLine.getIndex() + 1);
        item.setUnitPrice(ReceiptConverter.toCents(product.getPrice()));
        item.setLineValue(ReceiptConverter.toCents(currentLine.getValue()));
        item.setName(currentLine.getSelection().getProduct().getName());
        // Weighed items report quantity in thousandths (1.250 as 1250). Other items report a whole
        // count through the unscaled toCents.
        if (haveWeight)
          item.setWeight(ReceiptConverter.toThousandths(currentLine.getQuantity()));
        else {
          item.setQuantity(ReceiptConverter.toCents(currentLine.getQuantity(), false));
        }
        item.setTaxRate(currentLine.getSelection().getProduct().getTaxRate().getSymbol());
        item.setUnitName(currentLine.getSelection().getProduct().getUnit().getName());
        
        item.setLineTotal(ReceiptConverter.toCents(currentLine.getValue()));
        // The article count from the rule is sent as the item type only when it is non-zero.
        if (pluRule.getArticleCount(currentLine.getSelection().getProduct()) != 0)
          item.setItemType(pluRule.getArticleCount(currentLine.getSelection().getProduct()));
        if (pluRule.hasQrMarker(currentLine.getSelection().getProduct())) {
          item.setMarked(1);
        }
        if (prompt) {
          // Input mode -2 is set only when prompt is true; otherwise it is left unset.
          item.setInputMode(-2);
        }
        

        try { 
          // The linked product's key is read from the product's currency field. An empty key means
          // there is no linked item.
          Currency foreign4 = product.getCurrency();
          if (!foreign4.isEmpty()) {
            SaleProduct f_product = ExtTypes.toProduct(ExtTypes.getContext().getProducts().find(foreign4));
            f_item = new ItemResponse();
            f_item.setCode(f_product.getCode());
            // The linked item is reported one line below the main item and names it as its parent.
            // Its value is its own price times the main line's quantity, for example 0.50 × 3
            // gives 150 cents.
            f_item.setLineNumber(currentLine.getIndex() + 2);
            f_item.setUnitPrice(ReceiptConverter.toCents(f_product.getPrice()));
            f_item.setLineValue(ReceiptConverter.toCents(f_product.getPrice().multiply(currentLine.getQuantity())));
            f_item.setName(f_product.getName());
            f_item.setQuantity(ReceiptConverter.toCents(currentLine.getQuantity(), false));
            f_item.setParentLine(currentLine.getIndex() + 1);
            f_item.setTaxRate(f_product.getTaxRate().getSymbol());
            f_item.setUnitName(f_product.getUnit().getName());
          }
        } catch (Exception e1) {
          // the linked item is optional
        }
        
        // The receipt totals are read after the line was recalculated above. A negative remaining
        // amount is reported as 0.
        item.setTotal(ReceiptConverter.toCents(receipt.getTotal()));
        item.setSubtotal(ReceiptConverter.toCents(receipt.getSubtotal()));
        INumber to_pay = receipt.getPayments().getRemaining();
        if (to_pay.signum() == -1)
          item.setRemaining(ReceiptConverter.toCents(TNumbersFactory.ZERO));
        else {
          item.setRemaining(ReceiptConverter.toCents(to_pay));
        }
        list.add(item);
        
        if (f_item != null) {
          // The linked item carries the same receipt totals as the main item.
          f_item.setTotal(ReceiptConverter.toCents(receipt.getTotal()));
          f_item.setSubtotal(ReceiptConverter.toCents(receipt.getSubtotal()));
          if (to_pay.signum() == -1)
            f_item.setRemaining(ReceiptConverter.toCents(TNumbersFactory.ZERO));
          else {
            f_item.setRemaining(ReceiptConverter.toCents(to_pay));
          }
          list.add(f_item);
        }
      }
      else if (barcodeResult == LookupResult.CUSTOMER_CARD_FOUND) {
        // A scanned card is reported by its number. The holder's name is added only when the
        // receipt customer has one.
        CustomerCardResponse crd = new CustomerCardResponse();
        crd.setCardNumber(name);
        if (receipt.getCustomer().getCardHolder() != null)
          crd.setMessage("Karta klienta: " + receipt.getCustomer().getCardHolder());
        list.add(crd);
      }
      else
      {
        throw new PaymentException(ErrorCode.ITEM_NOT_FOUND);
      }
    }
    catch (PaymentException e) {
      if (e.getCode() == ErrorCode.ITEM_NOT_FOUND) {
        ItemErrorResponse error = new ItemErrorResponse();
        error.setNotFound(1);
        list.add(error);
      } else {
        ItemErrorResponse error = new ItemErrorResponse();
        error.setNotFound(1);
        list.add(error);
      }
    }
    catch (Exception e)
    {
      ItemErrorResponse error = new ItemErrorResponse();
      error.setNotFound(1);
      list.add(error);
    }
    
    return (Response[])list.toArray(new Response[list.size()]);
  }
  
  /**
   * Sets the card number on the receipt customer, with null as the second argument, and echoes it
   * back. With no open receipt the resulting exception becomes a card error response.
   */
  public Response attachCustomerCard(String number)
  {
    try {
      receipt.getCustomer().setCardNumber(number, null);
      CustomerCardResponse crd = new CustomerCardResponse();
      crd.setCardNumber(number);
      if (receipt.getCustomer().getCardHolder() != null)
        crd.setMessage("Karta klienta: " + receipt.getCustomer().getCardHolder());
      return crd;
    } catch (Exception e) {
      CustomerCardErrorResponse error = new CustomerCardErrorResponse();
      error.setMessage(ErrorMessages.describe(e));
      return error;
    }
  }

  /**
   * Finds the line whose index + 1 equals lineNumber, skips lines that cannot be read, voids it
   * and reports the new receipt totals. name is only echoed back. No match gives a void error. A
   * missing receipt or item list throws inside the try and is reported with the exception text.
   */
  public Response cancelItem(String name, int lineNumber)
  {
    try {
      ReceiptItems _items = this.items;
      
      for (int i = 0; i < _items.size(); i++) {
        SaleReceiptLine line;
        try {
          line = _items.getLine(i);
        } catch (PaymentException e) {
          line = null;
        }
        
        if (line == null)
          continue;
        if (line.getIndex() + 1 != lineNumber)
          continue;
        // cancelLine is given the list position i where the loop found the line.
        receipt.getItems().cancelLine(i, true);

        ItemVoidResponse error = new ItemVoidResponse();
        error.setCode(name);
        error.setLineNumber(lineNumber);
        error.setTotal(ReceiptConverter.toCents(receipt.getTotal()));
        error.setSubtotal(ReceiptConverter.toCents(receipt.getSubtotal()));
        INumber to_pay = receipt.getPayments().getRemaining();
        if (to_pay.signum() == -1) {
          error.setRemaining(ReceiptConverter.toCents(TNumbersFactory.ZERO));
        } else {
          error.setRemaining(ReceiptConverter.toCents(to_pay));
        }
        return error;
      }

      ItemVoidErrorResponse error = new ItemVoidErrorResponse();
      error.setCode(name);
      error.setLineNumber(lineNumber);
      error.setErrorMessage("Brak pozwiązanej pozycji");
      return error;
    } catch (Exception e) {
      ItemVoidErrorResponse error = new ItemVoidErrorResponse();
      error.setCode(name);
      error.setLineNumber(lineNumber);
      error.setErrorMessage(ErrorMessages.describe(e));
      return error;
    }
  }

  /**
   * discount is divided by 100 with two decimals before it is set, so 15 becomes 0.15. The
   * response echoes the raw value. Lookup and error handling follow cancelItem.
   */
  public Response applyDiscount(String name, int lineNumber, int discount)
  {
    try {
      ReceiptItems _items = this.items;
      
      for (int i = 0; i < _items.size(); i++) {
        SaleReceiptLine line;
        try {
          line = _items.getLine(i);
        } catch (PaymentException e) {
          line = null;
        }
        
        if (line == null)
          continue;
        if (line.getIndex() + 1 != lineNumber)
          continue;
        line.setDiscountPercent(TNumbersFactory.createNumber(discount).divideStd(TNumbersFactory.HUNDRED, 2));
        // The line is recalculated before its value and the receipt totals are read, so both
        // include the discount.
        line.recalculate();
        line = _items.getLine(i);

        DiscountResponse error = new DiscountResponse();
        error.setCode(name);
        error.setLineNumber(lineNumber);
        error.setDiscount(discount);
        error.setLineValue(ReceiptConverter.toCents(line.getValue()));
        error.setTotal(ReceiptConverter.toCents(receipt.getTotal()));
        error.setSubtotal(ReceiptConverter.toCents(receipt.getSubtotal()));
        INumber to_pay = receipt.getPayments().getRemaining();
        if (to_pay.signum() == -1) {
          error.setRemaining(ReceiptConverter.toCents(TNumbersFactory.ZERO));
        } else {
          error.setRemaining(ReceiptConverter.toCents(to_pay));
        }
        return error;
      }

      ItemErrorResponse error = new ItemErrorResponse();
      error.setCode(name);
      error.setLineNumber(lineNumber);
      error.setErrorMessage("Brak pozwiązanej pozycji");
      return error;
    } catch (Exception e) {
      ItemErrorResponse error = new ItemErrorResponse();
      error.setCode(name);
      error.setLineNumber(lineNumber);
      error.setErrorMessage(ErrorMessages.describe(e));
      return error;
    }
  }
  
  /**
   * price is in hundredths like addPayment's amount: 1250 becomes 12.50. The response echoes the
   * price as received and reports the product's unit price in cents.
   */
  public Response setItemPrice(String name, int lineNumber, int price)
  {
    try {
      ReceiptItems _items = this.items;
      
      for (int i = 0; i < _items.size(); i++) {
        SaleReceiptLine line;
        try {
          line = _items.getLine(i);
        } catch (PaymentException e) {
          line = null;
        }
        
        if (line == null)
          continue;
        if (line.getIndex() + 1 != lineNumber)
          continue;
        line.setPrice(TNumbersFactory.createNumber(price).divideStd(TNumbersFactory.HUNDRED, 2));
        // Recalculated before the totals are read, so they include the new price.
        line.recalculate();
        line = _items.getLine(i);

        PriceChangeResponse error = new PriceChangeResponse();
        error.setCode(name);
        error.setLineNumber(lineNumber);
        error.setUnitPrice(ReceiptConverter.toCents(line.getSelection().getProduct().getPrice()));
        error.setPrice(price);
        error.setTotal(ReceiptConverter.toCents(receipt.getTotal()));
        error.setSubtotal(ReceiptConverter.toCents(receipt.getSubtotal()));
        INumber to_pay = receipt.getPayments().getRemaining();
        if (to_pay.signum() == -1) {
          error.setRemaining(ReceiptConverter.toCents(TNumbersFactory.ZERO));
        } else {
          error.setRemaining(ReceiptConverter.toCents(to_pay));
        }
        return error;
      }

      ItemErrorResponse error = new ItemErrorResponse();
      error.setCode(name);
      error.setLineNumber(lineNumber);
      error.setErrorMessage("Brak pozwiązanej pozycji");
      return error;
    } catch (Exception e) {
      ItemErrorResponse error = new ItemErrorResponse();
      error.setCode(name);
      error.setLineNumber(lineNumber);
      error.setErrorMessage(ErrorMessages.describe(e));
      return error;
    }
  }

  @SneakyThrows
  private void registerNip(String nip)
  {
    try {
      if (nip == null) {
        return;
      }
      if (nip.length() == 0) {
        return;
      }
      
      logger.log(Level.INFO, "Rejestracja NIP - " + nip);

      if (!MainController.getNipValidator().isValid(nip))
        throw new Exception("NIP niepoprawny");
      receipt.getCustomer().setNip(nip);
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Does nothing without an open receipt. When askForNip is set and no number is registered yet,
   * it asks whether to add one. It keeps prompting until a number is registered, the entry is
   * empty or zero, or the user declines a retry after an error. With an open receipt the payment
   * phase is always started, whether or not a number was asked for.
   */
  public void promptForNip(boolean askForNip)
  {
    if (receipt != null) {
      if (askForNip) {
        if (!nipAdded) {
          if (host.confirm("Czy dodać NIP na paragon?", true)) {
            boolean ask;
            do {
              ask = false;
              try {
                INumber nip = host.promptNumber("Proszę podać NIP", true, true, false);
                if ((nip != null) && (!nip.isZero())) {
                  // The number is formatted with no decimals before it is validated and stored.
                  registerNip(nip.toStringFormattedNoTrailingZeros(0));
                  nipAdded = true;
                }
              }
              catch (Exception e) {
                if (host.confirm("Operacja odrzucona: " + e.getLocalizedMessage() + ". Czy ponowić?", true)) {
                  ask = true;
                }
              }
            }

            while (ask);
          }
        }
      }

      receipt.startPayment();
    }
  }

  /**
   * amount is in hundredths, so 2550 becomes 25.50. When nothing positive remains to pay, nothing
   * is booked and the response reports zero remaining and zero change. Cash adds the entered
   * amount to the cash method. Card ignores the entered amount and runs the terminal first, so a
   * declined or cancelled card throws before anything is booked. Every exception becomes a payment
   * error response with severity 2.
   */
  public Response addPayment(String payType, int amount)
  {
    try {
      INumber to_pay = TNumbersFactory.ZERO;
      INumber rest = receipt.getPayments().getRemaining();
      to_pay = TNumbersFactory.createNumber(amount).divideStd(TNumbersFactory.HUNDRED, 2);
      
      if (rest.signum() <= 0) {
        PaymentResponse info = new PaymentResponse();
        info.setPaymentType(payType);
        info.setAmount(ReceiptConverter.toCents(to_pay));
        info.setCard(0);
        info.setPaid(ReceiptConverter.toCents(receipt.getPayments().getPaid()));
        info.setRemaining(0);
        info.setChange(0);
        return info;
      }
      
      ReceiptPayments rpcur = receipt.getPayments();
      PaymentCurrency cur = converter.findDefaultCurrency(receipt);
      MethodPayment rpcurpmt = converter.findPaymentMethod(cur, payType);
      
      if (rpcurpmt.getTender().getKind() == PaymentMethod2.CARD) {
        // a card always pays the whole remaining amount
        to_pay = rest;
        converter.runCardPayment(rpcurpmt.getTender().getTerminalName(), to_pay, receipt);
        rpcurpmt.setAmount(rpcurpmt.getAmount().add(to_pay));
      } else if (rpcurpmt.getTender().getKind() == PaymentMethod2.CASH) {
        rpcurpmt.setAmount(rpcurpmt.getAmount().add(to_pay));
      } else {
        throw new Exception("Nieobsługiwana forma płatności");
      }
      
      // Change is only the overpaid part. Remaining 10.00 with 15.00 paid gives -5.00, which is
      // negated to 5.00. Remaining 10.00 with 4.00 paid gives 6.00, which is not change and
      // becomes 0.
      INumber change = rest.subtract(to_pay);
      if (change.signum() < 0)
        change = change.negate();
      else if (change.signum() > 0)
        change = TNumbersFactory.ZERO;
      if (!change.isZero()) {
        cur.setChange(change);
      }
      // Method, currency and receipt payments are recalculated in that order, before paid and
      // remaining are read.
      rpcurpmt.recalculate();
      cur.recalculate();
      rpcur.recalculate();
      
      PaymentResponse info = new PaymentResponse();
      info.setPaymentType(payType);
      info.setAmount(ReceiptConverter.toCents(to_pay));
      if (rpcurpmt.getTender().getKind() == PaymentMethod2.CARD) {
        info.setCard(1);
      } else {
        info.setCard(0);
      }
      info.setPaid(ReceiptConverter.toCents(receipt.getPayments().getPaid()));
      // A negative remaining amount is reported as 0.
      if (!receipt.getPayments().getRemaining().isNegative())
        info.setRemaining(ReceiptConverter.toCents(receipt.getPayments().getRemaining()));
      else {
        info.setRemaining(0);
      }
      info.setChange(ReceiptConverter.toCents(change));

      return info;
    } catch (Exception e) {
      ErrorInfo error1 = new ErrorInfo();
      error1.setMessage(ErrorMessages.describe(e));
      error1.setSeverity(2);
      PaymentErrorResponse error2 = new PaymentErrorResponse();
      error2.setPaymentType(payType);
      error2.setError(error1);
      return error2;
    }
  }

  /**
   * Card payments cannot be cancelled and give an error. For cash, the method's base amount is
   * read before the method amount is set to zero. The response therefore reports what was removed,
   * along with the new paid and remaining totals.
   */
  public Response cancelPayment(String payType)
  {
    try {
      PaymentCurrency cur = converter.findDefaultCurrency(receipt);
      MethodPayment rpcurpmt = converter.findPaymentMethod(cur, payType);
      if (rpcurpmt.getTender().getKind() == PaymentMethod2.CARD) {
        throw new Exception("Brak możliwości anulowania płatności kartą");
      }
      if (rpcurpmt.getTender().getKind() == PaymentMethod2.CASH) {
        INumber amount = rpcurpmt.getBaseAmount();
        rpcurpmt.setAmount(TNumbersFactory.ZERO);
        rpcurpmt.recalculate();
        cur.recalculate();
        receipt.getPayments().recalculate();
        
        PaymentCancelResponse info = new PaymentCancelResponse();
        info.setPaymentType(payType);
        info.setAmount(ReceiptConverter.toCents(amount));
        if (rpcurpmt.getTender().getKind() == PaymentMethod2.CARD) {
          info.setCard(1);
        } else {
          info.setCard(0);
        }
        info.setPaid(ReceiptConverter.toCents(receipt.getPayments().getPaid()));
        // Here remaining is reported as read, without the floor at 0 used in addPayment.
        info.setRemaining(ReceiptConverter.toCents(receipt.getPayments().getRemaining()));
        return info;
      }
      throw new Exception("Nieobsługiwana forma płatności");
    }
    catch (Exception e) {
      ErrorInfo error1 = new ErrorInfo();
      error1.setMessage(ErrorMessages.describe(e));
      error1.setSeverity(2);
      PaymentErrorResponse error2 = new PaymentErrorResponse();
      error2.setPaymentType(payType);
      error2.setError(error1);
      return error2;
    }
  }

  /**
   * Cancels any unfinished receipt, closes it, and clears the receipt, item list and current line.
   * It then answers with a cancel response and an end response, both carrying tranId parsed with a
   * default of 0. tranId is not compared with the receipt's number, and the call succeeds with no
   * receipt open. Only PaymentException becomes an error response.
   */
  public Response[] closeReceipt(String tranId) {
    List list = new ArrayList();
    try {
      if (false) {
        throw (PaymentException) null;
      }
      if ((receipt != null) && (!receipt.isFinished())) {
        receipt.cancel(true, null);
      }
     
      if (receipt != null) {
        receipt.close();
        receipt = null;
      }
      items = null;
      currentLine = null;

      TransactionCancelResponse res = new TransactionCancelResponse();
      res.setTransactionNumber(StringUtils.toInt(tranId, 0));
      list.add(res);

      TransactionEndResponse msg = new TransactionEndResponse();
      msg.setTransactionNumber(StringUtils.toInt(tranId, 0));
      list.add(msg);
      
    } catch (PaymentException e) {
      TransactionErrorResponse error = new TransactionErrorResponse();
      error.setMessage(ErrorMessages.describe(e));
      list.add(error);
    }
    
    return (Response[])list.toArray(new Response[list.size()]);
  }

  
  /**
   * Prints only when a receipt is open, has at least one item and nothing positive remains to pay.
   * Otherwise it returns an empty response without showing a message. The print handler is
   * finished before the receipt is completed, and the state is reset only after completion. A
   * failure in printing or completing therefore leaves the receipt held.
   */
  public Response printReceipt()
  {
    try {
      if (receipt == null)
      {
        return new EmptyResponse();
      }
      // The transaction number is read before resetState clears the receipt, because the end
      // response needs it.
      int tranCode = receipt.getTransactionNumber();

      INumber to_pay = receipt.getPayments().getRemaining();
      if ((items.size() == 0) || (to_pay.signum() > 0))
      {
        return new EmptyResponse();
      }
      host.showMessage("wydruk paragonu...", true);
      
      PrintHandler nmf = new PrintHandler();
      LoyaltyHandler loy = converter.createCallbacks(host);
      receipt.print(nmf, loy, DocumentType.dtReceipt);
      
      nmf.finish();

      receipt.complete();
      
      resetState();

      TransactionEndResponse msg = new TransactionEndResponse();
      msg.setTransactionNumber(tranCode);
      host.hideMessage(true);
      return msg;
    }
    catch (Exception e)
    {
      
      // The progress message is hidden on the error path as well as on success.
      host.hideMessage(true);
      PrintErrorResponse error = new PrintErrorResponse();
      error.setMessage(ErrorMessages.describe(e));
      return error;
    }
  }

  /**
   * With no receipt open, it only clears the fields.
   */
  private void resetState() {
    // Only an unfinished receipt is cancelled; a finished one is just closed.
    if ((receipt != null) && (!receipt.isFinished())) {
      receipt.cancel(true, null);
    }
    if (receipt != null) {
      receipt.close();
      receipt = null;
    }
    items = null;
    currentLine = null;
    nipAdded = false;
  }

  /**
   * Amounts are strings in hundredths with no decimals, so 12.50 becomes "1250". Change, deposit
   * and tax are always zero, and with no receipt every field is zero.
   */
  public Response getSummary() {
    TotalsResponse itm = new TotalsResponse();
    if (receipt != null) {
      itm.setTotal(ReceiptConverter.formatAmount(receipt.getTotal()));
      itm.setSubtotal(ReceiptConverter.formatAmount(receipt.getSubtotal()));
      INumber to_pay = receipt.getPayments().getRemaining();
      if (to_pay.signum() == -1)
        itm.setRemaining(ReceiptConverter.formatAmount(TNumbersFactory.ZERO));
      else {
        itm.setRemaining(ReceiptConverter.formatAmount(to_pay));
      }
      itm.setChangeAmount(ReceiptConverter.formatAmount(TNumbersFactory.ZERO));
      itm.setDepositAmount(ReceiptConverter.formatAmount(TNumbersFactory.ZERO));
      itm.setTaxAmount(ReceiptConverter.formatAmount(TNumbersFactory.ZERO));
    } else {
      itm.setTotal(ReceiptConverter.formatAmount(TNumbersFactory.ZERO));
      itm.setSubtotal(ReceiptConverter.formatAmount(TNumbersFactory.ZERO));
      itm.setRemaining(ReceiptConverter.formatAmount(TNumbersFactory.ZERO));
      itm.setChangeAmount(ReceiptConverter.formatAmount(TNumbersFactory.ZERO));
      itm.setDepositAmount(ReceiptConverter.formatAmount(TNumbersFactory.ZERO));
      itm.setTaxAmount(ReceiptConverter.formatAmount(TNumbersFactory.ZERO));
    }
    return itm;
  }

  
}

/*
 * Forwards loyalty-processing callbacks to the host UI. Identifier requests, messages, memos and
 * the connection-retry prompt each go to a matching host dialog, and buyer confirmation is always
 * accepted without asking.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.ButtonKind;
import pl.com.galnolix.pcpos7.application.main.ButtonTexts;

class LoyaltyCallbacks implements LoyaltyHandler
{

  Host host;
  final ReceiptConverter owner;

  public LoyaltyCallbacks(ReceiptConverter owner, Host host)
  {
    this.owner = owner;
    this.host = host;
  }

  @Override
  public DialogResult requestIdentifier(String idtype, String loyaltyId)
  {
    return this.host.showIdentifierDialog(idtype, loyaltyId);
  }

  @Override
  public void showMessage(String message, String logoUrl)
  {
    this.host.showLoyaltyMessage(message, logoUrl);
  }

  @Override
  public boolean confirmBuyer(BuyerInfo buyerInfo, String address)
  {
    // Buyer data and address are accepted as they are, with no dialog.
    return true;
  }
  
  @Override
  public MemoResult showMemo(
		  String message, 
		  int memoId, 
		  boolean print, 
		  boolean memoIdFixed, 
		  boolean onlyCoupon,
		  boolean persistent) {
    return host.showMemo(message, memoId, print, memoIdFixed, onlyCoupon, persistent);
  }
  
  @Override
  public DialogResult askRetryConnection()
  {
    // The dialog offers a retry or a return to editing the receipt, and warns that no coupons are
    // issued without the connection. The caller decides what to do from the returned result.
    return host.showDialog("Brak połączenia z serwisem PC-Loyalty", 
  "Brak połączenia z serwisem PC-Loyalty.\n" +
  "W przypadku zakończenia transakcji bez nawiązania połączenia z PC-Loyalty "+
  "nie zostaną wyemitowane kupony/bony.\n" +
  "Czy spróbować nawiązać połączenie? "   		  
    		  ,
    		  ButtonTexts.RETRY, 
    		  ButtonKind.CONFIRM,
    		  "Wróć do edycji paragonu");
  }
}

/*
 * Answers the receipt engine's environment queries, the date check and readiness, by delegating
 * each one to the application's global controller.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppState;

class ReceiptCallback
  implements ReceiptEnvironment
{
  final ReceiptHandler owner;

  ReceiptCallback(ReceiptHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public int checkDate(DateValue date)
  {
    return AppState.getController().checkDate(date);
  }
  
  @Override
  public boolean isReady()
  {
    return AppState.getController().isReady();
  }
}

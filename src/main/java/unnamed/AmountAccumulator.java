package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 *
 * Obsluga sumowania kwot z paragonow w przeliczeniu na grupy
 * 
 */
class AmountAccumulator {
  /**
   * Starts at count 0 and total ZERO; accumulate(2, 5.00) then accumulate(1, 1.50) gives count 3,
   * total 6.50.
   */
  final ReceiptSink owner;
  int count;
  INumber total;

  public AmountAccumulator(ReceiptSink owner){
    this.owner = owner; 
    this.count = 0;
    this.total = TNumbersFactory.ZERO;
  }

  /**
   * Sumowanie kwot do aktualnej sumy
   * 
   * addingCount - liczba dodawanych pozycji
   * addingAmount - wartosc sumowana
   */
  void accumulate(int addingCount, INumber addingAmount) {
    count += addingCount;
    total = total.add(addingAmount);
  }
}

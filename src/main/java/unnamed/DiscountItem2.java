package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DiscountItem2 {
  public DiscountItem2(String name, int index, INumber amount, INumber limit, UUID uuid, INumber limitPozycji) {
    this.name = name;
    this.index = index;
    this.amount = amount;
    this.limit = limit;
    this.uuid = uuid;
    this.totalLimit = limitPozycji;
  }

  public DiscountItem2() {
  }

  int index = 0;
  String name = "";
  INumber amount = TNumbersFactory.ZERO;
  INumber discountAmount = TNumbersFactory.ZERO;
  INumber remainder = TNumbersFactory.ZERO;
  INumber limit = TNumbersFactory.ZERO;
  INumber totalLimit = TNumbersFactory.ZERO;
  UUID uuid;

  /**
   * Copies name, amount and limit, and resets discountAmount and remainder to zero. Index,
   * totalLimit and uuid are not copied, so the copy keeps 0, ZERO and null.
   */
  public DiscountItem2 copy() {
    DiscountItem2 copy = new DiscountItem2();
    copy.name = new String(name);
    copy.amount = TNumbersFactory.createNumber(amount);
    copy.discountAmount = TNumbersFactory.ZERO;
    copy.remainder = TNumbersFactory.ZERO;
    copy.limit = TNumbersFactory.createNumber(limit);
    return copy;
  }
}

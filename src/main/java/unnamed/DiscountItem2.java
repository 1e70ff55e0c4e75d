package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DiscountItem2 {
  public DiscountItem2(String name, int index, INumber amount, INumber limit, UUID uuid, INumber limitPozycji) {
    this.ruleKey = name;
    this.lineId = index;
    this.quantity = amount;
    this.price = limit;
    this.reference = uuid;
    this.priceReduction = limitPozycji;
  }

  public DiscountItem2() {
  }

  int lineId = 0;
  String ruleKey = "";
  INumber quantity = TNumbersFactory.ZERO;
  INumber discounted = TNumbersFactory.ZERO;
  INumber allocated = TNumbersFactory.ZERO;
  INumber price = TNumbersFactory.ZERO;
  INumber priceReduction = TNumbersFactory.ZERO;
  UUID reference;

  /**
   * Copies ruleKey, quantity and price, and resets discounted and allocated to zero. lineId,
   * priceReduction and reference are not copied, so the copy keeps 0, ZERO and null.
   */
  public DiscountItem2 copy() {
    DiscountItem2 copy = new DiscountItem2();
    copy.ruleKey = new String(ruleKey);
    copy.quantity = TNumbersFactory.createNumber(quantity);
    copy.discounted = TNumbersFactory.ZERO;
    copy.allocated = TNumbersFactory.ZERO;
    copy.price = TNumbersFactory.createNumber(price);
    return copy;
  }
}

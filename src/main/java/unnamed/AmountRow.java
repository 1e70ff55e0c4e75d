/*
 * Holds one row of amounts together with a rate kind and a decimal scale, as public fields that
 * callers read and set directly.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class AmountRow {
  public int rateKind;
  public int decimalScale;
  public INumber netValue;
  public INumber vatValue;
  public INumber grossValue;
  public INumber netBase;
  public INumber vatBase;
  public INumber netCorrected;
  public INumber vatCorrected;

  /**
   * Starts every amount at TNumbersFactory.ZERO so none is null before use, while rateKind and
   * decimalScale keep Java's default of 0.
   */
  public AmountRow() {
    super();
    this.netValue = TNumbersFactory.ZERO;
    this.vatValue = TNumbersFactory.ZERO;
    this.grossValue = TNumbersFactory.ZERO;
    this.netBase = TNumbersFactory.ZERO;
    this.vatBase = TNumbersFactory.ZERO;
    this.netCorrected = TNumbersFactory.ZERO;
    this.vatCorrected = TNumbersFactory.ZERO;
  }
}

package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Kupon albo bon wydany po sprzedaży (wiersz tabeli Coupon) i wpisany na sprzedaży do realizacji.
 * Kupon realizuje reguła o kodzie równym jego numerowi (kodowi reguły, która go wydała): getItem().getCode().
 * Wynik ostatniego przebiegu silnika rabatów: kod wyniku, kwota wykorzystana (getAmount) i komunikat bonu.
 */
class SaleCoupon implements ReceiptItem5, AmountRecord {

    final Currency id;
    /** Numer kuponu (wpisywany przez kasjera). */
    final String code;
    /** Kod reguły, która wydała kupon. */
    final String number;
    final CouponType type;
    final INumber value;
    final String description;
    private boolean evaluated;
    private ResultCode status;
    /** Kupon: kwota rozdzielona na pozycje; bon: kwota do wykorzystania, po realizacji wykorzystana. */
    private INumber amount;
    private String message;

    SaleCoupon(DataRecord row) {
        id = new Currency(row.getInteger("CouponId").intValue());
        code = row.getString("Code");
        number = row.getString("Number");
        type = CouponType.valueOf(row.getString("CouponType"));
        value = TNumbersFactory.createNumber(row.getBigDecimal("Value"));
        description = row.getString("Description");
        reset();
    }

    /** Przed przebiegiem silnika: kupon jeszcze nierozliczony. */
    void reset() {
        evaluated = false;
        status = ResultCode.UNKOWN;
        amount = type == CouponType.bon ? value : TNumbersFactory.ZERO;
        message = null;
    }

    /** Wynik realizacji bonu: bez wykorzystanej kwoty bon zostaje z komunikatem i kwotą 0. */
    void setResult(VoucherResult result) {
        evaluated = true;
        message = result.getMessage();
        status = message == null ? ResultCode.OK : ResultCode.NO_ITEMS_TO_DISCOUNT;
        if (message != null) {
            amount = TNumbersFactory.ZERO;
        }
    }

    public boolean isEvaluated() {
        return evaluated;
    }

    public void setEvaluated(boolean evaluated) {
        this.evaluated = evaluated;
    }

    public void setResultCode(ResultCode code) {
        status = code;
    }

    public void setAllocated(INumber allocated) {
        amount = allocated;
    }

    public DiscountKind getType() {
        return DiscountKind.OFFLINE_VALUE;
    }

    public DiscountValueType getSource() {
        return new DiscountValueType() {

            public String getCode() {
                return number;
            }

            public Currency getId() {
                return id;
            }
        };
    }

    public ResultCode getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public INumber getAmount() {
        return amount;
    }

    public INumber getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return description;
    }

    public void setAmount(INumber value) {
        amount = value;
    }
}

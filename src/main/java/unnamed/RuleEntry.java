package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Wpis reguły promocji zapisany przy paragonie: reguła (identyfikator, kod, nazwa, rodzaj), rabat
 * udzielony i żądany, wpisy pozycji (RuleLineEntry), liczba naliczeń i priorytet; przy kuponach także
 * kupon, jego identyfikator i numer.
 */
class RuleEntry implements RuleData {

    Currency ruleId;
    String code;
    String name;
    /** Rodzaj reguły; null we wpisie wydanego kuponu, który ma numer typu reguły (typeNumber). */
    RuleType type;
    int typeNumber;
    INumber value;
    INumber requested;
    /** Wspólny procent rabatów reguły, gdy wszystkie są procentowe (DiscountContext.getSingleRate). */
    INumber rate;
    /** Punkty rabatu za punkty albo wartość realizowanego kuponu. */
    INumber total;
    INumber minValue;
    INumber maxValue;
    ArrayList entries = new ArrayList();
    int count;
    int priority;
    /** Liczba wielopaków zwykłych i rozszerzonych (reguła wielopak). */
    int packs;
    int extendedPacks;
    Currency couponId;
    DiscountValueType coupon;
    /** Numer wydanego kuponu. */
    String number;
    ReadStatus status = ReadStatus.OK;
    ArrayList records = new ArrayList();

    RuleEntry(Currency ruleId, String code, String name, RuleType type) {
        this.ruleId = ruleId;
        this.code = code;
        this.name = name;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public RuleType getRuleType() {
        return type;
    }

    public String getDescription() {
        return name;
    }

    public INumber getValue() {
        return value;
    }

    public INumber getMinValue() {
        return minValue;
    }

    public INumber getMaxValue() {
        return maxValue;
    }

    /** Reguła promocji nie zmienia stanów magazynu. */
    public StockMode getStockMode() {
        return StockMode.None;
    }

    /** Numer wydanego kuponu (null, gdy wpis nie dotyczy wydania kuponu). */
    public String getNote() {
        return number;
    }

    /** Identyfikator realizowanego kuponu (null, gdy wpis nie dotyczy kuponu). */
    public Currency getTarget() {
        return couponId;
    }

    /** Punkty rabatu za punkty albo wartość realizowanego kuponu. */
    public INumber getQuantity() {
        return total;
    }

    /** Realizowany kupon (null, gdy wpis nie dotyczy kuponu). */
    public DiscountValueType getValueType() {
        return coupon;
    }

    public List getEntries() {
        return entries;
    }

    public int getPriority() {
        return priority;
    }

    /** Liczba naliczeń reguły. */
    public int getLimitCount() {
        return count;
    }

    public int getId() {
        return ruleId == null ? 0 : ruleId.getId();
    }

    public void setStatus(ReadStatus ruleStatus) {
        this.status = ruleStatus;
    }

    /** Wpisy pozycji: ta sama lista co getEntries(). */
    public List getLines() {
        return entries;
    }

    public ArrayList getRecords() {
        return records;
    }

    public void setRecords(ArrayList records) {
        this.records = records;
    }

    /** Identyfikator reguły. */
    public Currency getProduct() {
        return ruleId;
    }

    /** Reguły promocji kasy nie naliczają punktów na koncie. */
    public Amount getPointsAccountId() {
        return null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(INumber value) {
        this.value = value;
    }
}

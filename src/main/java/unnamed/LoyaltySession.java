/*
 * Holds one loyalty card session for a sale and plugs it into the sale's promotion engine. The
 * card is read from the service on first use and then cached. addItem hands the engine the card's
 * point balance and the session rules, removeItem clears both, and each change refreshes
 * discounts. useCoupon matches coupons by number, marks them used and passes them to the engine.
 * setFiscal(true) on an open session sends the sale with the receipt given to setReceipt and moves
 * the session to CLOSED, while voidItem detaches it and moves it to CANCELLED.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Sesja karty klienta w serwisie lojalnościowym (Transaction, TransactionService, RuleGroup): karta
 * z serwera (saldo punktów, jednostki), reguły i kupony serwera liczone silnikiem promocji sprzedaży
 * (PromotionEngine: punkty klienta i reguły sesji), zamknięcie wysyła sprzedaż z naliczeniem punktów.
 */
public class LoyaltySession implements Transaction, TransactionService, RuleGroup {

    /**
     * Session states: it starts OPEN, setFiscal moves it to CLOSED after a successful send, and
     * voidItem moves it to CANCELLED; nothing in this class moves it back.
     */
    static final int OPEN = 0;
    static final int CLOSED = 1;
    static final int CANCELLED = 2;

    /** Kupon serwera: numer, kod reguły, wartość; used: przyjęty na sprzedaży. */
    static class Coupon implements ReceiptCoupon {
        final String number;
        final String code;
        final INumber value;
        /**
         * Set by useCoupon; findAll, getPayments and getLimit count only coupons with this flag.
         */
        boolean used = false;

        Coupon(String number, String code, INumber value) {
            this.number = number;
            this.code = code;
            this.value = value;
        }

        public String getNumber() {
            return number;
        }

        public String getCode() {
            return code;
        }
    }

    private final LoyaltyService service;
    private final String cardNumber;
    private final boolean notify;
    /**
     * A random id unless replaced through setId; it is also returned as the key and as SessionId
     * in getInfo.
     */
    private String id = UUID.randomUUID().toString();
    private int state = OPEN;
    /**
     * The card cached from service.readCard; it stays null for an empty card number.
     */
    private ItemInfo card = null;
    private MutableTransaction sale = null;
    private Receipt receipt = null;
    /**
     * Package-visible and filled from outside this class; the session itself only reads coupons
     * and rules.
     */
    final ArrayList<Coupon> coupons = new ArrayList<>();
    PromotionRule[] rules = new PromotionRule[0];
    /**
     * Values stored by setNumber; getNumber returns zero for a name that was never set.
     */
    private final HashMap<String, INumber> numbers = new HashMap<>();
    private INumber total = TNumbersFactory.ZERO;
    private Discount discount = null;
    /**
     * Set by setLocked and setItemFlag; while it is true, isApplicable returns false.
     */
    private boolean locked = false;
    private boolean fiscal = false;
    /**
     * Null until setFiscal sends the sale successfully.
     */
    private INumber pointsEarned = null;

    LoyaltySession(LoyaltyService service, String cardNumber, boolean notify) {
        this.service = service;
        // A null card number becomes empty, which isEmpty treats as a session without a card.
        this.cardNumber = cardNumber == null ? "" : cardNumber;
        this.notify = notify;
    }

    LoyaltyService getService() {
        return service;
    }

    MutableTransaction getSale() {
        return sale;
    }

    void setId(String id) {
        this.id = id;
    }

    void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }

    private void message(String text) {
        // Messages reach the service's sink only for sessions started with notify; the service's
        // default sink discards them.
        if (notify) {
            service.sink.write(text);
        }
    }

    /**
     * Przyjmuje kupon o danym numerze; false, gdy sesja go nie zna. Na sprzedaży kupon realizuje silnik
     * promocji regułą o kodzie kuponu (np. kupon punktowy PK1).
     */
    boolean useCoupon(String number) {
        // Matching is by exact number, and the first matching coupon is the one marked used.
        for (Coupon coupon : coupons) {
            if (coupon.number.equals(number)) {
                coupon.used = true;
                // Only a sale that is a SaleDocument gets the coupon as an engine session coupon,
                // with id 0 and the service status as its description, followed by a discount
                // refresh; otherwise the coupon is only marked used.
                if (sale instanceof SaleDocument) {
                    ((SaleDocument) sale).getEngine().addSessionCoupon(new SaleCoupon(new DataMapBuilder().put("CouponId", Integer.valueOf(0))
                            .put("Code", coupon.number).put("Number", coupon.code).put("CouponType", CouponType.kupon.name())
                            .put("Value", coupon.value.asBigDecimal()).put("Description", service.getStatus())));
                    ((SaleDocument) sale).refreshDiscounts();
                }
                return true;
            }
        }
        return false;
    }

    /** Punkty klienta do wydania (saldo karty) po odczycie karty. */
    INumber getPoints() throws DiscountException2 {
        // The first call triggers the card read; the balance is the quantity of the card info.
        return getItemInfo().getQuantity();
    }

    /** Karta do wiersza stanu: numer, rodzaj, saldo i jednostki z serwera. */
    String describe() throws DiscountException2 {
        // Example: card 123 with code GOLD, balance 150 and one unit Stamps at 3 gives "Karta 123
        // (GOLD), saldo: 150 pkt; Stamps: 3".
        StringBuilder text = new StringBuilder("Karta " + cardNumber + " (" + getItemInfo().getCode() + "), saldo: "
                + getPoints().toStringFormatted("0.##") + " pkt");
        DbCursor units = getItemInfo().getUnits();
        // Reads units until next returns null, then closes the cursor.
        for (DataRecord unit = units.next(); unit != null; unit = units.next()) {
            text.append("; ").append(unit.getString("Name")).append(": ")
                    .append(TNumbersFactory.createNumber(unit.getBigDecimal("Balance")).toStringFormatted("0.##"));
        }
        units.close();
        return text.toString();
    }

    /** Punkty naliczone przez serwer przy zamknięciu; null przed nim. */
    INumber getPointsEarned() {
        return pointsEarned;
    }

    // Transaction
    //---------------------------------------------------------------------------------------------

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public boolean isOpen() {
        return state == OPEN;
    }

    public String getNumber() {
        return cardNumber;
    }

    public boolean isEmpty() {
        return cardNumber.isEmpty();
    }

    public ReceiptCoupon[] getItems() {
        return coupons.toArray(new ReceiptCoupon[0]);
    }

    /** Kupony przyjęte na sprzedaży. */
    public ReceiptCoupon[] getPayments() {
        // Same coupons as findAll(null), copied into an array in the order of the coupons list.
        return (ReceiptCoupon[]) findAll(null).toArray(new ReceiptCoupon[0]);
    }

    public ReceiptHeader getHeader() {
        return new ReceiptHeader();
    }

    public INumber getTotal() {
        return total;
    }

    /** Rabat sesji (setDiscount) na pozycjach data sprzedaży idx. */
    public void applyDiscountAt(MutableTransaction idx, int[] data) throws DiscountException2 {
        // Every listed line gets the same session discount object, which is still null if no
        // discount was set.
        for (int line : data) {
            idx.setDiscountAt(line, discount);
        }
    }

    /** Dołącza sesję do sprzedaży: punkty karty i reguły sesji w jej silniku promocji, rabaty liczone od nowa. */
    public void addItem(MutableTransaction ctx) throws DiscountException2 {
        // The sale is kept even when it is not a SaleDocument, so that useCoupon, applyLines and
        // revertLines can reach it later; only a SaleDocument gets points and rules.
        sale = ctx;
        if (ctx instanceof SaleDocument) {
            SaleDocument document = (SaleDocument) ctx;
            // An empty card number gives zero points without asking the service; otherwise the
            // first call reads the card and can throw DiscountException2.
            document.getEngine().setCustomerPoints(isEmpty() ? TNumbersFactory.ZERO : getPoints());
            document.getEngine().setSessionRules(rules);
            document.refreshDiscounts();
        }
    }

    /** Pozycja sprzedaży towaru e; null, gdy jej nie ma. */
    public ItemMatch findItem(Currency e, TransactionContext rule) {
        try {
            for (int i = 0; i < rule.getLineCount(); i++) {
                // Voided lines are skipped, and the first live line with an equal article key
                // counts as found.
                if (e.equals(rule.getArticleKey(i)) && !rule.isVoided(i)) {
                    return new ItemMatch() {
                    };
                }
            }
        } catch (DiscountException2 ex) {
            // Engine errors are rethrown unchecked as DataException, keeping the original as the
            // cause.
            throw new DataException(ex.getMessage(), ex);
        }
        return null;
    }

    /** Karta z serwera, czytana raz na sesję; nieznana karta: błąd serwera. */
    public ItemInfo getItemInfo() throws DiscountException2 {
        // The card is read only while nothing is cached and the number is not empty; a failed read
        // leaves the cache empty, so the next call tries again.
        if (card == null && !isEmpty()) {
            card = service.readCard(this);
        }
        return card;
    }

    public void setItemFlag(boolean direction, TransactionContext ctx) {
        // Has the same effect as setLocked(direction).
        locked = direction;
    }

    public TransactionLine getLine(MutableTransaction m) {
        return null;
    }

    public void replaceItem(TransactionContext ctx, ItemSource source) throws ItemOperationException, DiscountException2 {
        // Attaches again to the context, which must be a MutableTransaction or the cast throws.
        addItem((MutableTransaction) ctx);
    }

    public void addDiscount(PaymentMethod2 method, String value, MutableTransaction currency) {
        // Parses value as a number and stores it as a VALUE discount, replacing any earlier
        // session discount.
        discount = AmountFactory.create(ValueType.VALUE, TNumbersFactory.createNumber(value));
    }

    /** Odłącza sesję od sprzedaży: bez punktów i reguł sesji. */
    public void removeItem(MutableTransaction idx) {
        // A closed SaleDocument keeps its points and rules, but the session is detached in every
        // case.
        if (idx instanceof SaleDocument && !((SaleDocument) idx).isClosed()) {
            ((SaleDocument) idx).getEngine().setCustomerPoints(TNumbersFactory.ZERO);
            ((SaleDocument) idx).getEngine().setSessionRules(new PromotionRule[0]);
            ((SaleDocument) idx).refreshDiscounts();
        }
        sale = null;
    }

    public void voidItem(MutableTransaction mutableTransaction) throws DiscountException2 {
        removeItem(mutableTransaction);
        // Cancelled after detaching; isOpen is then false, so setFiscal will not send the sale.
        state = CANCELLED;
    }

    public boolean isApplicable(ValueType p, INumber vat) {
        // True only while the session is open and not locked.
        return isOpen() && !locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean flag) {
        locked = flag;
    }

    /**
     * fin: sprzedaż zapisana (paragon z setReceipt, suma z setTotal) — sesja wysyła ją do serwera, który
     * nalicza punkty, i się zamyka; błąd serwera zostawia ją otwartą (można ponowić).
     */
    public void setFiscal(boolean fin) {
        // The flag is stored even when nothing is sent, e.g. for a closed or cancelled session.
        fiscal = fin;
        // The sale is sent only once, because after success the state is CLOSED; a service error
        // is rethrown unchecked and leaves the state OPEN and pointsEarned unchanged.
        if (fin && isOpen()) {
            try {
                pointsEarned = service.sendSale(this, receipt);
                state = CLOSED;
                // Example: 12 earned points give "Naliczono punktów: 12", which is shown only with
                // notify.
                message("Naliczono punktów: " + pointsEarned.toStringFormatted("0.##"));
            } catch (DiscountException2 e) {
                throw new DataException(e.getMessage(), e);
            }
        }
    }

    /** Kupony przyjęte na sprzedaży (status: filtr numerów pozycji, null: wszystkie). */
    public List findAll(ItemFilter status) {
        ArrayList used = new ArrayList();
        for (Coupon coupon : coupons) {
            if (coupon.used) {
                used.add(coupon);
            }
        }
        return used;
    }

    public boolean isComplete() {
        // True only after a successful send, since CLOSED is reached only in setFiscal.
        return fiscal && state == CLOSED;
    }

    public void setDiscount(Discount disc) {
        discount = disc;
    }

    public Discount getDiscount() {
        return discount;
    }

    public boolean isReturn() {
        return false;
    }

    public void addTypedDiscount(String id, Discount entry, DiscountTypeTag type) {
        discount = entry;
    }

    public void setTotal(INumber value) {
        total = value;
    }

    // TransactionService
    //---------------------------------------------------------------------------------------------

    public Receipt createTransaction(ReceiptContext context) throws ReceiptException, DatabaseException {
        // The receipt is available only after setReceipt; without it the call throws
        // ReceiptException.
        if (receipt == null) {
            throw new ReceiptException("Brak paragonu sesji " + id);
        }
        return receipt;
    }

    public INumber getNumber(String name) {
        return numbers.getOrDefault(name, TNumbersFactory.ZERO);
    }

    public PaymentRecord getPayment(int index) throws ProductNotFoundException {
        // The index counts used coupons only, so it runs from 0 up to the number of used coupons
        // minus one.
        if (index < 0 || index >= getPayments().length) {
            throw new ProductNotFoundException("Brak kuponu " + index);
        }
        return new PaymentRecord(getPayments()[index]);
    }

    public DiscountSource2[] findDiscounts(String name) {
        return new DiscountSource2[0];
    }

    public DiscountSource2[] findDiscountsByKey(String key, Integer tags) {
        return new DiscountSource2[0];
    }

    public void setNumber(String name, INumber value) {
        numbers.put(name, value);
    }

    public ValueDiscount[] getValueDiscounts() throws ServiceException {
        return new ValueDiscount[0];
    }

    public DiscountStatus[] getStatuses() {
        return new DiscountStatus[0];
    }

    public ProductEntry[] getProducts(boolean register) throws ServiceException {
        return new ProductEntry[0];
    }

    public DbCursor getRecord(String byPass) throws ServiceException {
        try {
            // The card's units are returned; a service error becomes a ServiceException that
            // carries only its message.
            return getItemInfo().getUnits();
        } catch (DiscountException2 e) {
            throw new ServiceException(e.getMessage());
        }
    }

    /** Reguły serwera dla sesji. */
    public PromotionRule[] getLines() {
        return rules;
    }

    public PromotionRule[] findLines(ReceiptContext txn, RuleStatus status) {
        // Session rules are returned only for RuleStatus.Completed; any other status gives an
        // empty array.
        return status == RuleStatus.Completed ? rules : new PromotionRule[0];
    }

    public PromotionRule[] getLinesAll() {
        return rules;
    }

    public PromotionRule[] findLinesByKey(ReceiptContext txn, Integer flags) {
        return rules;
    }

    public PromotionRule[] findLinesFor(RuleType[] types) {
        ArrayList found = new ArrayList();
        for (PromotionRule rule : rules) {
            // Keeps the rules whose type is among the given types, in their original order.
            if (Arrays.asList(types).contains(rule.getRuleType())) {
                found.add(rule);
            }
        }
        return (PromotionRule[]) found.toArray(new PromotionRule[0]);
    }

    public DocumentInfo resolve(String source, Currency context) throws DocumentLookupException, DocumentResolveException {
        throw new DocumentLookupException("Brak dokumentu " + source);
    }

    public ArrayList getEntries(Integer mode, String source) {
        // A new list holding every coupon, used or not.
        return new ArrayList(coupons);
    }

    public String getLabel() {
        return service.getStatus();
    }

    public String getText() {
        return cardNumber;
    }

    /** Reguły sesji na sprzedaży: silnik liczy od nowa z nimi (applyLines) albo bez nich (revertLines). */
    public void applyLines(boolean full, int from, int to) {
        // Rules are set again before applying, so the engine recalculates the range with them;
        // without an attached SaleDocument nothing happens.
        if (sale instanceof SaleDocument) {
            ((SaleDocument) sale).getEngine().setSessionRules(rules);
            ((SaleDocument) sale).getEngine().applyRules(full, from, to);
        }
    }

    public DataRecord getInfo(Currency numbers) {
        return new DataMapBuilder().put("CardNumber", cardNumber).put("SessionId", id);
    }

    public String getKey() {
        return id;
    }

    public String getValue() {
        return cardNumber;
    }

    public Integer getCount() {
        return Integer.valueOf(coupons.size());
    }

    public void revertLines(boolean full, int from, int to) {
        // The same recalculation with an empty rule set, so the session rules are left out.
        if (sale instanceof SaleDocument) {
            ((SaleDocument) sale).getEngine().setSessionRules(new PromotionRule[0]);
            ((SaleDocument) sale).getEngine().applyRules(full, from, to);
        }
    }

    // RuleGroup: reguły sesji naliczone na sprzedaży
    //---------------------------------------------------------------------------------------------

    public RuleOptions[] getOptions() {
        return new RuleOptions[0];
    }

    public boolean isActive() {
        // Active only while the session is open and holds at least one rule.
        return isOpen() && rules.length > 0;
    }

    /** Wartość kuponów przyjętych na sprzedaży. */
    public INumber getLimit() {
        // Example: used coupons worth 10 and 5.50 give 15.50; unused coupons add nothing.
        INumber sum = TNumbersFactory.ZERO;
        for (Object coupon : findAll(null)) {
            sum = sum.add(((Coupon) coupon).value);
        }
        return sum;
    }

    public int getPriority() {
        return 0;
    }
}

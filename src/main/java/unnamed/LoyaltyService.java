package unnamed;

import pl.com.galnolix.pinpad.PinpadDevice;
import pl.com.galnolix.pinpad.PinpadOperation;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Serwis lojalnościowy kasy (PaymentProcessor): sesja karty klienta na sprzedaży (LoyaltySession).
 * Serwis konkretny czyta kartę z serwera, podaje reguły i kupony sesji i wysyła zamkniętą sprzedaż.
 */
abstract class LoyaltyService implements PaymentProcessor {

    protected final String name;
    protected final Logger logger;
    private LoyaltySession session = null;
    private SessionListener listener = null;
    MessageSink sink = message -> { };

    LoyaltyService(String name, Logger logger) {
        this.name = name;
        this.logger = logger;
    }

    /** Karta o danym numerze z serwera: saldo punktów i jednostki; nieznana: błąd serwera. */
    abstract ItemInfo readCard(LoyaltySession session) throws DiscountException2;

    /** Reguły i kupony serwera dla sesji (na sesji); serwis bez nich nic nie robi. */
    void loadOffers(LoyaltySession session) throws DiscountException2 {
    }

    /** Wysyła zamkniętą sprzedaż sesji; zwraca punkty naliczone przez serwer. */
    abstract INumber sendSale(LoyaltySession session, Receipt receipt) throws DiscountException2;

    public Transaction openSession() throws DiscountException2 {
        return startSession("", false);
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    /** Sesja karty o numerze name; notify: komunikaty sesji idą do odbiorcy z setCallback. */
    public Transaction startSession(String name, boolean notify) {
        reset();
        session = new LoyaltySession(this, name, notify);
        return session;
    }

    /** Sesja karty zapisanej na paragonie. */
    public Transaction startSessionFor(Receipt receipt) throws DiscountException2 {
        LoyaltySession started = (LoyaltySession) startSession(receipt.getCustomerCard(), true);
        started.setReceipt(receipt);
        loadOffers(started);
        return started;
    }

    public Transaction startDeviceSession(PinpadOperation operation, boolean notify) throws DiscountException2 {
        throw new DiscountException2(name + ": brak czytnika kart lojalnościowych");
    }

    /** Reguły i kupony sesji naliczone silnikiem promocji na sprzedaży ctx. */
    public RuleGroup calculate(Currency config, MutableTransaction ctx) {
        if (session == null) {
            return null;
        }
        try {
            session.addItem(ctx);
        } catch (DiscountException2 e) {
            throw new DataException(e.getMessage(), e);
        }
        return session;
    }

    public PinpadDevice getDevice() {
        return null;
    }

    public boolean isSupported(String name) {
        return this.name.equals(name);
    }

    public String getVersion() {
        return "1.0";
    }

    public String getStatus() {
        return name;
    }

    /** Kończy sesję: zdejmuje jej punkty i reguły ze sprzedaży. */
    public void reset() {
        if (session != null) {
            session.removeItem(session.getSale());
        }
        session = null;
    }

    /** Kupony offers[from..to-1] na sesji; kupon nieznany sesji: CouponException. */
    public void processRange(ReceiptCoupon[] offers, int from, int to) throws CouponException {
        for (int i = from; i < to; i++) {
            if (session == null || !session.useCoupon(offers[i].getNumber())) {
                throw new CouponException("Wprowadzono nieprawidłowe numery kuponów: " + offers[i].getNumber() + ".");
            }
        }
    }

    public void setCallback(MessageSink sink) {
        this.sink = sink;
    }

    public void processItems(ReceiptCoupon[] items, int from) throws CouponException {
        processRange(items, from, items.length);
    }

    SessionListener getListener() {
        return listener;
    }

    @Override
    public String toString() {
        return name;
    }
}

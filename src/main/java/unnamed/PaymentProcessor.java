/*
 * Declares a processor that opens transaction sessions (plain, named, per receipt or per pinpad
 * operation) and exposes its pinpad device, version and status. It computes a RuleGroup from a
 * configuration and a mutable transaction, and passes ReceiptCoupon arrays through processRange
 * and processItems, which throw CouponException. The listener and the message callback are set
 * separately.
 */
package unnamed;

import pl.com.galnolix.pinpad.PinpadDevice;
import pl.com.galnolix.pinpad.PinpadOperation;

public interface PaymentProcessor {
    Transaction openSession() throws DiscountException2;
    void setListener(SessionListener listener);

    Transaction startSession(String name, boolean notify);
    Transaction startSessionFor(Receipt receipt) throws DiscountException2;

    Transaction startDeviceSession(PinpadOperation currency, boolean notify) throws DiscountException2;

    RuleGroup calculate(Currency config, MutableTransaction ctx);
    PinpadDevice getDevice();

    boolean isSupported(String name);
    String getVersion();
    String getStatus();

    void reset();

    void processRange(ReceiptCoupon[] offers, int from, int to) throws CouponException;

    void setCallback(MessageSink sink);

    void processItems(ReceiptCoupon[] items, int from) throws CouponException;
}

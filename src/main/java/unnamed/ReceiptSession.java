/*
 * Session that holds payment processors, looked up by name with or without a strict flag, along
 * with the current transaction, configuration and rules, and ready, active and closed state
 * checks.
 */
package unnamed;

public interface ReceiptSession {

    void setProcessor(PaymentProcessor processor);
    Transaction getTransaction() throws DiscountException2;

    PaymentProcessor findProcessor(String name);
    PaymentProcessor findProcessorFlagged(String name, boolean strict);
    String[] getNames();
    PaymentProcessor[] getProcessors();

    boolean isActive();
    boolean isClosed();
    boolean isReady();

    SessionConfig getConfig();
    SessionRules getRules();

    void close();
}

/*
 * Single-method callback that receives text; PaymentProcessor.setCallback takes one.
 */
package unnamed;

public interface MessageSink {
    void write(String message);
}

/*
 * Dispatches each published event to every handler subscribed for a class it is an instance of, so
 * a handler for a supertype also receives subclass events.
 */
package unnamed;

import java.util.ArrayList;
import java.util.function.Consumer;

/** Zdarzenia programu rozsyłane do odbiorców zapisanych na ich klasę. */
public class EventBus {

    private final ArrayList subscriptions = new ArrayList();

    /** Odbiorca zdarzeń danej klasy. */
    public synchronized void subscribe(Class type, Consumer handler) {
        subscriptions.add(new Object[] { type, handler });
    }

    public void publish(Object event) {
        Object[] all;
        // A snapshot is taken under the lock and handlers then run outside it. A handler can
        // subscribe during dispatch, and the new subscription takes effect from the next publish.
        synchronized (this) {
            all = subscriptions.toArray();
        }
        for (int i = 0; i < all.length; i++) {
            Object[] subscription = (Object[]) all[i];
            if (((Class) subscription[0]).isInstance(event)) {
                ((Consumer) subscription[1]).accept(event);
            }
        }
    }

    /** Waluta rozliczeń kasy. */
    public Operator2 getCurrentCurrency() {
        return Operator2.PLN;
    }
}

/*
 * Binds receipt button 1 to the shared listener as index 0.
 */
package unnamed;

/** Klawisz przycisku paragonu nr 1. */
class ReceiptKey1Listener extends ReceiptButtonKeyListener {

    ReceiptKey1Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, owner, 0);
    }
}

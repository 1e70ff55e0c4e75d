/*
 * Binds receipt button 7 to the shared listener as index 6.
 */
package unnamed;

/** Klawisz przycisku paragonu nr 7. */
class ReceiptKey7Listener extends ReceiptButtonKeyListener {

    ReceiptKey7Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, owner, 6);
    }
}

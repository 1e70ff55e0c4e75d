/*
 * Binds receipt button 8 to the shared listener as index 7.
 */
package unnamed;

/** Klawisz przycisku paragonu nr 8. */
class ReceiptKey8Listener extends ReceiptButtonKeyListener {

    ReceiptKey8Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, owner, 7);
    }
}

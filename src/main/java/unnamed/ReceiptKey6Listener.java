/*
 * Binds receipt button 6 to the shared listener as index 5.
 */
package unnamed;

/** Klawisz przycisku paragonu nr 6. */
class ReceiptKey6Listener extends ReceiptButtonKeyListener {

    ReceiptKey6Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, owner, 5);
    }
}

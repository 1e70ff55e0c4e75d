/*
 * Binds receipt button 5 to the shared listener as index 4.
 */
package unnamed;

/** Klawisz przycisku paragonu nr 5. */
class ReceiptKey5Listener extends ReceiptButtonKeyListener {

    ReceiptKey5Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, owner, 4);
    }
}

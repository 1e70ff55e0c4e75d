/*
 * Binds receipt button 2 to the shared listener as index 1.
 */
package unnamed;

/** Klawisz przycisku paragonu nr 2. */
class ReceiptKey2Listener extends ReceiptButtonKeyListener {

    ReceiptKey2Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, owner, 1);
    }
}

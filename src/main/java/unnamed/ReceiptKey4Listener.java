/*
 * Binds receipt button 4 to the shared listener as index 3.
 */
package unnamed;

/** Klawisz przycisku paragonu nr 4. */
class ReceiptKey4Listener extends ReceiptButtonKeyListener {

    ReceiptKey4Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, owner, 3);
    }
}

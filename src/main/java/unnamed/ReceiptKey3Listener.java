/*
 * Binds receipt button 3 to the shared listener as index 2.
 */
package unnamed;

/** Klawisz przycisku paragonu nr 3. */
class ReceiptKey3Listener extends ReceiptButtonKeyListener {

    ReceiptKey3Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, owner, 2);
    }
}

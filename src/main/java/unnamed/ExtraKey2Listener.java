package unnamed;

/** Klawisz dodatkowy nr 2: czynność nr 2 układu klawiszy. */
class ExtraKey2Listener extends LayoutActionKeyListener {

    ExtraKey2Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, 1);
    }
}

package unnamed;

/** Klawisz dodatkowy nr 1: czynność nr 1 układu klawiszy. */
class ExtraKey1Listener extends LayoutActionKeyListener {

    ExtraKey1Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, 0);
    }
}

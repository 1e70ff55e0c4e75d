package unnamed;

/** Klawisz dodatkowy nr 7: czynność nr 7 układu klawiszy. */
class ExtraKey7Listener extends LayoutActionKeyListener {

    ExtraKey7Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, 6);
    }
}

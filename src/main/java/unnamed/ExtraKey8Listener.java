package unnamed;

/** Klawisz dodatkowy nr 8: czynność nr 8 układu klawiszy. */
class ExtraKey8Listener extends LayoutActionKeyListener {

    ExtraKey8Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, 7);
    }
}

package unnamed;

/** Klawisz dodatkowy nr 10: czynność nr 10 układu klawiszy. */
class ExtraKey10Listener extends LayoutActionKeyListener {

    ExtraKey10Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, 9);
    }
}

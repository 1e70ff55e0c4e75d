package unnamed;

/** Klawisz dodatkowy nr 3: czynność nr 3 układu klawiszy. */
class ExtraKey3Listener extends LayoutActionKeyListener {

    ExtraKey3Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, 2);
    }
}

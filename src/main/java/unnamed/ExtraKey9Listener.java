package unnamed;

/** Klawisz dodatkowy nr 9: czynność nr 9 układu klawiszy. */
class ExtraKey9Listener extends LayoutActionKeyListener {

    ExtraKey9Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, 8);
    }
}

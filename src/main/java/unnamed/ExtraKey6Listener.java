package unnamed;

/** Klawisz dodatkowy nr 6: czynność nr 6 układu klawiszy. */
class ExtraKey6Listener extends LayoutActionKeyListener {

    ExtraKey6Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, 5);
    }
}

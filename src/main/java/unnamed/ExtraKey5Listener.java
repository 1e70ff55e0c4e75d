package unnamed;

/** Klawisz dodatkowy nr 5: czynność nr 5 układu klawiszy. */
class ExtraKey5Listener extends LayoutActionKeyListener {

    ExtraKey5Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, 4);
    }
}

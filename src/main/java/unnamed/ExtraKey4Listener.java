package unnamed;

/** Klawisz dodatkowy nr 4: czynność nr 4 układu klawiszy. */
class ExtraKey4Listener extends LayoutActionKeyListener {

    ExtraKey4Listener(PosKeyHandler handler, ReceiptPanel owner) {
        super(handler, 3);
    }
}

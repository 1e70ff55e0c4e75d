package unnamed;

/** Przyciski ekranu sprzedaży, w kolejności na pasku (klawisze RECEIPT_KEY_1..8 to pierwsze osiem). */
enum ReceiptButton {
    BTN_DELETE_ITEM("Usuń pozycję"),
    BTN_DELETE_LAST_ITEM("Usuń ostatnią"),
    BTN_ADDITIONAL_PANEL("Towary"),
    BTN_SECONDARY_PANEL("Paragony"),
    BTN_TERTIARY_PANEL("Klawisze"),
    BTN_PRIMARY_ACTIONS("Czynności paragonu"),
    BTN_SECONDARY_ACTIONS("Czynności pozycji"),
    BTN_INFO("Informacja"),
    BTN_DATAEXCHANGE_WORNING("Wymiana danych");

    final String text;

    ReceiptButton(String text) {
        this.text = text;
    }
}

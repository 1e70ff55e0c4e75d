/*
 * Runs the delivery edit loop from the sales screen. A modal option dialog shows the supplier and
 * the lines, and its buttons add a product from the list, by code or by numeric id, pick the
 * supplier, save or cancel. An exception from any action is caught and its message is appended to
 * the next dialog's text, so the loop ends only after a successful save or on cancel. The class is
 * also passed to the product property as its ProductSelector and QuantityHandler, so while a
 * product is being added that property calls back selectQuantity, selectProduct and handleQuantity
 * to ask the cashier.
 */
package unnamed;

import javax.swing.JList;
import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AdjustmentLevel;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Dokument dostawy z ekranu sprzedaży (czynność DOSTAWA): pozycje z listy towarów (aktywne, z grup
 * widocznych na panelach), po kodzie albo po identyfikatorze towaru, ilość i wielkość opakowania
 * wybiera kasjer; dostawca z listy dostawców; zapis dokumentu ze stanami.
 */
class DeliveryActions implements ProductSelector, QuantityHandler {

    /**
     * Button order matters: run maps the index returned by showOptionDialog to an action (0 list,
     * 1 code, 2 id, 3 supplier, 4 save), and any other index, including -1 when the dialog is
     * closed, cancels.
     */
    private static final String[] OPTIONS = { "Lista towarów", "Kod towaru", "Id towaru", "Dostawca", "Zapisz", "Anuluj" };

    private final ReceiptPanel panel;
    private final ProductCatalog catalog;
    /**
     * The flags object is fetched once, but each of its getters reads the configuration again on
     * every call.
     */
    private final DeliveryFlags flags = AppState.getModules().getDeliveryOptions();

    DeliveryActions(ReceiptPanel panel, ProductCatalog catalog) {
        this.panel = panel;
        this.catalog = catalog;
    }

    /** Edycja dokumentu do zapisu albo anulowania; wynik: tekst do wiersza stanu. */
    String run() throws DeliveryException {
        DbConnectionSource database = AppState.getDatabase();
        Logger logger = AppState.getLogger();
        // Each run starts a new document, so no lines or supplier carry over from one delivery to
        // the next.
        DeliveryDocument document = new DeliveryDocument(DocType.dtDelivery.getValue(), flags);
        // This object is passed twice, as product selector and as quantity handler, so adds call
        // back into the dialogs below; the adjustment level comes from the
        // Delivery/AdjustmentLevel key, with ONELEVEL as the default.
        ProductProperty products = new DeliveryProductProperty(document, catalog,
                new ProductIndex(database, ProductFilter.forActiveIn(true, false), ProductFilter.forHiddenOnPanels()), new DeliveryContext(), catalog,
                logger, null, null, null, null, flags, AppState.getSettings().isFullCodeMode(), this, this,
                AdjustmentLevel.valueOf(AppState.getSettings().getDeviceConfig().getString("Delivery", "AdjustmentLevel", "ONELEVEL")));
        CustomerProperty supplier = new DeliveryCustomerProperty(document, new CardIndex(database), new CustomerManager(), null, logger);
        // Holds the message of the last failed action; it is shown once under the summary and then
        // cleared by the next button press.
        String error = "";
        while (true) {
            int choice = JOptionPane.showOptionDialog(panel, describe(document, supplier) + error, "Dostawa", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.PLAIN_MESSAGE, null, OPTIONS, OPTIONS[0]);
            error = "";
            try {
                if (choice == 0) {
                    int index = panel.dialogs.choose("Towar dostawy", new JList<>(products.getLineModel()));
                    // A negative index means nothing was chosen, so nothing is added.
                    if (index >= 0) {
                        products.addItemByIndexWithSelection(index);
                    }
                } else if (choice == 1) {
                    String code = panel.dialogs.askText("Kod towaru");
                    if (code != null && !code.isEmpty()) {
                        products.addItemByCodeWithQuantity(code, null, false);
                    }
                } else if (choice == 2) {
                    String id = panel.dialogs.askText("Identyfikator towaru");
                    if (id != null && !id.isEmpty()) {
                        // Text that is not a number makes parseInt throw; for example "12a" is
                        // caught below and shown as the error.
                        products.addProduct(new Currency(Integer.parseInt(id)));
                    }
                } else if (choice == 3) {
                    CustomerListEditor editor = supplier.getEditor();
                    // Without an editor the supplier list can't be shown, so -1 skips the
                    // selection.
                    int index = editor == null ? -1 : panel.dialogs.choose("Dostawca", editor);
                    if (index >= 0) {
                        supplier.selectCustomerByIndex(index);
                    }
                } else if (choice == 4) {
                    // Saving throws when there are no lines or no supplier; the catch below shows
                    // that message and keeps the dialog open.
                    DataRecord saved = document.save();
                    return "Dostawa " + saved.getString("DocNumber") + " zapisana: " + document.getLineCount() + " poz., dostawca "
                            + supplier.getCustomerName();
                } else {
                    return "Anulowano dostawę";
                }
            } catch (Exception e) {
                // The blank line separates the error from the summary; catching every Exception
                // here keeps a failed action inside the loop.
                error = "\n\n" + e.getMessage();
            }
        }
    }

    /** Dostawca i pozycje dokumentu: ilość opakowań x ilość w opakowaniu, cena zakupu netto. */
    private static String describe(DeliveryDocument document, CustomerProperty supplier) {
        StringBuilder text = new StringBuilder("Dostawca: " + (supplier.hasNoCustomer() ? "(nie wybrano)" : supplier.getCustomerName()));
        for (int i = 0; i < document.getLineCount(); i++) {
            DeliveryReceiptLine line = document.getLine(i);
            // For example "1. Name  3 x 12  po 4.50": the number of packages, the size of each
            // package and the net purchase price rounded to two decimals.
            text.append('\n').append(i + 1).append(". ").append(line.getProduct().getName()).append("  ").append(line.getQuantity().toStringFormatted("0.###"))
                    .append(" x ").append(line.getPackageSize().toStringFormatted("0.###")).append("  po ").append(line.getPrice().toStringFormatted("0.00"));
        }
        // Only the number of stock adjustments is shown, not their contents.
        return text.append("\nKorekty stanów: ").append(document.getAdjustments().size()).toString();
    }

    public boolean isPackageSelectionEnabled() {
        return flags.isPackageSelectionEnabled();
    }

    /** Lista ilości w opakowaniu; przy manual kasjer wpisuje ilość (podpowiedź: ilości z listy). */
    public int selectQuantity(Integer[] quantities, int defaultQuantity, boolean manual) {
        // Sorts the caller's array in place, so both the list and the hint show quantities in
        // ascending order, and a chosen index refers to that sorted order.
        java.util.Arrays.sort(quantities);
        if (manual) {
            // In manual mode the typed number is returned and the quantities serve only as a hint.
            INumber typed = panel.dialogs.askNumber(false, TNumbersFactory.createNumber(defaultQuantity), "Ilość w opakowaniu " + java.util.Arrays.toString(quantities));
            return typed.asInt();
        }
        int index = panel.dialogs.choose("Ilość w opakowaniu", new JList<>(quantities));
        // Cancelling the list returns the default: with quantities [6, 12, 24], a default of 12
        // and no pick, the result is 12.
        return index < 0 ? defaultQuantity : quantities[index].intValue();
    }

    /** Lista pasujących towarów; bez towarów nie ma czego wybierać (-1). */
    public int selectProduct(ProductEntry[] products) {
        // An empty array skips the dialog.
        return products.length == 0 ? -1 : panel.dialogs.choose("Towar", new JList<>(products));
    }

    /** Ilość opakowań wpisana przez kasjera (podpowiedź: podana albo 1). */
    public void handleQuantity(DeliveryDocument document, INumber count) {
        // Sets the count on the document's current line; without a current line, DeliveryDocument
        // throws IllegalStateException.
        document.setQuantity(panel.dialogs.askNumber(true, count == null ? TNumbersFactory.ONE : count, "Ilość"));
    }
}

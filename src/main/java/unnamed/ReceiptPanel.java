/*
 * Builds the sales screen and routes typed input and key-layout actions to the current
 * SaleDocument, reporting each outcome in the status line. The constructor lays out the widgets,
 * installs PosKeyHandler and ends with newDocument. newDocument registers refreshDocument as the
 * document's change handler, so every document change redraws the table and total. runAction
 * dispatches on action names. The cash and card sale paths save the receipt, report it to the
 * loyalty session and then start a fresh document. RuntimeExceptions raised by actions are shown
 * in red with a beep rather than propagated.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.PrintResult;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Ekran sprzedaży: pole wprowadzania, strony z pozycjami paragonu, suma do zapłaty, klawiatura
 * ekranowa i pasek przycisków. Kod towaru (z ilością przed gwiazdką, np. 3*kod) zatwierdza
 * klawisz akceptacji; czynności bez własnego klawisza ma układ klawiszy z ustawień.
 */
class ReceiptPanel extends JPanel implements ExchangeListener {

    /** Czynności układu klawiszy. */
    static final String CASH = "GOTOWKA";
    /**
     * runAction matches layout action names against these with equals, so the spelling must match
     * exactly.
     */
    static final String PRICE = "CENA";
    static final String DISCOUNT = "RABAT";
    static final String COUPON = "KUPON";
    static final String DELETE_ITEM = "USUN_POZYCJE";
    static final String DELETE_LAST_ITEM = "USUN_OSTATNIA";
    static final String CASHIER_EVENT = "ZDARZENIE_KASJERA";
    static final String CARD = "KARTA";
    static final String CARD_REFUND = "ZWROT_KARTA";
    static final String LOYALTY_CARD = "KARTA_KLIENTA";
    static final String CONFIGURATION = "KONFIGURACJA";
    static final String MONITORING = "MONITORING";
    static final String SHIFT_PREVIEW = "ROZLICZENIE_ZMIANY";
    static final String REFUND = "ZWROT";
    static final String DELIVERY = "DOSTAWA";

    boolean inputBlocked = false;
    boolean numericInput = false;
    boolean logKeyEvents;
    boolean fastInputFilter;
    /**
     * Stays null until setDataExchangeWarning stores a warning.
     */
    String dataExchangeWarning = null;
    /**
     * Holds the last rule message code from refreshDocument, which acceptInput puts before the
     * status text. After a cash sale with coupons it holds the coupon list instead, one per line.
     */
    String infoMessage = null;
    /** Rodzaje dokumentów, których funkcje system wymiany zablokował (zaplecze ma ich dokumenty do wymiany). */
    final Set<Integer> blockedDocumentTypes = ConcurrentHashMap.newKeySet();

    final KeyInput keyInput = new KeyInput();
    final ReceiptTable receiptTable = new ReceiptTable(this);
    final VirtualKeypad virtNumKeypad = new VirtualKeypad(this);
    final ReceiptButtons buttons;
    final ReceiptDialogs dialogs = new ReceiptDialogs(this);
    final KeyLayout layout;
    final PosKeyHandler keyHandler;
    final FiscalActions fiscalActions = new FiscalActions(this);

    private final ProductCatalog catalog;
    private final ReceiptStore store;
    /**
     * Not final, because newDocument replaces it for each new sale.
     */
    SaleDocument document;
    /** Sesja karty klienta sprzedaży w serwisie lojalnościowym; null bez karty. */
    LoyaltySession loyalty = null;
    /** Waga z ustawień: masa towaru ważonego bez ilości; null: masę wpisuje kasjer. */
    Scale scale = null;
    /** Terminal płatniczy z ustawień; null: bez płatności kartą. */
    CardPaymentTerminal cardTerminal = null;
    /** Ważenie ciągłe: masa położona na szalce staje się ilością przed kodem w polu wprowadzania. */
    final ScaleListener weightListener = weight -> SwingUtilities.invokeLater(() ->
            keyInput.setText(weight + "*" + keyInput.getText().substring(keyInput.getText().indexOf('*') + 1)));

    /**
     * showStatus writes a single space for empty text, as here.
     */
    private final JLabel status = new JLabel(" ");
    private final JLabel total = new JLabel();

    ReceiptPanel(ProductCatalog catalog, ReceiptStore store, KeyLayout layout) {
        super(new BorderLayout(4, 4));
        this.catalog = catalog;
        this.store = store;
        this.layout = layout;
        DeviceConfig config = AppConfig.getCurrent().getDeviceConfig();
        // Both flags fall back to these defaults when the Application section lacks the key.
        logKeyEvents = config.getBoolean("Application", "LogKeyEvents", false);
        fastInputFilter = config.getBoolean("Application", "FastInputFilter", true);
        buttons = new ReceiptButtons(this);

        JPanel top = new JPanel(new BorderLayout(4, 4));
        top.add(keyInput, BorderLayout.CENTER);
        top.add(status, BorderLayout.SOUTH);
        total.setFont(total.getFont().deriveFont(Font.BOLD, 28f));
        total.setHorizontalAlignment(JLabel.RIGHT);
        JPanel side = new JPanel(new BorderLayout(4, 4));
        side.add(total, BorderLayout.NORTH);
        side.add(virtNumKeypad, BorderLayout.SOUTH);
        add(top, BorderLayout.NORTH);
        add(receiptTable.pages, BorderLayout.CENTER);
        add(side, BorderLayout.EAST);
        add(buttons, BorderLayout.SOUTH);

        keyHandler = new PosKeyHandler(this);
        keyHandler.addNumPadActions2();
        keyHandler.install(this);
        // Ends construction with an empty document, so document is never null once the panel
        // exists.
        newDocument();
    }

    /** Nowy, pusty paragon. */
    void newDocument() {
        // Clears the loyalty card so it does not carry over to the next sale; the direct refresh
        // then shows the empty receipt.
        loyalty = null;
        document = new SaleDocument(catalog, store);
        document.setChangeHandler(this::refreshDocument);
        refreshDocument();
    }

    /** Odświeża pozycje i sumę z dokumentu. */
    void refreshDocument() {
        // Rebuilds every table row on each change, with the columns name, barcode, quantity,
        // price, value and VAT text.
        List<Object[]> lines = new ArrayList<>();
        for (int i = 0; i < document.getItemCount(); i++) {
            ReceiptItem item = document.getItem(i);
            lines.add(new Object[] { item.getName(), item.getBarcode(), item.getQuantity(), item.getPrice(), item.getValue(), item.getVatRateText() });
        }
        receiptTable.setLines(lines);
        total.setText("Do zapłaty: " + document.getTotal().toStringFormatted("0.00"));
        infoMessage = null;
        // Only the last message survives. With messages A and B, infoMessage ends as B's code;
        // with none it stays null. Each message must be a DiscountRuleInfo, or the cast fails.
        for (Object message : document.getEngine().getMessages()) {
            infoMessage = ((DiscountRuleInfo) message).getCode();
        }
    }

    private void showStatus(String text, boolean error) {
        status.setForeground(error ? Color.RED : Color.BLACK);
        // Error text turns red and beeps; null or empty text becomes one space.
        status.setText(text == null || text.isEmpty() ? " " : text);
        if (error) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /** Liczba z pola wprowadzania; null, gdy pole jest puste. */
    private INumber inputNumber() {
        // Accepts a decimal comma, so "12,5" and "12.5" give the same number.
        String text = keyInput.getText().trim().replace(',', '.');
        return text.isEmpty() ? null : TNumbersFactory.createNumber(text);
    }

    /** Kupony i bony wydane po zapisie paragonu sprzedaży, do wiersza stanu: ", wydano kupon numer na kwota". */
    private String issuedCoupons() {
        StringBuilder text = new StringBuilder();
        // Each element must be an IssuedCoupon. Every entry starts with ", ", which the cash path
        // strips with substring(2).
        for (Object coupon : document.getIssuedCoupons()) {
            IssuedCoupon issued = (IssuedCoupon) coupon;
            text.append(", wydano ").append(issued.type).append(' ').append(issued.getCode()).append(" na ").append(issued.value.toStringFormatted("0.00"));
        }
        return text.toString();
    }

    /** Sprzedaż towaru o kodzie z pola wprowadzania; "ilość*kod" podaje ilość przed kodem. */
    void acceptInput() {
        String text = keyInput.getText().trim();
        if (text.isEmpty()) {
            return;
        }
        try {
            // For "3*12345", star is 1, quantity is 3 and the code is "12345". Without a star,
            // star is -1, so substring(0) passes the whole text and quantity stays null.
            int star = text.indexOf('*');
            INumber quantity = star < 0 ? null : TNumbersFactory.createNumber(text.substring(0, star).replace(',', '.'));
            // Without a scale the dialogs ask for the weight; with one, the lambda ignores the
            // prompt arguments and reads the scale.
            document.addItem(text.substring(star + 1), quantity, scale == null ? dialogs : (decimal, value, caption) -> scale.read());
            // The input is cleared only after addItem succeeds, so a rejected code stays in the
            // field for correction.
            keyInput.setText("");
            showStatus(((infoMessage == null ? "" : infoMessage + " ") + document.getEngine().getCouponStatus()).trim(), false);
        } catch (RuntimeException e) {
            // Scale and fiscal failures come wrapped in a RuntimeException, and their own message
            // is shown instead of the wrapper's.
            showStatus(e.getCause() instanceof ScaleException || e.getCause() instanceof FiscalException ? e.getCause().getMessage() : e.getMessage(), true);
        }
    }

    /** Usuwa pozycję zaznaczoną w tabeli paragonu. */
    void deleteItem() {
        delete(receiptTable.getSelectedIndex());
    }

    void deleteLastItem() {
        // On an empty document this passes -1, which delete reports as nothing to delete.
        delete(document.getItemCount() - 1);
    }

    private void delete(int index) {
        if (index < 0) {
            showStatus("Brak pozycji do usunięcia", true);
            return;
        }
        try {
            document.deleteItem(index);
            showStatus("", false);
        } catch (RuntimeException e) {
            showStatus(e.getMessage(), true);
        }
    }

    /** Czynność o danym numerze z układu klawiszy; numer ujemny zatwierdza wprowadzony tekst. */
    void runLayoutAction(int index) {
        // A negative index acts as the accept key; an index with no assigned action does nothing.
        if (index < 0) {
            acceptInput();
        } else if (layout.getAction(index) != null) {
            runAction(layout.getAction(index));
        }
    }

    /** Wykonuje czynność układu klawiszy; liczba z pola wprowadzania to kwota, cena albo rabat. */
    void runAction(String action) {
        try {
            if (CASH.equals(action)) {
                // The total is read before finishCash, because the change and the loyalty total
                // need the amount due of the sale being closed.
                INumber toPay = document.getTotal();
                INumber tendered = inputNumber();
                Receipt saved = document.finishCash(tendered);
                PrintResult printed = document.getPrimaryResult();
                // With no tendered amount the change is 0.00; 50.00 tendered on 42.30 gives 7.70.
                INumber change = tendered == null ? TNumbersFactory.ZERO : tendered.subtract(toPay);
                // Coupons and loyalty points read the current document, so both are taken before
                // newDocument replaces it.
                String issued = issuedCoupons();
                keyInput.setText("");
                String points = sendLoyaltySale(saved, toPay);
                newDocument();
                if (!issued.isEmpty()) {
                    infoMessage = issued.substring(2).replace(", ", "\n");  // F1: wszystkie wydane kupony
                }
                // The fiscal number appears only when a primary print result exists and is fiscal.
                showStatus("Paragon " + saved.getReceiptId() + " zapisany" + (printed != null && printed.isFiscal() ? ", paragon fiskalny nr "
                        + printed.getReceiptNumber() : "") + ", reszta: " + change.toStringFormatted("0.00") + points + issued, false);
            } else if (PRICE.equals(action) || DISCOUNT.equals(action)) {
                int index = receiptTable.getSelectedIndex();
                INumber value = inputNumber();
                // Needs both a selected row and a typed number; otherwise nothing changes.
                if (index < 0 || value == null) {
                    showStatus("Wpisz wartość i zaznacz pozycję", true);
                    return;
                }
                if (PRICE.equals(action)) {
                    document.setItemPrice(index, value);
                } else {
                    document.setItemDiscount(index, value);
                }
                keyInput.setText("");
                showStatus("", false);
            } else if (COUPON.equals(action)) {
                String code = keyInput.getText().trim();
                if (code.isEmpty()) {
                    showStatus("Wpisz numer kuponu lub bonu", true);
                    return;
                }
                boolean added = document.addCoupon(code);
                keyInput.setText("");
                // The engine's coupon status is shown either way, and a rejected code is marked as
                // an error.
                showStatus(document.getEngine().getCouponStatus(), !added);
            } else if (DELETE_ITEM.equals(action)) {
                deleteItem();
            } else if (DELETE_LAST_ITEM.equals(action)) {
                deleteLastItem();
            } else if (CASHIER_EVENT.equals(action)) {
                new PostCashierEventAction(this).postCashierEvent();
            } else if (CARD.equals(action) || CARD_REFUND.equals(action)) {
                payByCard(CARD.equals(action));
            } else if (LOYALTY_CARD.equals(action)) {
                // readLoyaltyCard ignores a null or empty answer.
                readLoyaltyCard(dialogs.askText("Numer karty klienta"));
            } else if (CONFIGURATION.equals(action)) {
                PageHost host = new PageHost(SwingUtilities.getWindowAncestor(this), AppState.getLogger());
                host.showPage(new LocalConfigDialog(host, AppConfig.getCurrent().getDeviceConfig(), AppState.getLogger(), DateUtils.now(),
                        false, true, true, true, true, true), null);
            } else if (MONITORING.equals(action)) {
                new MonitoringEventsDialog(this).setVisible(true);
            } else if (SHIFT_PREVIEW.equals(action)) {
                new ShiftPreviewDialog(this).setVisible(true);
            } else if (REFUND.equals(action)) {
                // RefundAction gets the raw input text, and focus then returns to the receipt
                // table.
                String result = new RefundAction(this, catalog, store).run(keyInput.getText().trim());
                keyInput.setText("");
                showStatus(result, false);
                receiptTable.getTable().requestFocusInWindow();
            } else if (DELIVERY.equals(action)) {
                showStatus(new DeliveryActions(this, catalog).run(), false);
            } else if (FiscalActions.handles(action)) {
                String result = fiscalActions.run(action, keyInput.getText().trim());
                keyInput.setText("");
                showStatus(result, false);
                receiptTable.getTable().requestFocusInWindow();
            } else {
                showStatus("Nieznana czynność: " + action, true);
            }
        } catch (RuntimeException | DeliveryException e) {
            showStatus(e.getMessage(), true);
        }
    }

    /**
     * Sprzedaż (suma paragonu) albo zwrot (kwota z pola wprowadzania) kartą przez terminal płatniczy.
     * Sprzedaż zaakceptowana zapisuje paragon z zapłatą kartą; odmowa zostawia go otwartym,
     * a powód odmowy terminala pokazuje w wierszu stanu.
     */
    private void payByCard(boolean sale) {
        if (cardTerminal == null) {
            showStatus("Brak terminala płatniczego (ustawienia [CardTerminal])", true);
            return;
        }
        if (sale && document.getItemCount() == 0) {
            // payByCard declares no exceptions, so this PaymentException is unchecked and ends in
            // runAction's catch as a red status.
            throw new PaymentException(ErrorCode.RECEIPT_IS_EMPTY);
        }
        // A refund needs a positive typed amount. A sale uses the document total and also stops
        // here if that total is not positive.
        INumber amount = sale ? document.getTotal() : inputNumber();
        if (amount == null || !amount.isPositive()) {
            showStatus("Wpisz kwotę zwrotu", true);
            return;
        }
        DocumentBase header = document.getHeader();
        // The receipt id is passed both as a number and as text, and it also appears in the
        // description.
        CardTransaction payment = new CardTransaction(sale ? CardPrintType.CPD_Sale : CardPrintType.CPD_Refund, amount, header.getPosId(),
                header.getReceiptId(), String.valueOf(header.getReceiptId()), CardKind.PAYMENT_CARD, "Paragon " + header.getReceiptId());
        cardTerminal.createSession(new PaymentDialog(this)).execute(payment);
        // isCompleted separates a refusal by the terminal, whose message is shown, from an
        // interrupted transaction.
        if (!payment.isApproved()) {
            showStatus(payment.isCompleted() ? payment.getErrorMessage() : "Przerwano płatność kartą", true);
            return;
        }
        // The DCC amount is added only when the terminal reports one.
        String paid = " kartą " + payment.getCardNumber() + (payment.getDccAmount() == null ? "" : ", DCC " + payment.getDccAmount().toStringFormatted("0.00"));
        keyInput.setText("");
        if (sale) {
            // As in the cash path, loyalty and coupons are read before newDocument replaces the
            // sold document.
            Receipt saved = document.finishCard();
            paid += sendLoyaltySale(saved, amount);
            String issued = issuedCoupons();
            newDocument();
            showStatus("Paragon " + saved.getReceiptId() + " zapisany, zapłacono" + paid + issued, false);
        } else {
            // A refund only records a monitoring event, and the open receipt stays as it was.
            MonitoringTypes.cardRefund(amount, payment.getCardNumber());
            showStatus("Zwrócono " + amount.toStringFormatted("0.00") + paid, false);
        }
    }

    /**
     * Serwis lojalnościowy dla nowej karty klienta: przy kilku serwisach kasjer wybiera z listy.
     * @return wybrany serwis; null, gdy nie ma serwisów albo kasjer nie wybrał
     */
    PaymentProcessor chooseLoyaltyService(Collection<PaymentProcessor> processors) {
        if (processors.size() <= 1) {
            // No service gives null; a single service is used without asking.
            return processors.isEmpty() ? null : processors.iterator().next();
        }
        SelectableListModel list = new SelectableListModel(this, processors);
        return dialogs.select(list) ? list.getSelected() : null;
    }

    /**
     * Karta klienta o danym numerze: serwis lojalnościowy (przy kilku wybrany z listy) czyta z serwera
     * jej saldo i jednostki (wiersz stanu); punkty karty kupują rabat za punkty na sprzedaży.
     */
    void readLoyaltyCard(String number) {
        if (number == null || number.isEmpty()) {
            return;
        }
        PaymentProcessor service = chooseLoyaltyService(MainController.getInstance().getLoyaltyServices());
        if (service == null) {
            showStatus("Brak serwisu lojalnościowego (ustawienia [Loyalty])", true);
            return;
        }
        // If describe or addItem throws DiscountException2, the service is reset and loyalty keeps
        // its previous value.
        LoyaltySession session = (LoyaltySession) service.startSession(number, true);
        try {
            String card = session.describe();
            session.addItem(document);
            // The session is kept only after addItem has succeeded.
            loyalty = session;
            document.getReceipt().setCustomerCard(number);
            showStatus(card, false);
        } catch (DiscountException2 e) {
            service.reset();
            showStatus(e.getMessage(), true);
        }
    }

    /** Zapisana sprzedaż z kartą klienta idzie do serwisu lojalnościowego; tekst: punkty naliczone albo błąd. */
    private String sendLoyaltySale(Receipt saved, INumber total) {
        if (loyalty == null) {
            return "";
        }
        try {
            // Points used come from the current document's engine, so this must run before
            // newDocument.
            loyalty.setNumber("pointsUsed", document.getEngine().getPointsUsed());
            loyalty.setTotal(total);
            loyalty.setReceipt(saved);
            loyalty.setFiscal(true);
            // With the 0.## pattern, 12.5 points print as 12.5 and 10 as 10.
            return ", karta " + loyalty.getNumber() + ": naliczono " + loyalty.getPointsEarned().toStringFormatted("0.##") + " pkt";
        } catch (RuntimeException e) {
            // A loyalty failure does not undo the saved receipt; it only changes the status
            // suffix.
            return ", punkty karty niewysłane: " + e.getMessage();
        }
    }

    /** Ostrzeżenie wymiany danych: pokazuje przycisk, który je wyświetli. */
    void setDataExchangeWarning(String warning) {
        dataExchangeWarning = warning;
        // Calling again replaces the stored warning.
        buttons.showButton(ReceiptButton.BTN_DATAEXCHANGE_WORNING);
    }

    public void setEnabled(int type, boolean enabled) {
        // false adds the type to the blocked set and true removes it; repeated calls leave the
        // same state.
        if (enabled) {
            blockedDocumentTypes.remove(Integer.valueOf(type));
        } else {
            blockedDocumentTypes.add(Integer.valueOf(type));
        }
    }

    public void enable(int type) {
        setEnabled(type, true);
    }
}

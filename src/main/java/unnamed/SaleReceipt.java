package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Paragon API paragonu (ReceiptHandler): sprzedaż w toku ekranu sprzedaży (SaleDocument) z pozycjami (ReceiptItems), klientem (karta lojalnościowa, NIP), płatnościami gotówką
 * i kartą (ReceiptPayments) i zakończeniem: wydruk z obsługą serwisu lojalnościowego, zapis paragonu.
 */
public class SaleReceipt {

    private final SaleDocument document;
    private final ReceiptEnvironment environment;
    private final ReceiptItems items = new ReceiptItems(this);
    private final SaleCustomer customer = new SaleCustomer(this);
    private final ReceiptPayments payments = new ReceiptPayments(this);
    private boolean started = false;
    private boolean paying = false;

    /** Paragon na sprzedaży w toku ekranu sprzedaży (nowej), a bez okna programu na własnej sprzedaży. */
    SaleReceipt(ReceiptEnvironment environment) {
        this.environment = environment;
        ReceiptPanel panel = MainController.getInstance() == null ? null : MainController.getInstance().getReceiptPanel();
        if (panel != null) {
            panel.newDocument();
        }
        this.document = panel != null ? panel.document
                : new SaleDocument(AppState.getProductCatalog(), new ReceiptStore(AppState.getDatabase(), AppState.getProductCatalog()));
    }

    SaleDocument getDocument() {
        return document;
    }

    /** Rozpoczęcie paragonu: data kasy zgodna z datą bieżącą i kasa gotowa. */
    public void start() {
        if (environment.checkDate(DateUtils.now()) != 0 || !environment.isReady()) {
            throw new IllegalStateException("Kasa nie jest gotowa do sprzedaży (data kasy albo jej stan)");
        }
        started = true;
    }

    /** Anuluje paragon niezakończony: sesja karty klienta się kończy, paragon nie jest zapisany. */
    public void cancel(boolean notify, String reason) {
        if (customer.getSession() != null) {
            customer.getSession().getService().reset();
        }
        started = false;
    }

    public ReceiptItems getItems() {
        return items;
    }

    public SaleCustomer getCustomer() {
        return customer;
    }

    public int getTransactionNumber() {
        return document.getHeader().getReceiptId();
    }

    public String getDocumentNumber() {
        return String.valueOf(getTransactionNumber());
    }

    /** Do zapłaty (po rabatach). */
    public INumber getTotal() {
        return document.getTotal();
    }

    /** Wartość pozycji przed rabatami promocji. */
    public INumber getSubtotal() {
        INumber sum = TNumbersFactory.ZERO;
        for (int i = 0; i < document.getItemCount(); i++) {
            sum = sum.add(document.getItem(i).getPrice().multiply(document.getItem(i).getQuantity()).round(2));
        }
        return sum;
    }

    public ReceiptPayments getPayments() {
        return payments;
    }

    public void startPayment() {
        paying = true;
    }

    public boolean isFinished() {
        return document.isClosed();
    }

    /** Zwalnia paragon po zakończeniu albo anulowaniu: ekran sprzedaży zaczyna nowy paragon. */
    public void close() {
        started = false;
        paying = false;
        ReceiptPanel panel = MainController.getInstance() == null ? null : MainController.getInstance().getReceiptPanel();
        if (panel != null && panel.document == document) {
            panel.newDocument();
        }
    }

    /**
     * Wydruk paragonu: sprzedaż z kartą klienta idzie do serwisu lojalnościowego (brak połączenia:
     * loyalty pyta, czy ponowić), potem zadanie wydruku handler drukuje paragon fiskalny i go zapisuje.
     */
    public void print(PrintHandler handler, LoyaltyHandler loyalty, DocumentType type) {
        LoyaltySession session = customer.getSession();
        while (session != null && session.isOpen()) {
            try {
                session.setNumber("pointsUsed", document.getEngine().getPointsUsed());
                session.setTotal(getTotal());
                session.setReceipt(document.getReceipt());
                session.setFiscal(true);
            } catch (RuntimeException e) {
                AppState.getLogger().log(Level.WARNING, "Serwis lojalnościowy: " + e.getMessage(), e);
                if (loyalty.askRetryConnection() != DialogResult.CONFIRMED) {
                    break;
                }
            }
        }
        handler.print(this, type);
    }

    /** Paragon wydrukowany i zapisany (PrintHandler); niezapisany zapisuje z wydrukiem. */
    public void complete() {
        if (!document.isClosed()) {
            new PrintHandler().print(this, DocumentType.dtReceipt);
        }
    }
}

package unnamed;

/** Klient paragonu API: karta programu lojalnościowego (pierwszy serwis z [Loyalty] Services) i NIP nabywcy. */
public class SaleCustomer {

    private final SaleReceipt receipt;
    private LoyaltySession session = null;
    private String cardHolder = null;
    private String nip = "";

    SaleCustomer(SaleReceipt receipt) {
        this.receipt = receipt;
    }

    LoyaltySession getSession() {
        return session;
    }

    /** Opis karty klienta (serwis, rodzaj, saldo); null bez karty. */
    public String getCardHolder() {
        return cardHolder;
    }

    /**
     * Karta klienta: serwis lojalnościowy czyta ją z serwera, a jej punkty i reguły wchodzą do silnika
     * promocji paragonu. Brak serwisu albo karta nieznana: wyjątek z komunikatem serwera.
     */
    public void setCardNumber(String number, String holder) throws DiscountException2 {
        if (MainController.getInstance().getLoyaltyServices().isEmpty()) {
            throw new DiscountException2("Brak serwisu lojalnościowego (ustawienia [Loyalty])");
        }
        PaymentProcessor service = MainController.getInstance().getLoyaltyServices().get(0);
        LoyaltySession started = (LoyaltySession) service.startSession(number, true);
        try {
            String card = started.describe();
            started.addItem(receipt.getDocument());
            session = started;
            cardHolder = holder == null ? card : holder;
            receipt.getDocument().getReceipt().setCustomerCard(number);
        } catch (DiscountException2 e) {
            service.reset();
            throw e;
        }
    }

    public String getNip() {
        return nip;
    }

    /** NIP nabywcy: klient sprzedaży, drukowany na paragonie. */
    public void setNip(String nip) {
        this.nip = nip;
        receipt.getDocument().setCustomer(new Customer(new DataMapBuilder().put("Name", "").put("Nip", nip)));
    }
}

package unnamed;

/** Okna serwisu lojalnościowego w czasie wydruku paragonu: identyfikator, komunikat, nabywca, notatka, ponowienie połączenia. */
public interface LoyaltyHandler {

    DialogResult requestIdentifier(String idtype, String loyaltyId);

    void showMessage(String message, String logoUrl);

    boolean confirmBuyer(BuyerInfo buyerInfo, String address);

    MemoResult showMemo(String message, int memoId, boolean print, boolean memoIdFixed, boolean onlyCoupon, boolean persistent);

    /** CONFIRMED: spróbować połączyć się ponownie. */
    DialogResult askRetryConnection();
}

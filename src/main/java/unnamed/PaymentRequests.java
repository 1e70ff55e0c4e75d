package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Transakcje kartą dla terminala płatniczego. */
public final class PaymentRequests {

    private PaymentRequests() {
    }

    /**
     * Transakcja direction na kwotę amount (cashback, waluta, kasjer, sklep i urządzenie idą do
     * dziennika terminala): numer kolejny to kasa, numer systemowy to numer transakcji paragonu.
     */
    public static CardTransaction create(CardPrintType direction, boolean dcc, INumber amount, INumber cashback, String currencyCode, int transactionNumber,
            int cashDesk, String cashier, PointOfSale pos, String terminalName, String documentNumber, int storeId, String shopName, String deviceId) {
        TerminalLog.instance.log(LogCategory.PAYMENT, TerminalEvent.REQUEST, direction + " " + amount.toStringFormatted("0.00") + " " + currencyCode
                + ", paragon " + documentNumber + ", kasa " + cashDesk + " (" + cashier + "), sklep " + storeId + " " + shopName + ", " + deviceId);
        return new CardTransaction(direction, amount, cashDesk, transactionNumber, documentNumber, CardKind.PAYMENT_CARD, "Paragon " + documentNumber);
    }
}

package unnamed;

/** Odpowiedź API paragonu o transakcji (numer paragonu). */
public class TransactionResponse extends Response {

    public void setTransactionNumber(int value) {
        set("TransactionNumber", value);
    }
}

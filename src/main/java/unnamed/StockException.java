package unnamed;

/** Brak towaru na stanie przy sprzedaży; ostrzeżenie podaje stany i potrzebne ilości. */
public class StockException extends PaymentException {

    private final StockWarning warning;

    public StockException(StockWarning warning) {
        super(ErrorCode.ITEM_STOCK_LOCK_ERROR, warning);
        this.warning = warning;
    }

    public StockWarning getWarning() {
        return warning;
    }
}

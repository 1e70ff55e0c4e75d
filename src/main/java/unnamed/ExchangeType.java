package unnamed;

/** Rodzaj paczki wymiany danych z zapleczem. */
public enum ExchangeType {
    DataExchange_Receipt
}

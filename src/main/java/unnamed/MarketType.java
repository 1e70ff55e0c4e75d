package unnamed;

/** System lojalnościowy reguł dokumentu (przedrostek reguły: brak, P, L). */
public enum MarketType {
    PCMarket,
    ApiMarket,
    LoyaltyPoint
}

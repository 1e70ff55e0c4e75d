package unnamed;

import java.math.BigDecimal;

/** Karta programu lojalnościowego PIM z serwera: numer, rodzaj, saldo punktów i jej klient. */
public class LoyaltyCard {

    /** Rodzaj karty (kod z serwera, np. STANDARD, GOLD). */
    public static class CardType {

        private final String code;

        CardType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private final JsonObject json;

    LoyaltyCard(JsonObject json) {
        this.json = json;
    }

    public String getNumber() {
        return json.getString("number");
    }

    public CardType getCardType() {
        return new CardType(json.getObject("cardType").getString("code"));
    }

    public BigDecimal getBalance() {
        return new BigDecimal(json.getString("balance"));
    }

    public LoyaltyCustomer getCustomer() {
        return new LoyaltyCustomer(json.getObject("customer"));
    }
}

package unnamed;

/** Karta klienta przyjęta na paragonie. */
public class CustomerCardResponse extends MessageResponse {

    public void setCardNumber(String value) {
        set("CardNumber", value);
    }
}

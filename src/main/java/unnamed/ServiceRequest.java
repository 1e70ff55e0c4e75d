package unnamed;

/** Transakcja sprzedaży na karcie dla serwisu PC-Loyalty (JSON): karta, kasa, paragon, kwota, pozycje. */
public class ServiceRequest extends JsonObject {

    public ServiceRequest(String text) {
        super(text);
    }
}

package unnamed;

/** Bilet lotniczy klienta, wymagany przy sprzedaży w trybie lotniskowym. */
public class AirlineTicket {

    private String number = "";

    public boolean isSet() {
        return !number.isEmpty();
    }
}

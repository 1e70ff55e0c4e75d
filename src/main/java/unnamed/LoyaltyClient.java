package unnamed;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Klient serwisu lojalnościowego PIM (REST, PlainRestClient): token z nazwy użytkownika i hasła
 * (api/token), karta (api/cards/numer), jednostki klienta (api/customers/id/units) i transakcja
 * sprzedaży z naliczeniem punktów (api/transactions). Adres i dane logowania z ustawień
 * [PimRestLoyaltyService] (PimRestLoyaltyDevice).
 */
public class LoyaltyClient {

    private final PlainRestClient rest;
    private final String username;
    private final String password;
    private final String shopId;
    private final String cashRegisterId;
    private String token = "";

    public LoyaltyClient(Logger logger, String hostname, String username, String password, String shopId, String cashRegisterId) {
        this.rest = new PlainRestClient(logger, hostname);
        this.username = username;
        this.password = password;
        this.shopId = shopId;
        this.cashRegisterId = cashRegisterId;
    }

    /** Parametry zapytania: pary nazwa, wartość. */
    static String query(String... pairs) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            text.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    /** Zapytanie z tokenem; przy pierwszym pobiera token. */
    private JsonObject call(HttpVerb verb, String path, String params) throws RestException {
        if (token.isEmpty()) {
            token = rest.execute(HttpVerb.POST, "api/token", query("username", username, "password", password, "shopId", shopId,
                    "cashRegisterId", cashRegisterId), "").getJsonBody().getString("token");
        }
        return rest.execute(verb, path, params, token).getJsonBody();
    }

    /** Karta o danym numerze; nieznana: błąd serwera (RestException). */
    public LoyaltyCard findCard(String number) throws RestException {
        return new LoyaltyCard(call(HttpVerb.GET, "api/cards/" + URLEncoder.encode(number, StandardCharsets.UTF_8), ""));
    }

    /** Jednostki (konta) klienta: rekordy Unit, Name, Balance. */
    public DbCursor getRecord(String customerId) throws RestException {
        ArrayList records = new ArrayList();
        for (JsonObject unit : call(HttpVerb.GET, "api/customers/" + URLEncoder.encode(customerId, StandardCharsets.UTF_8) + "/units", "")
                .getObjects("units")) {
            records.add(new DataMapBuilder().put("Unit", unit.getString("unit")).put("Name", unit.getString("name"))
                    .put("Balance", new java.math.BigDecimal(unit.getString("balance"))));
        }
        return new DbCursor(records);
    }

    /** Sprzedaż na karcie: serwer nalicza punkty od kwoty i odejmuje wykorzystane; odpowiedź: pointsEarned, balance. */
    public JsonObject sendTransaction(String cardNumber, String receipt, INumber amount, INumber pointsUsed) throws RestException {
        return call(HttpVerb.POST, "api/transactions", query("cardNumber", cardNumber, "receipt", receipt, "amount", amount.toStringFormatted("0.00"),
                "pointsUsed", pointsUsed.toStringFormatted("0"), "shopId", shopId, "cashRegisterId", cashRegisterId));
    }
}

package unnamed;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Klient serwisu PC-Loyalty: połączenie (connect, JSON jawny: sklep, kasa, hasło; odpowiedź: token i
 * klucz szyfrowania crypto_key), potem zapytania szyfrowane (SslRestClient z CryptoService): reguły
 * rabatowe, transakcje sprzedaży z naliczeniem punktów, sesje kart. Brak połączenia:
 * LoyaltyConnectionException; odmowa serwera: LoyaltyInterfaceException.
 */
public class PcLoyaltyClient {

    private final Logger logger;
    private final String baseUrl;
    private final JsonObject login;
    private SslRestClient client = null;

    public PcLoyaltyClient(Logger logger, String baseUrl, int shopNumber, int posNumber, String password) {
        this.logger = logger;
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        this.login = new JsonObject().put("shop", shopNumber).put("pos", posNumber).put("password", password);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Nowa sesja komunikacji: token i klucz szyfrowania z serwisu. */
    public void connect() throws LoyaltyConnectionException, LoyaltyInterfaceException, SocketTimeoutException {
        JsonObject answer = send(new SslRestClient(logger, null, baseUrl), HttpMethod.POST, "connect", login, false);
        client = new SslRestClient(logger, new CryptoService(answer.getString("token"), answer.getString("crypto_key")), baseUrl);
    }

    private JsonObject send(HttpMethod method, String path, JsonObject json)
            throws LoyaltyConnectionException, LoyaltyInterfaceException, SocketTimeoutException {
        if (client == null) {
            connect();
        }
        return send(client, method, path, json, true);
    }

    private static JsonObject send(SslRestClient client, HttpMethod method, String path, JsonObject json, boolean encrypt)
            throws LoyaltyConnectionException, LoyaltyInterfaceException, SocketTimeoutException {
        try {
            return client.sendRequest(method, path, json, encrypt).getJsonBody();
        } catch (Exception e) {
            if (e.getCause() instanceof SocketTimeoutException) {
                throw (SocketTimeoutException) e.getCause();
            }
            if (e instanceof SslRestException && e.getCause() != null) {
                throw new LoyaltyConnectionException(e.getMessage() + " " + e.getCause().getMessage(), e);
            }
            throw new LoyaltyInterfaceException(e.getMessage(), e);
        }
    }

    /** Reguły zmienione po dacie since (null: wszystkie); resources: z nazwami obrazków. */
    public RuleBatch fetchRules(DateValue since, boolean resources, boolean activeOnly, JsonObject clientInfo)
            throws LoyaltyConnectionException, LoyaltyInterfaceException, SocketTimeoutException {
        return new RuleBatch(send(HttpMethod.POST, "rules", new JsonObject().put("since", since == null ? "" : new SimpleDateFormat(RuleRef.DATE_FORMAT)
                .format(since.getDate())).put("resources", resources).put("activeOnly", activeOnly).put("client", clientInfo.toString())));
    }

    /** Jedna reguła o identyfikatorze serwisu id (lista pusta, gdy jej nie ma). */
    public RuleBatch fetchRule(int id, JsonObject clientInfo) throws LoyaltyConnectionException, LoyaltyInterfaceException, SocketTimeoutException {
        return new RuleBatch(send(HttpMethod.POST, "rule", new JsonObject().put("id", id).put("client", clientInfo.toString())));
    }

    /** Transakcja sprzedaży; guid: numer zapytania (ten sam przy ponownym wysłaniu), online: wysłana przy sprzedaży. */
    public ServiceResponse sendTransaction(ServiceRequest request, INumber guid, boolean online)
            throws LoyaltyConnectionException, LoyaltyInterfaceException, SocketTimeoutException {
        return new ServiceResponse(send(HttpMethod.POST, "transaction", new JsonObject().put("request", request.toString())
                .put("guid", guid.toStringFormattedNoTrailingZeros(0)).put("online", online)));
    }

    /** Sesja karty: karta (saldo, rodzaj), reguły i kupony serwisu dla niej. */
    public JsonObject openSession(String card, String receipt) throws LoyaltyConnectionException, LoyaltyInterfaceException, SocketTimeoutException {
        return send(HttpMethod.POST, "session", new JsonObject().put("card", card).put("receipt", receipt));
    }
}

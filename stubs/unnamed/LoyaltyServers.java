package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN: serwery programów lojalnościowych, których kasa używa, na tym komputerze (localhost).
 * Trzymają w pamięci swoje karty, punkty, reguły i transakcje i odpowiadają z nich.
 * <ul>
 * <li>Serwis PIM (REST, LoyaltyClient przez PlainRestClient): POST api/token (username, password: kasa1/haslo1),
 * GET api/cards/{numer}, GET api/customers/{id}/units, POST api/transactions (cardNumber, receipt, amount,
 * pointsUsed): 1 punkt za każdy pełny 1 zł, punkty wykorzystane odejmowane.</li>
 * <li>Serwis PC-Loyalty (pod /pcl/, PcLoyaltyClient przez SslRestClient): POST connect (JSON jawny: shop,
 * pos, password pcl1; odpowiedź token i crypto_key), potem JSON szyfrowany AES/GCM kluczem sesji: rules
 * (zmienione po since), rule (id), transaction (guid: ta sama transakcja liczy się raz; punkty wykorzystane odejmowane przed naliczeniem 1 punktu za 1 zł),
 * session (karta, reguły sesji, kupony), GET resource/{nazwa} (obrazek reguły, PNG).</li>
 * </ul>
 * Karty obu serwisów: 1001 (GOLD, 250 pkt), 1002 (STANDARD, 40 pkt), 1003 (STANDARD, 0 pkt). Reguły PC-Loyalty: 501 wielopak wody
 * (2 butelki 0,50 zł taniej, obrazek pcl501.png), 502 wielopak towaru 5900000000998, którego kasa nie zna
 * (reguła niepełna, dopóki towar nie pojawi się w kasie); reguła sesji: 2 chleby 1,00 zł taniej; kupon sesji: kupon punktowy PK1 na 5,00 zł.
 * Start: {@code mvn -q compile exec:java -Dexec.mainClass=unnamed.LoyaltyServers [-Dexec.args="8091 8092"]}.
 */
public class LoyaltyServers {

    static final String DATE = "yyyy-MM-dd HH:mm:ss";

    final HttpServer pim;
    final HttpServer pcl;
    /** Karty PIM i PC-Loyalty: numer -> karta. */
    final Map<String, JSONObject> pimCards = new HashMap<>();
    final Map<String, JSONObject> pclCards = new HashMap<>();
    final Map<String, BigDecimal> turnover = new HashMap<>();
    final ArrayList<String> pimTokens = new ArrayList<>();
    final Map<String, CryptoService> pclSessions = new HashMap<>();
    final Map<String, JSONObject> pclTransactions = new LinkedHashMap<>();
    final ArrayList<JSONObject> rules = new ArrayList<>();

    public LoyaltyServers(int pimPort, int pclPort) throws IOException {
        for (Map<String, JSONObject> cards : java.util.List.of(pimCards, pclCards)) {
            cards.put("1001", card("1001", "GOLD", 250, "C1", "Jan Kowalski"));
            cards.put("1002", card("1002", "STANDARD", 40, "C2", "Ewa Nowak"));
            cards.put("1003", card("1003", "STANDARD", 0, "C3", "Adam Wiśniewski"));
        }
        String now = new SimpleDateFormat(DATE).format(new java.util.Date());
        rules.add(rule(501, "Woda: 2 butelki 0,50 zł taniej", "5900000000035", now).put("images", new JSONArray().put("pcl501.png")));
        rules.add(rule(502, "Nowość: 2 sztuki 1,00 zł taniej", "5900000000998", now));
        pim = HttpServer.create(new InetSocketAddress("localhost", pimPort), 0);
        pim.createContext("/api/", this::pim);
        pcl = HttpServer.create(new InetSocketAddress("localhost", pclPort), 0);
        pcl.createContext("/pcl/", this::pcl);
        pim.start();
        pcl.start();
    }

    public static void main(String[] args) throws IOException {
        LoyaltyServers servers = new LoyaltyServers(args.length > 0 ? Integer.parseInt(args[0]) : 8091, args.length > 1 ? Integer.parseInt(args[1]) : 8092);
        System.out.println("Serwis PIM: http://localhost:" + servers.pim.getAddress().getPort() + "/, PC-Loyalty: http://localhost:"
                + servers.pcl.getAddress().getPort() + "/pcl/");
    }

    public void stop() {
        pim.stop(0);
        pcl.stop(0);
    }

    static JSONObject card(String number, String type, int balance, String customer, String name) {
        return new JSONObject().put("number", number).put("cardType", new JSONObject().put("code", type)).put("balance", new BigDecimal(balance))
                .put("customer", new JSONObject().put("id", customer).put("barcode", "29000" + number).put("name", name));
    }

    static JSONObject rule(int id, String name, String code, String modified) {
        return new JSONObject().put("id", id).put("type", "Regula_Wielopak").put("name", name).put("code", "PCL" + id).put("modified", modified)
                .put("rule", new JSONObject().put("PackSize", 2).put("PackDiscount", id == 501 ? 0.50 : 1.00).put("ExtendedPackSize", 0))
                .put("items", new JSONArray().put(new JSONObject().put("code", code))).put("params", new JSONArray());
    }

    /** Dodaje regułę (albo jej nową wersję) do serwisu PC-Loyalty. */
    public synchronized void addRule(JSONObject rule) {
        rules.removeIf(r -> r.getInt("id") == rule.getInt("id"));
        rules.add(rule);
    }

    static Map<String, String> form(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static JSONObject error(String error, String description) {
        return new JSONObject().put("error", error).put("errorDescription", description);
    }

    // PIM
    //---------------------------------------------------------------------------------------------

    private synchronized void pim(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (path.equals("/api/token")) {
            if (!"kasa1".equals(q.get("username")) || !"haslo1".equals(q.get("password"))) {
                send(exchange, 401, error("invalid_grant", "Nieprawidłowy użytkownik lub hasło").toString(), "application/json");
                return;
            }
            String token = UUID.randomUUID().toString();
            pimTokens.add(token);
            send(exchange, 200, new JSONObject().put("token", token).toString(), "application/json");
            return;
        }
        if (auth == null || !pimTokens.contains(auth.replace("Bearer ", ""))) {
            send(exchange, 401, error("invalid_token", "Brak lub nieważny token").toString(), "application/json");
            return;
        }
        String[] parts = path.split("/");
        if (path.startsWith("/api/cards/")) {
            JSONObject card = pimCards.get(parts[3]);
            send(exchange, card == null ? 404 : 200, card == null ? error("card_not_found", "Karta " + parts[3] + " nie istnieje").toString()
                    : card.toString(), "application/json");
        } else if (path.startsWith("/api/customers/") && path.endsWith("/units")) {
            JSONObject card = pimCards.values().stream().filter(c -> c.getJSONObject("customer").getString("id").equals(parts[3])).findFirst().orElse(null);
            if (card == null) {
                send(exchange, 404, error("customer_not_found", "Klient " + parts[3] + " nie istnieje").toString(), "application/json");
                return;
            }
            JSONArray units = new JSONArray().put(new JSONObject().put("unit", "PKT").put("name", "Punkty").put("balance", card.getBigDecimal("balance")))
                    .put(new JSONObject().put("unit", "OBR").put("name", "Obroty").put("balance", turnover.getOrDefault(parts[3], BigDecimal.ZERO)));
            send(exchange, 200, new JSONObject().put("units", units).toString(), "application/json");
        } else if (path.equals("/api/transactions")) {
            JSONObject card = pimCards.get(q.get("cardNumber"));
            if (card == null) {
                send(exchange, 404, error("card_not_found", "Karta " + q.get("cardNumber") + " nie istnieje").toString(), "application/json");
                return;
            }
            BigDecimal amount = new BigDecimal(q.get("amount"));
            BigDecimal earned = amount.setScale(0, RoundingMode.DOWN);
            card.put("balance", card.getBigDecimal("balance").add(earned).subtract(new BigDecimal(q.getOrDefault("pointsUsed", "0"))));
            turnover.merge(card.getJSONObject("customer").getString("id"), amount, BigDecimal::add);
            send(exchange, 201, new JSONObject().put("pointsEarned", earned).put("balance", card.getBigDecimal("balance")).toString(), "application/json");
        } else {
            send(exchange, 404, error("not_found", "Nieznane zapytanie " + path).toString(), "application/json");
        }
    }

    // PC-Loyalty
    //---------------------------------------------------------------------------------------------

    private synchronized void pcl(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/pcl/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("resource/")) {
                resource(exchange, path.substring("resource/".length()));
                return;
            }
            if (path.equals("connect")) {
                JSONObject login = new JSONObject(body);
                if (!"pcl1".equals(login.optString("password"))) {
                    send(exchange, 401, error("unauthorized", "Nieprawidłowe hasło kasy").toString(), "application/json");
                    return;
                }
                byte[] key = new byte[16];
                new java.security.SecureRandom().nextBytes(key);
                String token = UUID.randomUUID().toString();
                pclSessions.put(token, new CryptoService(token, Base64.getEncoder().encodeToString(key)));
                send(exchange, 200, new JSONObject().put("token", token).put("crypto_key", Base64.getEncoder().encodeToString(key)).toString(), "application/json");
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            CryptoService crypto = auth == null ? null : pclSessions.get(auth.replace("Bearer ", ""));
            if (crypto == null) {
                send(exchange, 401, error("unauthorized", "Nieważny token sesji").toString(), "application/json");
                return;
            }
            JSONObject request = new JSONObject(crypto.decrypt(body));
            JSONObject answer = answer(path, request);
            send(exchange, answer.has("error") ? 400 : 200, crypto.encrypt(answer.toString()), "application/text");
        } catch (Exception e) {
            send(exchange, 500, error("server_error", String.valueOf(e.getMessage())).toString(), "application/json");
        }
    }

    private JSONObject answer(String path, JSONObject request) throws Exception {
        switch (path) {
        case "rules": {
            JSONArray found = new JSONArray();
            for (JSONObject rule : rules) {
                if (request.getString("since").isEmpty() || rule.getString("modified").compareTo(request.getString("since")) > 0) {
                    found.put(rule);
                }
            }
            return new JSONObject().put("rules", found);
        }
        case "rule":
            return new JSONObject().put("rules", new JSONArray(rules.stream().filter(r -> r.getInt("id") == request.getInt("id")).toArray()));
        case "transaction": {
            JSONObject sale = new JSONObject(request.getString("request"));
            if (!pclTransactions.containsKey(request.getString("guid"))) {
                JSONObject card = pclCards.get(sale.optString("card"));
                JSONObject points = new JSONObject();
                if (card != null) {
                    BigDecimal before = card.getBigDecimal("balance").subtract(new BigDecimal(sale.optString("pointsUsed", "0")));
                    BigDecimal after = before.add(new BigDecimal(sale.getString("amount")).setScale(0, RoundingMode.DOWN));
                    card.put("balance", after);
                    points.put("balanceBefore", before).put("balanceAfter", after);
                }
                pclTransactions.put(request.getString("guid"), points.isEmpty() ? new JSONObject() : new JSONObject().put("points", points));
            }
            return pclTransactions.get(request.getString("guid"));
        }
        case "session": {
            JSONObject card = pclCards.get(request.getString("card"));
            if (card == null) {
                return error("card_not_found", "Nieznana karta: " + request.getString("card"));
            }
            JSONObject bread = new JSONObject().put("id", 900).put("type", "Regula_Wielopak").put("name", "Klubowicze: 2 chleby 1,00 zł taniej")
                    .put("code", "PCL900").put("rule", new JSONObject().put("PackSize", 2).put("PackDiscount", 1.00).put("ExtendedPackSize", 0))
                    .put("items", new JSONArray().put(new JSONObject().put("code", "5900000000011"))).put("params", new JSONArray());
            return new JSONObject().put("session", UUID.randomUUID().toString())
                    .put("card", new JSONObject().put("type", card.getJSONObject("cardType").getString("code")).put("balance", card.getBigDecimal("balance")))
                    .put("rules", new JSONArray().put(bread))
                    .put("coupons", new JSONArray().put(new JSONObject().put("number", "K" + card.getString("number") + "-00000001").put("code", "PK1").put("value", 5.00)));
        }
        default:
            return error("not_found", "Nieznane zapytanie " + path);
        }
    }

    /** Obrazek reguły: PNG z kodem reguły, której obrazkiem jest. */
    private void resource(HttpExchange exchange, String name) throws IOException {
        JSONObject owner = rules.stream().filter(r -> r.has("images") && r.getJSONArray("images").toList().contains(name)).findFirst().orElse(null);
        if (owner == null) {
            send(exchange, 404, "Brak obrazka " + name, "text/plain");
            return;
        }
        BufferedImage image = new BufferedImage(80, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.drawString(owner.getString("code"), 4, 15);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
        exchange.close();
    }
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in: middleware fiskaltrust (kasa fiskalna z modułem TSE, serwer zewnętrzny) jako mały
 * serwer HTTP na tym komputerze. POST /sign przyjmuje raport paragonu (ReceiptRequest w JSON),
 * dopisuje go do dziennika (plik z drugiego argumentu) i odpowiada tym, co z niego policzył:
 * kolejny numer w kolejce, identyfikator paragonu z jego numeru, podpis SHA-256 treści, kwotę
 * paragonu i obrót kasy od startu serwera.
 * Start: java -cp target/classes unnamed.FiskaltrustMiddleware [port=1500] [dziennik=data/fiskaltrust.txt]
 */
public class FiskaltrustMiddleware {

    private final String journal;
    /**
     * The queue row and the turnover live only in this object, so both start again from zero
     * whenever the process restarts, unlike the real fiskaltrust middleware, whose queue keeps its
     * rows persistently.
     */
    private int queueRow = 0;
    private BigDecimal turnover = BigDecimal.ZERO;

    FiskaltrustMiddleware(String journal) {
        this.journal = journal;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1500;
        String journal = args.length > 1 ? args[1] : "data/fiskaltrust.txt";
        new java.io.File(journal).getAbsoluteFile().getParentFile().mkdirs();
        FiskaltrustMiddleware middleware = new FiskaltrustMiddleware(journal);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/sign", middleware::handle);
        server.start();
        System.out.println("Middleware fiskaltrust (stand-in) na http://localhost:" + port + "/sign");
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\":(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.]+)").matcher(json);
        return !matcher.find() ? "" : matcher.group(2) != null ? matcher.group(2) : matcher.group(1);
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String sign(byte[] body) throws IOException {
        String request = new String(body, StandardCharsets.UTF_8);
        String amount = field(request, "cbReceiptAmount");
        if (amount.isEmpty() || !request.contains("\"cbChargeItems\"")) {
            throw new IOException("Niepełny raport paragonu");
        }
        queueRow++;
        turnover = turnover.add(new BigDecimal(amount));
        // The TSE signature here is only the SHA-256 hex digest of the raw request body, unlike
        // the real middleware, whose signatures come from its signing unit.
        String answer = "{\"ftQueueRow\":" + queueRow + ",\"ftReceiptIdentification\":\"ft" + queueRow + "#" + field(request, "cbArea")
                + "\",\"ftReceiptCase\":" + field(request, "ftReceiptCase") + ",\"cbReceiptAmount\":" + amount + ",\"ftTurnover\":"
                + turnover.toPlainString() + ",\"ftSignatures\":[{\"Caption\":\"TSE\",\"Data\":\"" + sha256(body) + "\"}]}";
        try (OutputStream out = new FileOutputStream(journal, true)) {
            out.write((request + System.lineSeparator() + answer + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
        }
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        int status = 200;
        String answer;
        try {
            answer = "POST".equals(exchange.getRequestMethod()) ? sign(body.toByteArray()) : "{\"error\":\"POST only\"}";
            status = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
        } catch (IOException e) {
            status = 400;
            answer = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

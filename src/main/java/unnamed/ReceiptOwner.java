package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Klient middleware fiskaltrust ([Fiskaltrust] Url): zapłacony dokument (rekord czytany przez
 * DocumentHeaderAdapter) zamienia ReceiptBuilder na FiscalReport, który idzie do middleware;
 * odpowiedź middleware wraca jako tekst. Trzyma też fakturę czekającą na wydruk graficzny
 * (a(InvoicePrintData)).
 */
public class ReceiptOwner {

    private static InvoicePrintData pendingInvoice = null;

    private final String url;

    public ReceiptOwner(String url) {
        this.url = url;
    }

    /** Faktura do wydruku szablonem graficznym przez drukarkę fiskaltrust. */
    public static synchronized void a(InvoicePrintData data) {
        pendingInvoice = data;
    }

    public static synchronized InvoicePrintData getPendingInvoice() {
        return pendingInvoice;
    }

    /** Raport fiskalny dokumentu. */
    public FiscalReport build(DataRecord document) {
        return new ReceiptBuilder(this, new DocumentHeaderAdapter(document), new ReceiptPayment[0], true).build();
    }

    /** Wysyła raport dokumentu do middleware; zwraca jego odpowiedź. */
    public String send(DataRecord document) throws IOException {
        byte[] body = build(document).toJson().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(3000);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(answer);
            }
            if (status >= 400) {
                throw new IOException("Middleware fiskaltrust: " + status + " " + answer.toString(StandardCharsets.UTF_8));
            }
            return answer.toString(StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}

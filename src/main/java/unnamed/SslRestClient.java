/*
 * Sends a JSON payload by POST or PATCH through a client built on the default SSLContext. When
 * encrypt is set, the payload is encrypted by CryptoService, which also supplies the bearer token.
 * Replies with status 200 or 400 are decrypted. The reply is wrapped in SslRestResponse, logged
 * and checked. Status 200 or 201 returns it, other statuses raise SslRestStatusException, and
 * other failures become SslRestException, except that a trust-anchor error is retried once.
 */
package unnamed;

import java.net.URI;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;

import lombok.SneakyThrows;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class SslRestClient {

    private final Logger log;

    private String baseUrl;

    private final int connectTimeout = 2000;

    private final int socketTimeout = 5000;

    /**
     * Used only when encrypt is true: it encrypts the payload, supplies the token and decrypts 200
     * and 400 replies.
     */
    private CryptoService crypto;

    public SslRestClient(Logger log, CryptoService crypto, String baseUrl){
        this.log=log;
        this.crypto=crypto;
        this.baseUrl=baseUrl;
    }

    @SneakyThrows
    public SslRestResponse sendRequest(HttpMethod method, String path, JsonObject json, boolean encrypt){
        // The public entry starts with retried set to false, which limits the private overload to
        // one retry.
        return sendRequest(method, path, json, encrypt, false);
    }

    @SneakyThrows
    private SslRestResponse sendRequest(HttpMethod method, String path, JsonObject json, boolean encrypt, boolean retried){
        log.log(Level.FINEST, "-> " + method + " " + path);
        // json must not be null; this logging and the encryption below run before the try, so
        // failures here escape unwrapped, unlogged and without retry.
        log.log(Level.FINEST, json.toPrettyString(2));

        String payload;
        if (encrypt){
            payload = crypto.encrypt(json.toString());
            // At FINEST, both the plain JSON and the encrypted payload reach the log.
            log.log(Level.FINEST, payload);
        } else {
            payload = json.toString();
        }

        CloseableHttpClient client = null;
        CloseableHttpResponse response = null;
        try {

            SSLContext sslContext = SSLContext.getDefault();

            // A new connection pool is built per call, mapping http to plain sockets and https to
            // an SSL factory on the same default context; closing the client in finally releases
            // it.
            client =
                    HttpClientBuilder.create()
                            .setSSLContext(sslContext)
                            .setConnectionManager(
                                    new PoolingHttpClientConnectionManager(
                                            RegistryBuilder.<ConnectionSocketFactory>create()
                                                    .register("http", PlainConnectionSocketFactory.INSTANCE)
                                                    .register("https", new SSLConnectionSocketFactory(sslContext))
                                                    .build()
                                    )
                            )
                            .build();


            RequestConfig config =
                    RequestConfig.custom()
                            .setConnectTimeout(connectTimeout)
                            .setSocketTimeout(socketTimeout)
                            .build();

            HttpEntityEnclosingRequestBase request = null;
            switch (method) {
                case POST:
                    request = new HttpPost();
                    break;
                case PATCH:
                    request = new HttpPatch();
                    break;
            }
            request.setConfig(config);
            request.setURI(new URI(baseUrl).resolve(path));
            request.addHeader("Cache-Control", "no-cache");
            request.addHeader("Pragma", "no-cache");
            request.addHeader("User-Agent", "PC-POS");
            // Encrypted payloads go as application/text with the crypto token; plain JSON goes as
            // application/json with no Authorization header.
            if (encrypt){
                request.addHeader("Content-Type", "application/text");
                request.addHeader("Authorization", "Bearer " + crypto.getToken());
            } else {
                request.addHeader("Content-Type", "application/json");
            }
            request.setEntity(new StringEntity(payload));

            response = client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            String responseBody = EntityUtils.toString(response.getEntity());
            // Only 200 and 400 bodies are decrypted; a 201 or 500 body stays as received, even
            // with encrypt set.
            if (statusCode == 200 || statusCode == 400) {
                responseBody = encrypt ? crypto.decrypt(responseBody) :  responseBody;
            }

            SslRestResponse sslRestResponse = new SslRestResponse(statusCode, responseBody);
            log.log(Level.FINEST, "<- ["+sslRestResponse.getStatusCode()+"]");
            if (responseBody.length() > 0) log.log(Level.FINEST, sslRestResponse.getMaskedBody());
            // The body check runs before the status test, so a 400 with no error fields still ends
            // in SslRestStatusException(400).
            sslRestResponse.checkForServerError();
            if (statusCode == 200 || statusCode == 201) {
                return sslRestResponse;
            } else {
                throw new SslRestStatusException(statusCode);
            }

        }  catch (SslRestStatusException x) {
            log.log(Level.WARNING, x.getMessage(), x);
            throw x;
        } catch (SslRestException w) {
            log.log(Level.WARNING, w.getMessage(), w);
            throw w;
        } catch (Exception ex) {
            String msg = ex.getLocalizedMessage();
            // A certificate-path failure gets one retry: retried=true blocks another one, and the
            // retry re-encrypts and builds a new client. This attempt's response and client close
            // only after the retry returns.
            if (!retried && msg!=null && msg.contains("Trust anchor for certification path not found")) {
                log.log(Level.WARNING, "Problem z certyfikatem, ponowna próba", ex);
                return sendRequest(method, path, json, encrypt, true);
            } else {
                log.log(Level.WARNING, ex.getMessage(), ex);
                throw new SslRestException("Błąd podczas odczytu danych z serwera." , ex);
            }
        } catch (Throwable thr) {
            log.log(Level.WARNING, thr.getMessage(), thr);
            throw new SslRestException("Błąd podczas odczytu danych z serwera." , thr);
        } finally {
            // A failure while closing throws SslRestException, which replaces the result or
            // exception already leaving the method.
            try {
                if (response != null) response.close();
                if (client != null) client.close();
            } catch (Exception ex2) {
                  throw new SslRestException("Błąd podczas odczytu danych z serwera." , ex2);
            }
        }

    }

}

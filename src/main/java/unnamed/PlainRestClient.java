/*
 * Sends one HTTP request per call to a path resolved against a base URL, with an optional query
 * string and a bearer token. Each call builds and closes its own client, using a 2000 ms connect
 * timeout and a 5000 ms socket timeout. The reply is wrapped in a RestResponse, logged with
 * masking and checked for error fields. Status 200 or 201 returns it; any other status raises
 * RestStatusException. Every other failure is logged and rethrown as RestException.
 */
package unnamed;

import java.net.URI;
import java.util.logging.Level;

import lombok.SneakyThrows;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class PlainRestClient {

    private final Logger log;

    private String baseUrl;

    /**
     * Both timeouts are in milliseconds, as RequestConfig expects.
     */
    private final int connectTimeout = 2000;

    private final int socketTimeout = 5000;

    public PlainRestClient(Logger log, String baseUrl){
        this.log=log;
        this.baseUrl=baseUrl;
    }

    /**
     * SneakyThrows lets checked exceptions, such as the RestException thrown from finally, leave
     * the method without a throws clause.
     */
    @SneakyThrows
    public RestResponse execute(HttpVerb method, String path, String params, String token){
        log.log(Level.FINEST, "-> " + method + " " + path);
        log.log(Level.FINEST, "params-> " + params);

        String pathWithParams = path;
        // params is appended verbatim, so it must already be URL-encoded; path "cards" with params
        // "id=5" becomes "cards?id=5".
        if (params!=null && params.length()>0){
            pathWithParams = pathWithParams + "?" + params;
        }

        CloseableHttpClient client = null;
        CloseableHttpResponse response = null;
        try {
            // A fresh client per call means no connection is reused between calls; finally closes
            // it.
            client = HttpClients.createDefault();
            RequestConfig config =
                    RequestConfig.custom()
                            .setConnectTimeout(connectTimeout)
                            .setSocketTimeout(socketTimeout)
                            .build();

            if (method == HttpVerb.GET) {
                HttpGet request = new HttpGet();
                request.setConfig(config);
                request.setURI(new URI(baseUrl).resolve(pathWithParams));
                request.addHeader("Cache-Control", "no-cache");
                request.addHeader("Pragma", "no-cache");
                request.addHeader("User-Agent", "PC-POS");
                request.addHeader("Content-Type", "application/x-www-form-urlencoded");
                // token must not be null, since a null token fails here and surfaces as
                // RestException; an empty token simply omits the Authorization header.
                if (token.length() > 0) request.addHeader("Authorization", "Bearer " + token);
                response = client.execute(request);
            } else {
                // No entity is set on POST or PUT, so parameters travel only in the query string
                // and the body is empty.
                HttpEntityEnclosingRequestBase request = null;
                switch (method) {
                    case POST:
                        request = new HttpPost();
                        break;
                    case PUT:
                        request = new HttpPut();
                        break;
                }
                request.setConfig(config);
                request.setURI(new URI(baseUrl).resolve(pathWithParams));
                request.addHeader("Cache-Control", "no-cache");
                request.addHeader("Pragma", "no-cache");
                request.addHeader("User-Agent", "PC-POS");
                request.addHeader("Content-Type", "application/x-www-form-urlencoded");
                if (token.length() > 0) request.addHeader("Authorization", "Bearer " + token);
                response = client.execute(request);
            }

            int statusCode = response.getStatusLine().getStatusCode();
            // The whole body is read before the status is judged, so it can be logged and scanned
            // for error fields.
            String responseBody = EntityUtils.toString(response.getEntity());

            RestResponse restResponse = new RestResponse(statusCode, responseBody);
            log.log(Level.FINEST, "<- ["+restResponse.getStatusCode()+"]");
            if (responseBody.length() > 0) log.log(Level.FINEST, restResponse.getMaskedBody());
            // A body carrying both error and errorDescription throws RestException before the
            // status test, even on status 200.
            restResponse.checkForServerError();
            if (statusCode == 200 || statusCode == 201) {
                return restResponse;
            } else {
                // The exception carries only the path, not the query string; for example, a 404 on
                // "cards?id=5" reports "cards".
                throw new RestStatusException(statusCode, path);
            }

        }  catch (RestStatusException x) {
            log.log(Level.WARNING, x.getMessage(), x);
            throw x;
        } catch (RestException w) {
            throw w;
        } catch (Exception ex) {
            log.log(Level.WARNING, ex.getMessage(), ex);
            throw new RestException("Błąd podczas odczytu danych z serwera." , ex);
        } catch (Throwable thr) {
            log.log(Level.WARNING, thr.getMessage(), thr);
            throw new RestException("Błąd podczas odczytu danych z serwera." , thr);
        } finally {
            // The response is closed before the client; an exception thrown while closing replaces
            // any result or exception already on its way out.
            try {
                if (response != null) response.close();
                if (client != null) client.close();
            } catch (Exception ex2) {
                  throw new RestException("Błąd podczas odczytu danych z serwera." , ex2);
            }
        }

    }

}

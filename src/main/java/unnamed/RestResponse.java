/*
 * Holds the status code and raw body of a reply. The body is parsed into a JsonObject on demand,
 * and unparsable text yields an empty object. getMaskedBody produces a pretty-printed copy with
 * the crypto_key value hidden for logging. checkForServerError throws when both error fields are
 * present.
 */
package unnamed;

public class RestResponse {

    private int statusCode;

    private String body;

    RestResponse(int statusCode, String body) {
        this.statusCode=statusCode;
        this.body=body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JsonObject getJsonBody() {
        try {
            return new JsonObject(body);
        } catch (Exception ex){
            return new JsonObject();
        }
    }

    public String getMaskedBody() {
        String body = this.body;
        try {
            if (body.toLowerCase().contains("\"crypto_key\":\"")) {
                // The offset 14 is the length of "crypto_key":" with its quotes, so head ends at
                // the value's opening quote; tail is cut to the value's closing quote, turning
                // {"crypto_key":"abc","x":1} into {"crypto_key":"[...]","x":1}. Any failure falls
                // back to the raw body.
                String head = body.substring(0, body.indexOf("\"crypto_key\":\"") + 14);
                String mask = "[...]";
                String tail = body.substring(body.indexOf("\"crypto_key\":") + 14, body.length());
                tail = tail.substring(tail.indexOf("\""), tail.length());
                body = head + mask + tail;
            }
            return new JsonObject(body).toPrettyString(2);
        } catch (Exception ex) {
            return this.body;
        }
    }

    public void checkForServerError() throws RestException {
        // Both keys must be present; the body is parsed afresh on each getJsonBody call.
        if (getJsonBody().has("error") && getJsonBody().has("errorDescription")){
            String error = getJsonBody().getString("error");
            String errorDescription = getJsonBody().getString("errorDescription");
            throw new RestException("Operacja odrzucona przez serwer - \"" + errorDescription + " [" + error + "]\"");
        }
    }

}

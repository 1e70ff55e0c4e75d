package unnamed;

/** Odpowiedź szyfrowanego serwisu REST, już odszyfrowana; błąd serwera jako SslRestException. */
public class SslRestResponse extends RestResponse {

    SslRestResponse(int statusCode, String body) {
        super(statusCode, body);
    }

    @Override
    public void checkForServerError() throws SslRestException {
        try {
            super.checkForServerError();
        } catch (RestException e) {
            throw new SslRestException(e.getMessage(), null);
        }
    }
}

package unnamed;

/** Błąd wywołania szyfrowanego serwisu REST (SslRestClient). */
public class SslRestException extends RestException {

    public SslRestException(String message, Throwable cause) {
        super(message, cause);
    }
}

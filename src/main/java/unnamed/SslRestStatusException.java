package unnamed;

/** Szyfrowany serwis REST odpowiedział kodem innym niż 200 i 201. */
public class SslRestStatusException extends SslRestException {

    public SslRestStatusException(int status) {
        super("Serwer odpowiedział kodem " + status, null);
    }
}

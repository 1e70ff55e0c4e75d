package unnamed;

/** Serwis REST odpowiedział kodem innym niż 200 i 201. */
public class RestStatusException extends RestException {

    public RestStatusException(int status, String path) {
        super("Serwer odpowiedział kodem " + status + " na zapytanie " + path);
    }
}

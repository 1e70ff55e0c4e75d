package unnamed;

/** Błąd wydruku paragonu. */
public class PrintErrorResponse extends MessageResponse {
}

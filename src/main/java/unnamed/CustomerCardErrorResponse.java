package unnamed;

/** Błąd karty klienta. */
public class CustomerCardErrorResponse extends MessageResponse {
}

package unnamed;

/** Brak odpowiedzi. */
public class NullResult extends OperationResult {
}

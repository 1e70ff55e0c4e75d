package unnamed;

/** Odpowiedź pusta. */
public class EmptyOutcome extends OperationResult {
}

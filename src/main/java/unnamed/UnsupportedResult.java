package unnamed;

/** Operacja nieobsługiwana. */
public class UnsupportedResult extends OperationResult {
}

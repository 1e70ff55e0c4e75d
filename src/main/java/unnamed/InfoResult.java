package unnamed;

/** Odpowiedź informacyjna. */
public class InfoResult extends OperationResult {
}

package unnamed;

/** Potwierdzenie przyjęcia operacji. */
public class AcknowledgementResult extends OperationResult {
}

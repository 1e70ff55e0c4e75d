package unnamed;

/** Operacja bez skutku. */
public class NoOpResult extends OperationResult {
}

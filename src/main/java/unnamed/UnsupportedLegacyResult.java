package unnamed;

/** Operacja nieobsługiwana (dawny zapis). */
public class UnsupportedLegacyResult extends OperationResult {
}

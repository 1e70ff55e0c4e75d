package unnamed;

/** Kontekst wykonania operacji zleconej z zewnątrz (kto zlecił). */
public class ExecutionContext {
}

package unnamed;

/** Oczekiwanie na zakończenie operacji. */
public interface WaitHandle {
}

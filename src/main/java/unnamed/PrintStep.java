package unnamed;

/** Krok wydruku: wynik i sygnał jego zakończenia. */
public interface PrintStep {

    PrintStepResult getResult();

    Signal getSignal();
}

package unnamed;

/** Oczekiwanie na zakończenie operacji: await() czeka, aż zadanie da sygnał (signal()). */
public interface WaitHandle extends Signal {

    void await();
}

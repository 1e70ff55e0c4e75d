package unnamed;

/** Wydruk dokumentów sprzedaży: każdy wydruk to krok, który przepuszcza sprzedaż dalej albo ją zatrzymuje. */
public interface PrinterService {

    PrintStep createStep(PrintRequest request);

    void configure(boolean isTest, boolean isKitchen);

    /** Oczekiwanie na wydruk z komunikatem błędu; null: nie ma na co czekać. */
    WaitHandle getWaitHandle(String errorMessage);
}

package unnamed;

/** Rozbieżność dokumentu kasy z dokumentem zaplecza znaleziona przy uzgadnianiu korekt (1017). */
class DifferenceReport {

    private final PcmExchangeManager owner;
    private final String text;

    DifferenceReport(PcmExchangeManager owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    /** Zgłasza rozbieżność: w dzienniku i jako ostrzeżenie wymiany danych na ekranie sprzedaży. */
    void report() {
        owner.environment.warn(text);
    }
}

package pl.com.galnolix.pos72db;

/** Parametry zaplecza (sekcja [_pcm] ustawień). */
public enum PcmParameter {
    SprzedazFOdbMPPTylkoGdySpelniaWarunki,
    endOfCLosedPeriod,
    /** Przy rozbieżności dokumentu z kilkoma dokumentami powiązanymi ("1") poprawiany jest tylko ten o najmniejszym numerze. */
    analyzeExistsDocumentsOnDiscrepancyAndReturn
}

package pl.com.galnolix.pos72db;

/** Parametry zaplecza (sekcja [_pcm] ustawień). */
public enum PcmParameter {
    SprzedazFOdbMPPTylkoGdySpelniaWarunki,
    endOfCLosedPeriod
}

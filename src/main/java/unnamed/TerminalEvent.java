package unnamed;

/** Zdarzenie dziennika terminala: zapytanie, początek i koniec transakcji. */
public enum TerminalEvent {
    REQUEST,
    START,
    END
}

package unnamed;

/** Działanie zdarzenia monitoringu z danymi dodatkowymi: ChangeValue niesie zmiany wartości. Zdarzenie bez zmian ma działanie null. */
public enum EventAction {
    ChangeValue
}

package unnamed;

/** Obszar programu, którego dotyczy zdarzenie monitorowania. */
public enum MonitoringLevel {
    ITEM,
    STOCK
}

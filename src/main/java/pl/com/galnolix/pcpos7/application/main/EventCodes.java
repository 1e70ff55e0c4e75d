package pl.com.galnolix.pcpos7.application.main;

/** Kody zdarzeń dziennika zdarzeń programu. */
public enum EventCodes {
    DRAWER_OPENED
}

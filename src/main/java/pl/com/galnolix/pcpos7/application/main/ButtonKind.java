package pl.com.galnolix.pcpos7.application.main;

/** Rodzaj okna pytania: potwierdzenie czynności. */
public enum ButtonKind {
    CONFIRM
}

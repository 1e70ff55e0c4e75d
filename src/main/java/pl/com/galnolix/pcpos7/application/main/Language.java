package pl.com.galnolix.pcpos7.application.main;

/** Język tekstów programu ([Application] Language). */
public enum Language {
    PL,
    EN
}

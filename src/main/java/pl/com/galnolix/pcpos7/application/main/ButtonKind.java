package pl.com.galnolix.pcpos7.application.main;

/** Rodzaj przycisku okna tworzonego przez gospodarza okien (napis i znaczenie przycisku) i rodzaj okna pytania (potwierdzenie). */
public enum ButtonKind {
    SAVE("Zapisz"),
    CLOSE("Zamknij"),
    CONFIRM("Zatwierdź");

    private final String text;

    ButtonKind(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

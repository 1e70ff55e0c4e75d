package unnamed;

/** Zarządca okien gospodarza: odświeżenie okna głównego i skróty klawiszy okna strony. */
public interface WindowManager {

    void refresh();

    /** Skróty klawiszy z constraints w oknie bieżącej strony. */
    void apply(Constraints constraints);
}

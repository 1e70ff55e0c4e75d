package unnamed;

/** Element widoku panelu płatności (przycisk, etykieta, pole). */
public interface ViewElement {
}

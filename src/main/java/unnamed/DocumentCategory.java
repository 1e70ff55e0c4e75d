package unnamed;

/** Rodzaj dokumentu w edytorze (słownik rodzajów dokumentów). */
public class DocumentCategory {
}

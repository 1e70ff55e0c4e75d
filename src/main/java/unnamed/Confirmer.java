package unnamed;

/** Pytanie do kasjera w czasie zapisu dokumentu. */
public interface Confirmer {

    DialogAnswer a(String title, String question);
}

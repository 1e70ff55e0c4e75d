package unnamed;

/** Opcje wydruku dokumentu (liczba kopii, podgląd). */
public class PrintOptions {
}

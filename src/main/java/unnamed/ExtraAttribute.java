package unnamed;

/** Atrybut pozycji dokumentu zaplecza: wiersz TekstPoz (znaczenie, tekst). */
public class ExtraAttribute extends TableRow {

    /** Zapis atrybutów pozycji jest włączony. */
    public static boolean a() {
        return true;
    }

    /** Znaczenie. */
    public void c(int meaning) {
        set("Znaczenie", Integer.valueOf(meaning));
    }

    public void a(String text) {
        set("Tekst", text);
    }
}

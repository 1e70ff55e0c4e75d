package unnamed;

/**
 * Ustawienia eksportu dokumentu: a numer sklepu (zapisywany przez eksport), b VAT sum do 4 miejsc,
 * c rabaty i punkty programu lojalnościowego, d powiązanie z dokumentem kasy dla nowych
 * dokumentów, e, f, h przekazywane do zapisu, g ceny ewidencyjne (eksport WZ), i zmiana stanów
 * magazynu, j VAT sum liczony od stawki.
 */
public class ReceiptFlags {
    public int a = -1;
    public boolean b;
    public boolean c;
    public boolean d = true;
    public boolean e;
    public boolean f;
    public boolean g;
    public boolean h;
    public boolean i = true;
    public boolean j;
}

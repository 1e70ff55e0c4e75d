package unnamed;

/**
 * Opcje zapisu dokumentu (ReceiptPoster): a aktywny, b zmienia stany, c numer sklepu, d..j flagi
 * eksportu b, c, d, e, f, h, i (ReceiptFlags).
 */
public class ReceiptOptions {
    public int a;
    public boolean b;
    public int c;
    public boolean d;
    public boolean e;
    public boolean f;
    public boolean g;
    public boolean h;
    public boolean i;
    public boolean j;
}

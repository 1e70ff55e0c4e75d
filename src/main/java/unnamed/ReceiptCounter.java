package unnamed;

/** Wydruk dokumentu w kolejce: a() wydruk zakończony (b() go kończy). */
public class ReceiptCounter {

    private boolean done = false;

    public boolean a() {
        return done;
    }

    public void b() {
        done = true;
    }
}

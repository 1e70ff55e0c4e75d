package unnamed;

/**
 * Dane numeru dokumentu: numer w okresie (a(int)), data, kasa (a(Integer)), sklep (d), podnumer
 * (c), magazyn (b(String)) i licznik (b(int)).
 */
public class NumberingRecord {

    int number;
    DateValue date = DateUtils.now();
    Integer posNumber = Integer.valueOf(0);
    String shop = "";
    int subNumber;
    String warehouse = "";
    int counter;

    public void a(int number) {
        this.number = number;
    }

    public void a(DateValue date) {
        this.date = date;
    }

    public void a(Integer posNumber) {
        this.posNumber = posNumber;
    }

    public void d(String shop) {
        this.shop = shop;
    }

    public void c(int subNumber) {
        this.subNumber = subNumber;
    }

    public void b(String warehouse) {
        this.warehouse = warehouse;
    }

    public void b(int counter) {
        this.counter = counter;
    }
}

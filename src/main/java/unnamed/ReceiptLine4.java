package unnamed;

/**
 * Pozycja paragonu kuponu wydawanego z reguły: konto, nazwa do wydruku, numer pozycji, okres
 * ważności i rodzaj pozycji (2070 = bon).
 */
public class ReceiptLine4 {

    final int account;
    final String name;
    final String number;
    final DateValue fromDate;
    final DateValue toDate;
    final int type;

    ReceiptLine4(int account, String name, String number, DateValue fromDate, DateValue toDate, int type) {
        this.account = account;
        this.name = name;
        this.number = number;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.type = type;
    }
}

package unnamed;

/** Stand-in: pole stopki paragonu albo faktury w sterowniku drukarki (kod zewnętrzny). */
public interface ReceiptField {

    FormField getField();

    String getValue();
}

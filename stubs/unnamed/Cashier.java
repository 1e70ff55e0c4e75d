package unnamed;

/** Stand-in: kasjer, jakiego zna sterownik drukarki (kod zewnętrzny). */
public interface Cashier {

    String getName();

    String getCode();

    String getId();

    String getSurname();

    String getTitle();
}

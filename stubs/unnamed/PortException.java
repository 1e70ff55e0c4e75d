package unnamed;

/** Stand-in: błąd portu urządzenia (sterownik drukarki, kod zewnętrzny). */
public class PortException extends Exception {

    public PortException(String message) {
        super(message);
    }
}

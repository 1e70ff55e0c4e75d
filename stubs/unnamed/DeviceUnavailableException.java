package unnamed;

/** Stand-in: urządzenia nie ma albo nie odpowiada (sterownik drukarki, kod zewnętrzny). */
public class DeviceUnavailableException extends RuntimeException {

    public DeviceUnavailableException(String message) {
        super(message);
    }
}

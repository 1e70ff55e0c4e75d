package unnamed;

/** Stand-in: szczegóły błędu urządzenia w sterowniku drukarki (kod zewnętrzny). */
public interface ErrorDetails {

    DeviceError getCode();

    String getMessageText();

    String getDetails();
}

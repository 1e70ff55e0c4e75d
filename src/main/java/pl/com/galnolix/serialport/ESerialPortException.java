package pl.com.galnolix.serialport;

/** Błąd portu szeregowego: otwarcie, zapis albo odczyt. */
public class ESerialPortException extends Exception {

	public ESerialPortException(String message) {
		super(message);
	}
}

package pl.com.galnolix.serialport;

/**
 * Port szeregowy urządzenia (np. wagi). Opis połączenia w postaci
 * Port:COM1|Speed:BR__9600|Parity:PARITY_EVEN|StopBits:STOPBITS_1|DataBits:DATABITS_8.
 */
public interface ISerialPort {

	boolean isOpen();

	void open(String connectString) throws ESerialPortException;

	/** Czas oczekiwania na odczyt w milisekundach. */
	void setTimeout(int millis) throws ESerialPortException;

	void close();

	/** Zapis bajtu; purge: najpierw odrzuca bajty nieodczytane z portu. */
	void write(byte data, boolean purge) throws ESerialPortException;

	void write(byte[] data, boolean purge) throws ESerialPortException;

	/** Jeden bajt; gdy nic nie nadeszło, getReadCount() daje 0. */
	byte readByte() throws ESerialPortException;

	/** Do count bajtów: tylko te, które nadeszły w czasie oczekiwania. */
	byte[] read(int count) throws ESerialPortException;

	/** Liczba bajtów ostatniego odczytu. */
	int getReadCount();
}

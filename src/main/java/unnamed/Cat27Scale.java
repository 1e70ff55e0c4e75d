/*
 * Drives a serial-port scale that must be polled: the constructor opens the port and starts a
 * Cat27ScaleThread, and readFrame performs one exchange and validates a 15-byte reply. read()
 * pauses that thread, retries readFrame every 100 ms for up to 5 s, and then resumes the thread.
 * addListener and removeListener resume or pause the thread as the listener list goes from empty
 * to non-empty and back. readFrame is synchronized, so concurrent callers on the same scale take
 * turns on the port.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import lombok.SneakyThrows;
import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class Cat27Scale implements Scale {

	private static String CONNECT_STRING_KEY = "CAT27_ConnectString";
	private static String DEFAULT_CONNECT_STRING = "Port:COM1|Speed:BR__9600|Parity:PARITY_EVEN|StopBits:STOPBITS_1|DataBits:DATABITS_8";
	private String connectString = "";


	ISerialPort serialPort = null;

	private Settings settings = null;

	/**
	 * Synchronized raw list holding ScaleListener objects; it is package-visible, and addListener
	 * keeps each listener in it at most once.
	 */
	List listeners = Collections.synchronizedList(new ArrayList());
	private Cat27ScaleThread scaleThread = null;
	private Logger logger = null;

	/**
	 * Throws ScaleException if the port cannot be opened, and no thread is created in that case.
	 */
	Cat27Scale(Settings settings, ISerialPort serialPort, Logger logger) throws ScaleException {

		this.settings = settings;
		this.serialPort = serialPort;
		this.logger = logger;

		connectString = this.settings.get(
				CONNECT_STRING_KEY,
				DEFAULT_CONNECT_STRING);

		// The port must be open before the measurement thread starts.
		openPort();

		// uruchomienie wątku pomiarów
		scaleThread = new Cat27ScaleThread(this);
		scaleThread.setName("TPosScaleCAT27.TScaleThread");
		scaleThread.start();
	}
	
	/**
	 * Lets readFrame's ScaleException escape although read() declares none; SCALE_IS_EMPTY or
	 * OTHER from readFrame leaves the retry loop at once, while a null result is retried.
	 */
	@SneakyThrows
	public INumber read() {
		INumber number = null;

		try {
			this.scaleThread.pause();
			
			long t = System.currentTimeMillis();
			t = System.currentTimeMillis();
			do {

				number = readFrame(true);
				if (number != null) {
					break;
				}
				StringUtils.sleep(100);
			} while ((System.currentTimeMillis() - t) < 5000);

			this.scaleThread.resumeReading();

			if (number == null) { // błąd komunikacji
				throw new ScaleException("Waga nie odpowiada lub odpowiada nieprawidłowo", ScaleError.COMMUNICATION_ERROR);
			}
        } finally {
            this.scaleThread.resumeReading();
        }
		return number;
	}

	/**
	 * With send true it first polls: it writes 0x05, requires a one-byte 0x06 reply and then
	 * writes 0x11; with send false it only reads the frame. Any missing or malformed reply returns
	 * null so the caller can retry, and an exception is thrown only for a bad sign byte, a zero
	 * weight or a port error.
	 */
	synchronized INumber readFrame(boolean send) throws ScaleException {

		INumber number = null;
        byte ack;

		
		try {
			if (send) {
				// polecenie czytania
				this.serialPort.write((byte) 0x05, true);
				// czekanie na ack
				ack = this.serialPort.readByte();
				
				// A read count of zero means no reply byte came back, so this is treated as no
				// answer.
				if (this.serialPort.getReadCount() == 0) {
					return null;
				}
				
				if (ack != (byte)0x06) {
					return null;
				}
				
				this.serialPort.write((byte) 0x11, true);
			}
			
			// odbiór ramki
			byte[] frame = this.serialPort.read(15);
			// Frame layout checked below: byte 0 is 0x01, byte 2 is the status, byte 3 the sign,
			// bytes 4–9 the weight text, byte 12 the BCC and byte 14 is 0x04.
			if (frame.length != 15) {
				return null;
			}

			// kontrola: początek ramki
			if (frame[0] != 0x01) {
				return null;
			}

			// kontrola: koniec ramki
			if (frame[14] != 0x04) {
				return null;
			}

			// kontrla: BCC
			byte BCC = 0;
			// The BCC is the XOR of bytes 2 through 11; e.g. if bytes 2 and 3 are 0x53 and 0x20
			// and the other eight are equal, those eight cancel in pairs and frame[12] must be
			// 0x73.
			for (int i = 2; i <= 11; i++) {
				BCC = (byte) (BCC ^ frame[i]);
			}
			if (BCC != frame[12]) {
				return null;
			}

			// kontrola kolejnych bajtów

				// pierwszy bajt to zawsze spacja
				if (frame[3] != 0x20) {
					// The sign byte is checked before the status byte, so a negative or
					// overflowing reading raises OTHER even when the status is not 'S'.
					throw new ScaleException("Nieprawidłowy odczyt wagi (ujemna masa lub przepełnienie)", ScaleError.OTHER);
				}

				// bajt statusu musi być 'S'
				if (frame[2] != 0x53) {
					// Any status other than 'S' returns null, so read() keeps polling until that
					// status arrives.
					return null;
				}

				byte[] buffer = new byte[6];
				for (int i = 4; i <= 9; i++) {
					buffer[i - 4] = frame[i];
				}
				// The weight text is trimmed so padded values parse, e.g. " 1.250" becomes 1.250.
				String s = StringUtils.toText(buffer).trim();
				try {
					number = TNumbersFactory.createNumber(s);
				} catch (NumberFormatException ex) { // Nieprawidłowy format liczby
					return null;
				}
				
				// Zero throws instead of returning null, so read() stops retrying at once on an
				// empty pan.
				if (number.isZero()) {
					throw new ScaleException("Zerowa masa", ScaleError.SCALE_IS_EMPTY);
				}

		} catch (ESerialPortException ex) {
            // The port error is logged and rethrown as COMMUNICATION_ERROR with the original
            // exception attached.
            logger.log(Level.WARNING, "" + ex.toString());
			throw new ScaleException("", ex, ScaleError.COMMUNICATION_ERROR);
		}
		return number;

	}

	/**
	 * The first listener resumes the thread.
	 */
	public void addListener(ScaleListener listener) {
		if (listeners.size() == 0) { // uruchom wątek komunikacji z portem
			scaleThread.resumeReading();
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Removing the last listener pauses the thread, and the check also runs when the listener was
	 * not in the list.
	 */
	public void removeListener(ScaleListener listener) {
		listeners.remove(listener);

		if (listeners.size() == 0) {
			// zatrzymaj wątek komunikacji z portem
			if (scaleThread != null) {
				scaleThread.pause();
			}
		}
	}

	/**
	 * Opens the port only if it is not already open; the 200 ms timeout is set only when this call
	 * opens it, so an already-open port keeps its own settings.
	 */
	private void openPort() throws ScaleException {
		try {
			if (!this.serialPort.isOpen()) {	// otwórz port
				this.serialPort.open(connectString);
				this.serialPort.setTimeout(200);
			}
		} catch (ESerialPortException ex) {
			logger.log(Level.WARNING, "Błąd otwarcia portu szeregowego: " + ex.toString());
			throw new ScaleException("Błąd otwarcia portu szeregowego", ex, ScaleError.COMMUNICATION_ERROR);
		}
	}

	/**
	 * Shuts the thread down before closing the port; a second call finds scaleThread null and
	 * skips that step.
	 */
	public void close() {
		if (scaleThread != null) {
			scaleThread.shutdown();
			scaleThread = null;
		}

		if (serialPort != null && this.serialPort.isOpen()) {
			this.serialPort.close();
		}
	}
}

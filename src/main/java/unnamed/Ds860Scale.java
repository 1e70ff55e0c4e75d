/*
 * Reads the scale on demand, with no background thread: each read() opens the port if needed, sets
 * a 500 ms timeout and makes up to ten attempts. Each attempt is an empty write followed by a
 * 16-byte read that must start with 0x0A and end with 0x03. The weight text is taken from the
 * slice starting at byte 1, and a value without a decimal separator is treated as thousandths. The
 * listener methods do nothing, so weights come only from read().
 */
package unnamed;

import lombok.SneakyThrows;
import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class Ds860Scale implements Scale {

	private ISerialPort serialPort = null;

	private static String CONNECT_STRING_KEY = "DS860_ConnectString";
	private String connectString = "";
	private static String DEFAULT_CONNECT_STRING = "Port:COM1|Speed:BR__9600|Parity:PARITY_EVEN|StopBits:STOPBITS_1|DataBits:DATABITS_7";

	private Settings settings = null;

	Ds860Scale(Settings settings, ISerialPort serialPort, Logger logger) {
		this.serialPort = serialPort;
		this.settings = settings;
		this.connectString = this.settings.get(CONNECT_STRING_KEY,
				DEFAULT_CONNECT_STRING);
	}

	@SneakyThrows
	public INumber read() {
		INumber number = null;
		byte[] buffer;

		try {
			int i = 0;
			this.openPort();
			this.serialPort.setTimeout(500);
			// A bad length, bad framing or unparseable text moves on to the next attempt; after
			// ten attempts number is still null and COMMUNICATION_ERROR is thrown.
			for (i = 0; i < 10; i++) {
				this.serialPort.write(new byte[] {}, true);
				buffer = this.serialPort.read(16);
				if (buffer.length != 16) {
					continue;
				}
				if (buffer[0] != (byte) 0x0A) {
					continue;
				}
				if (buffer[15] != (byte) 0x03) {
					continue;
				}

				String s = StringUtils.toText(StringUtils.slice(buffer, 1, 6));
				try {
					number = TNumbersFactory.createNumber(s);
				} catch (NumberFormatException ex) {
					continue;
				}

				if (number.isZero()) {
					throw new ScaleException("Zerowa masa",
							ScaleError.SCALE_IS_EMPTY);
				}

				// Example: the text 1250 parses to 1250 and is divided by 1000 to give 1.250,
				// while the text 1.250 is used as is; zero has already been rejected before this
				// scaling.
				if (!s.contains(".") && !s.contains(",")) {
					number = number.divideStd(TNumbersFactory.THOUSAND, 3);
				}

				break;
			}

			if (number == null) {
				throw new ScaleException(
						"Waga nie odpowiada lub odpowiada nieprawidłowo",
						ScaleError.COMMUNICATION_ERROR);
			}

		} catch (ESerialPortException ex) {
			throw new ScaleException("", ex, ScaleError.COMMUNICATION_ERROR);
		}

		return number;
	}

	public void addListener(ScaleListener listener) {
	}

	public void removeListener(ScaleListener listener) {
	}

	private void openPort() throws ScaleException {
		try {
			if (!this.serialPort.isOpen()) {
				// otwórz port
				this.serialPort.open(this.connectString);
			}
		} catch (ESerialPortException ex) {
			throw new ScaleException("Błąd otwarcia portu szeregowego", ex, ScaleError.COMMUNICATION_ERROR);
		}
	}

	public void close() {
		if (this.serialPort != null && this.serialPort.isOpen()) {
			this.serialPort.close();
		}
	}
}

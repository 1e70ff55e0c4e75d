/*
 * Reads the scale on demand, with no background thread: read() opens the port if needed, sets a
 * 1000 ms timeout and makes up to five attempts. Each attempt is an empty write followed by an
 * 11-byte read framed by 0x1B and 0x0A. Byte 2 must be a space, byte 1 must be 'S', and bytes 3–8
 * hold the weight text. A configured tolerance makes small weights count as an empty pan, and
 * waitForStable decides whether an unstable reading fails at once or is retried after one second.
 */
package unnamed;

import lombok.SneakyThrows;
import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ElzabPrimaScale implements Scale {

	private ISerialPort serialPort = null;

	private static String CONNECT_STRING_KEY = "ElzabPrima_ConnectString";
	private static String TOLERANCE_KEY = "ElzabPrima_Tolerance";
	private String connectString = "";
	private static String DEFAULT_CONNECT_STRING = "Port:COM1|Speed:BR__9600|Parity:PARITY_EVEN|StopBits:STOPBITS_1|DataBits:DATABITS_8";
	private static int DEFAULT_TOLERANCE = 0;
	private Settings settings = null;
	private boolean waitForStable;
	private INumber tolerance = TNumbersFactory.ZERO;

	ElzabPrimaScale(Settings settings, ISerialPort serialPort, boolean waitForStable) {

		this.serialPort = serialPort;
		this.settings = settings;
		this.waitForStable = waitForStable;
		this.connectString = this.settings.get(CONNECT_STRING_KEY, DEFAULT_CONNECT_STRING);
		// The tolerance is stored as an integer in thousandths, so a setting of 20 becomes 0.020.
		int t = this.settings.get(TOLERANCE_KEY, DEFAULT_TOLERANCE);
		this.tolerance = TNumbersFactory.createNumber(t / 1000.0);
	}

	@SneakyThrows
	public INumber read() {
		INumber number = null;
		byte[] buffer;

		try {
			this.openPort();
			this.serialPort.setTimeout(1000);
			for (int i = 0; i < 5; i++) {
				this.serialPort.write(new byte[]{}, true);
				buffer = this.serialPort.read(11);

				if (buffer.length != 11) {
					continue;
				}
				if (buffer[0] != (byte) 0x1B) {
					continue;
				}
				if (buffer[10] != (byte) 0x0A) {
					continue;
				}

				if (buffer[2] != (byte) 0x20) {
					throw new ScaleException("Nieprawidłowy odczyt wagi (ujemna masa lub przepełnienie)", ScaleError.OTHER);
				}
				// With waitForStable, an unstable reading sleeps 1 s and uses up one of the five
				// attempts, so a scale that never settles ends in COMMUNICATION_ERROR.
				if (buffer[1] != 0x53) { // 'S'
					if (!waitForStable) {
						throw new ScaleException("", ScaleError.MEASUREMENT_NOT_FINISHED);
					} else {
						Thread.sleep(1000);
						continue;
					}
				}

				byte[] weight = new byte[6];
				for (int k = 3; k <= 8; k++) {
					weight[k - 3] = buffer[k];
				}

				String s = StringUtils.toText(weight).trim();
				try {
					number = TNumbersFactory.createNumber(s);
				} catch (NumberFormatException ex) {
					continue;
				}

				if (number.isZero()) {
					throw new ScaleException("Zerowa masa",
							ScaleError.SCALE_IS_EMPTY);
				}

				// A compareTo result below 1 means at or under the tolerance: with a tolerance of
				// 0.020, readings of 0.020 and 0.015 are rejected as empty and 0.021 passes.
				if (!tolerance.isZero()) {
					if (number.compareTo(tolerance) < 1) {
						throw new ScaleException("Zerowa masa",
								ScaleError.SCALE_IS_EMPTY);
					}
				}
				break;
			}

			if (number == null) {
				throw new ScaleException("Waga nie odpowiada lub odpowiada nieprawidłowo", ScaleError.COMMUNICATION_ERROR);
			}

		} catch (ESerialPortException ex) {
			throw new ScaleException("", ex, ScaleError.COMMUNICATION_ERROR);
		} catch (InterruptedException ex) {
			throw new ScaleException("", ex, ScaleError.MEASUREMENT_NOT_FINISHED);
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

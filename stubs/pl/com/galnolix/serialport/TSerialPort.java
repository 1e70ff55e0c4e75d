package pl.com.galnolix.serialport;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

/**
 * STAND-IN: port szeregowy i waga za nim (biblioteki portu ani wagi tu nie ma). Gra stronę wagi
 * w protokole sterownika, którego nazwę dostaje ([Scale] Driver), a masę na szalce czyta przy
 * każdej ramce z pliku ([Scale] PanFile). Pierwszy niepusty wiersz pliku:
 * <pre>
 *   1.250           masa stabilna w kg (ujemna: -0.100)
 *   unstable 1.250  szalka się waha (masa niestabilna)
 *   overload        przeciążenie (także masa, która nie mieści się w polu ramki)
 *   off             waga milczy (nie odpowiada)
 *   0, pusty plik albo brak pliku: pusta szalka
 * </pre>
 * Ramki: CAT27 na ENQ (0x05) odpowiada ACK (0x06), na DC1 (0x11) ramką 15 bajtów: SOH STX, status
 * ('S' stabilna, 'U' nie), znak (' ', '-' ujemna, 'F' przeciążenie), masa(6) np. " 1.250", "kg",
 * BCC (XOR bajtów 2..11), ETX EOT. Pozostałe nadają same bez przerwy: Digi typ A 12 bajtów (3 bajty
 * statusu '0'..'7', w drugim bit 1 = stabilna; masa(7) np. "001.250"; CR LF), DS860 16 bajtów (LF,
 * masa w gramach(5) np. "01250", 9 bajtów dopełnienia, ETX; masy niestabilnej nie nadaje), Elzab
 * Prima 11 bajtów (ESC, status i znak jak w CAT27, masa(6), CR LF). Przy przeciążeniu pole masy
 * to kreski, a w Digi bit stabilności jest zgaszony.
 */
public class TSerialPort implements ISerialPort {

	private final String scale;
	private final Path pan;
	private final Deque<Byte> input = new ArrayDeque<>();
	private boolean open = false;
	private int readCount = 0;

	public TSerialPort(String scale, String panFile) {
		this.scale = scale;
		this.pan = Paths.get(panFile);
	}

	public synchronized boolean isOpen() {
		return open;
	}

	public synchronized void open(String connectString) throws ESerialPortException {
		if (!connectString.startsWith("Port:")) {
			throw new ESerialPortException("Nieprawidłowy opis portu: " + connectString);
		}
		open = true;
	}

	/** Waga stand-inu odpowiada od razu; czas oczekiwania nie ma na co czekać. */
	public void setTimeout(int millis) {
	}

	public synchronized void close() {
		open = false;
		input.clear();
	}

	public void write(byte data, boolean purge) throws ESerialPortException {
		write(new byte[] { data }, purge);
	}

	public synchronized void write(byte[] data, boolean purge) throws ESerialPortException {
		check();
		if (purge) {
			input.clear();
		}
		for (byte b : data) {
			if (scale.equals("CAT27") && (b == 0x05 || b == 0x11)) {
				String state = pan();
				send(state.equals("off") ? "" : b == 0x05 ? "\u0006" : cat27(state));
			}
		}
	}

	public byte readByte() throws ESerialPortException {
		byte[] data = read(1);
		return data.length == 0 ? 0 : data[0];
	}

	public synchronized byte[] read(int count) throws ESerialPortException {
		check();
		while (input.size() < count && !scale.equals("CAT27") && send(stream())) {
		}
		byte[] data = new byte[Math.min(count, input.size())];
		for (int i = 0; i < data.length; i++) {
			data[i] = input.removeFirst();
		}
		readCount = data.length;
		return data;
	}

	public synchronized int getReadCount() {
		return readCount;
	}

	private void check() throws ESerialPortException {
		if (!open) {
			throw new ESerialPortException("Port zamknięty");
		}
	}

	/** Dopisuje bajty nadane przez wagę; false, gdy waga nic nie nadała. */
	private boolean send(String frame) {
		for (char c : frame.toCharArray()) {
			input.addLast((byte) c);
		}
		return !frame.isEmpty();
	}

	/** Stan szalki z pliku, małymi literami; pusty, gdy pliku nie ma. */
	private String pan() {
		try {
			for (String line : Files.readAllLines(pan, StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					return line.trim().toLowerCase(Locale.ROOT);
				}
			}
		} catch (IOException e) {
		}
		return "";
	}

	/** Masa z tekstu szalki (ostatnie słowo), 0 gdy go nie ma. */
	private static double weight(String state) {
		String[] words = state.split("\\s+");
		try {
			return Double.parseDouble(words[words.length - 1].replace(',', '.'));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Liczba w polu o stałej szerokości; kreski, gdy szalka jest przeciążona albo liczba się nie mieści. */
	private static String field(String state, String format, double value, int width) {
		String text = String.format(Locale.ROOT, format, value);
		return state.equals("overload") || text.length() != width ? "-".repeat(width) : text;
	}

	/** Status ('S' stabilna, 'U' nie), znak (' ', '-' ujemna, 'F' przeciążenie) i masa(6) ramek CAT27 i Elzab. */
	private static String statusSignMass(String state) {
		double w = weight(state);
		String mass = field(state, "%6.3f", Math.abs(w), 6);
		return (state.startsWith("unstable") ? "U" : "S") + (mass.startsWith("-") ? "F" : w < 0 ? "-" : " ") + mass;
	}

	private static String cat27(String state) {
		String body = statusSignMass(state) + "kg";
		char bcc = 0;
		for (char c : body.toCharArray()) {
			bcc ^= c;
		}
		return "\u0001\u0002" + body + bcc + "\u0003\u0004";
	}

	/** Następna ramka wagi nadającej bez przerwy; pusta, gdy waga milczy. */
	private String stream() {
		String state = pan();
		boolean stable = !state.startsWith("unstable");
		if (state.equals("off")) {
			return "";
		} else if (scale.equals("Digi_Type_A")) {
			String mass = field(state, "%07.3f", weight(state), 7);
			return "0" + (stable && !mass.startsWith("--") ? "2" : "0") + "0" + mass + "\r\n";
		} else if (scale.equals("DS860")) {
			return stable ? "\n" + field(state, "%05.0f", weight(state) * 1000, 5) + "  g      \u0003" : "";
		} else if (scale.equals("ElzabPrima")) {
			return "\u001b" + statusSignMass(state) + "\r\n";
		}
		return "";
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;
import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Waga CAT17. Jej protokołu nie opisuje żaden plik programu, więc waga nie daje odczytu:
 * pollWeight zwraca null, a odczyt na żądanie kończy się błędem komunikacji. Słuchaczy
 * odpytuje wątek ScaleReadThread.
 */
class Cat17Scale implements Scale {

	ISerialPort serialPort = null;
	Logger logger = null;
	List listeners = Collections.synchronizedList(new ArrayList());
	private ScaleReadThread scaleThread = null;

	Cat17Scale(Settings settings, ISerialPort serialPort, Logger logger) throws ScaleException {
		this.serialPort = serialPort;
		this.logger = logger;
		scaleThread = new ScaleReadThread(this);
	}

	/** Masa z wagi; null, gdy waga jej nie podała. */
	INumber pollWeight() {
		return null;
	}

	@SneakyThrows
	public INumber read() {
		INumber number = pollWeight();
		if (number == null) {
			throw new ScaleException("Waga nie odpowiada lub odpowiada nieprawidłowo", ScaleError.COMMUNICATION_ERROR);
		}
		return number;
	}

	public void addListener(ScaleListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		scaleThread.setPaused(false);
	}

	public void removeListener(ScaleListener listener) {
		listeners.remove(listener);
		if (listeners.size() == 0) {
			scaleThread.setPaused(true);
		}
	}

	public void close() {
		scaleThread.shutdown();
		if (serialPort.isOpen()) {
			serialPort.close();
		}
	}
}

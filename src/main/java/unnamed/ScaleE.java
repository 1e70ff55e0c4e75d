package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/** Waga fabryki ScaleFactory, której protokołu nie opisuje żaden plik programu: działa jak brak wagi. */
class ScaleE extends DummyScale {

	ScaleE(Settings settings, ISerialPort serialPort, Logger logger) {
	}
}

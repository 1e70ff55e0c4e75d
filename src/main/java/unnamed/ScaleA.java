package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/** Waga fabryki ScaleFactory, której protokołu nie opisuje żaden plik programu: działa jak brak wagi. */
class ScaleA extends DummyScale {

	ScaleA(Settings settings, ISerialPort serialPort) {
	}
}

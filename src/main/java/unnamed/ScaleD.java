package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

/** Waga fabryki ScaleFactory, której protokołu nie opisuje żaden plik programu: działa jak brak wagi. */
class ScaleD extends DummyScale {

	ScaleD(Settings settings, ISerialPort serialPort) {
	}
}

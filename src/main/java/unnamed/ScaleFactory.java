/*
 * Static constructors for the Scale implementations, so callers work only with the Scale
 * interface. The methods that declare ScaleException wrap constructors that can fail; the
 * Cat27Scale and DigiTypeAScale constructors open the serial port and start a reading thread at
 * once, so the returned scale needs close(). Ds860Scale and ElzabPrimaScale only store their
 * settings and open the port on the first read().
 */
package unnamed;

import pl.com.galnolix.serialport.ISerialPort;

public class ScaleFactory {

	static public Scale createDummyScale() {
		return new DummyScale();
	}

	static public Scale createScaleA(Settings settings, ISerialPort serialPort) {
		return new ScaleA(settings, serialPort);
	}

	static public Scale createElzabPrimaScale(Settings settings, ISerialPort serialPort, boolean waitForStable) {
		return new ElzabPrimaScale(settings, serialPort, waitForStable);
	}


	static public Scale createScaleB(Settings settings, ISerialPort serialPort) {
		return new ScaleB(settings, serialPort);
	}

	static public Scale createCat17Scale(Settings settings, ISerialPort serialPort, Logger logger) throws ScaleException {
		return new Cat17Scale(settings, serialPort, logger);
	}

	static public Scale createCat27Scale(Settings settings, ISerialPort serialPort, Logger logger) throws ScaleException {
		return new Cat27Scale(settings, serialPort, logger);
	}

	static public Scale createDs860Scale(Settings settings, ISerialPort serialPort, Logger logger) {
		return new Ds860Scale(settings, serialPort, logger);
	}

	static public Scale createScaleD(Settings settings, ISerialPort serialPort, Logger logger) {
		return new ScaleD(settings, serialPort);
	}

	static public Scale createScaleE(Settings settings, ISerialPort serialPort, Logger logger) {
		return new ScaleE(settings, serialPort, logger);
	}

    static public Scale createDigiTypeAScale(Settings settings, ISerialPort serialPort, Logger logger) throws ScaleException {
        return new DigiTypeAScale(settings, serialPort, logger);
    }
}

/*
 * Reads a serial-port scale without polling it: readFrame writes nothing and parses one frame made
 * of a 3-byte header, 7 bytes of weight text and a 2- or 3-byte trailer. It returns
 * notStabilizedValue or unfinishedValue when status bits in the header call for it. The
 * constructor opens the port and starts a DigiTypeAScaleThread that turns stable frames into
 * listener events, while read() pauses that thread and calls readFrame itself for up to 5 s.
 * Because readFrame is synchronized, read() and the thread take turns on the port.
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

class DigiTypeAScale implements Scale {

    // wartości zastępcze: waga nieustabilizowana / pomiar niezakończony
    final INumber notStabilizedValue = TNumbersFactory.createNumber("9876");
    final INumber unfinishedValue = TNumbersFactory.createNumber("6789");

    private static String CONNECT_STRING_KEY = "Digi_Type_A_ConnectString";
    /**
     * Setting key for zeroVerify; its default here is false, which replaces the field's initial
     * true.
     */
    private static String ZERO_VERIFY_KEY = "Digi_Type_A_Zero_Verify";
    private static String DEFAULT_CONNECT_STRING = "Port:COM1|Speed:BR__9600|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8";
    private String connectString = "";

    ISerialPort serialPort = null;
    /**
     * When true, DigiTypeAScaleThread reports at most one weight until it reads a zero.
     */
    boolean zeroVerify = true;
    private Settings settings = null;
    List listeners = Collections.synchronizedList(new ArrayList());
    private DigiTypeAScaleThread scaleThread = null;
    private Logger logger = null;

    DigiTypeAScale(Settings settings, ISerialPort serialPort, Logger logger) throws ScaleException {

        this.settings = settings;
        this.serialPort = serialPort;
        this.logger = logger;
        this.connectString = this.settings.get(CONNECT_STRING_KEY, DEFAULT_CONNECT_STRING);
        this.zeroVerify = this.settings.get(ZERO_VERIFY_KEY, false);

        // Opening happens before the thread starts, and a failure throws before any thread exists.
        openPort();

        // uruchomienie wątku pomiarów
        scaleThread = new DigiTypeAScaleThread(this);
        scaleThread.setName("TPosScaleDigiTypeA.TScaleThread");
        scaleThread.start();

    }

    /**
     * Pauses the thread, then calls readFrame every 100 ms until it returns a non-zero value that
     * is neither marker, or until 5000 ms pass; after that the last value read decides the
     * outcome. Example: a pan that stays unsettled ends on notStabilizedValue and throws
     * MEASUREMENT_NOT_FINISHED; a pan that stays empty throws SCALE_IS_EMPTY; null throws
     * COMMUNICATION_ERROR.
     */
    @Override
    @SneakyThrows
    public INumber read() {
        INumber number = null;
        try {
            scaleThread.pause();

            long t = System.currentTimeMillis();

            t = System.currentTimeMillis();
            do {
                number = readFrame();
                // Zero and both markers keep the loop going, and they become errors only once the
                // deadline has passed.
                if (number != null && !number.isZero() && number.compareTo(notStabilizedValue) != 0 && number.compareTo(unfinishedValue) != 0) {
                    break;
                }
                StringUtils.sleep(100);
            } while ((System.currentTimeMillis() - t) < 5000);

            scaleThread.resumeReading();

            if (number == null) { // błąd komunikacji
                throw new ScaleException("Waga nie odpowiada lub odpowiada nieprawidłowo", ScaleError.COMMUNICATION_ERROR);
            }
            if (number.isZero()) {
                throw new ScaleException("Zerowa masa", ScaleError.SCALE_IS_EMPTY);
            }
            if (number.compareTo(notStabilizedValue) == 0) {
                throw new ScaleException("Waga nie jest ustabilizowana", ScaleError.MEASUREMENT_NOT_FINISHED);
            }
            if (number.compareTo(unfinishedValue) == 0) {
                throw new ScaleException("", ScaleError.MEASUREMENT_NOT_FINISHED);
            }
        } finally {
            scaleThread.resumeReading();
        }
        return number;
    }

    /**
     * Reads the frame in three parts and returns null if any part comes back short; a port error
     * is printed and also gives null, never an exception. The header bits override the parsed
     * weight, so a frame whose text fails to parse still yields a marker when B is set or S is
     * clear, and null otherwise.
     */
    synchronized final INumber readFrame() {
        INumber number = null;
        byte[] buffer;

        try {
            buffer = this.serialPort.read(3);
            if (this.serialPort.getReadCount() != 3) {
                return null;
            }
            // Bit 0 of byte 0 selects a 3-byte trailer instead of a 2-byte one, bit 1 of byte 1
            // must be set for the weight to be kept, and bit 2 of byte 1 forces unfinishedValue.
            // Example: byte 1 = 0x02 keeps the weight, 0x00 gives notStabilizedValue, and 0x06
            // gives unfinishedValue because B is tested first.
            boolean ZZ = (buffer[0] & 1) != 0;
            boolean S = (buffer[1] & 2) != 0;
            boolean B = (buffer[1] & 4) != 0;
            buffer = this.serialPort.read(7);
            if (this.serialPort.getReadCount() != 7) {
                return null;
            }
            // Trailer bytes are read and discarded so the next call starts at the following
            // header.
            if (ZZ) {
                this.serialPort.read(3);
                if (this.serialPort.getReadCount() != 3) {
                    return null;
                }
            } else {
                this.serialPort.read(2);
                if (this.serialPort.getReadCount() != 2) {
                    return null;
                }
            }
            try {
                number = TNumbersFactory.createNumber(StringUtils.toText(buffer));
            } catch (NumberFormatException ex) {
            }
            if (B) {
                number = unfinishedValue;
            } else if (!S) {
                number = notStabilizedValue;
            }
        } catch (ESerialPortException ex) {
            ex.printStackTrace();
        }
        return number;
    }

    /**
     * The first listener resumes the thread; a listener already present is not added twice.
     */
    @Override
    public void addListener(ScaleListener listener) {
        if (listeners.size() == 0) { // uruchom wątek komunikacji z portem
            scaleThread.resumeReading();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing the last listener pauses the thread.
     */
    @Override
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
     * Opens the port and sets a 200 ms timeout only when the port is not already open.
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
     * Shuts the thread down before closing the port; a second call skips the thread.
     */
    @Override
    public void close() {
        if (scaleThread != null) {
            scaleThread.shutdown();
            scaleThread = null;
        }

        if (serialPort != null && serialPort.isOpen()) {
            serialPort.close();
        }
    }
}

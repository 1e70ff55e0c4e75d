/*
 * A background loop that calls DigiTypeAScale.readFrame about every 100 ms and passes a weight to
 * the owner's listeners only after the same value has come back six times in a row. shutdown,
 * pause and resumeReading set volatile flags that run() checks on each pass; resumeReading also
 * makes an empty write to the port and ignores any error. A zero reading resets all tracking
 * state, so the same weight can be reported again after the pan has been emptied.
 */
package unnamed;

import java.util.List;

import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.utilities.numbers.INumber;

class DigiTypeAScaleThread extends Thread {

	private volatile boolean running = true;
    private volatile boolean paused = false;
    private INumber lastNumber = null;
    /**
     * Counts repeats after the first matching reading: readings A,A,A,A,A,A give 0,1,2,3,4,5, so A
     * is sent on the sixth.
     */
    private int stableCount = 0;
    private INumber lastSent = null;
    /**
     * Becomes false after a report and true again on a zero reading; when zeroVerify is on, it
     * blocks every report until that reset.
     */
    private boolean firstSend = true;

    final DigiTypeAScale owner;

	DigiTypeAScaleThread(DigiTypeAScale owner) {
		super();
		this.owner = owner;
	}

	public synchronized void shutdown() {
		running = false;
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resumeReading() {
		try {
			owner.serialPort.write(new byte[0], true);
		} catch (ESerialPortException e) {}
		paused = false;
	}

	public void run() {

		INumber number;

		while (running) {
			while (paused && running) {
				StringUtils.sleep(100);
			}
			StringUtils.sleep(100);
			number = owner.readFrame();
			if (number != null) {
				if (number.isZero()) {
					firstSend = true;
					lastSent = null;
					lastNumber = null;
					stableCount = 0;
					continue;
				}
				if (lastNumber != null && lastNumber.compareTo(number) == 0) {
                    stableCount++;
                } else {
                    stableCount = 0;
                }
				lastNumber = number;
				if (stableCount < 5) {
					continue;
				}
				if (number.compareTo(owner.unfinishedValue) == 0 || number.compareTo(owner.notStabilizedValue) == 0) {
					continue;
				}
				if (lastSent != null && lastSent.compareTo(number) == 0) {
					continue;
				}
				if (!firstSend && owner.zeroVerify) {
					continue;
				}
				for (ScaleListener listener : (List<ScaleListener>) owner.listeners) {
					listener.onNumber(number);
				}
				lastSent = number;
				firstSend = false;
			}
		}
	}
}

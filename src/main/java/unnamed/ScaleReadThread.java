/*
 * Background poller for Cat17Scale: the constructor names and starts the thread itself in the
 * paused state. While unpaused, run() calls owner.pollWeight about every 50 ms and hands each
 * non-null result to every listener. The flags are read and written only through synchronized
 * methods, so changes made from other threads are seen. Leaving the paused state also makes an
 * empty write to the owner's port, and any error from it is ignored.
 */
package unnamed;

import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ScaleReadThread extends Thread {

	private boolean stopped = false;
	private boolean paused = true;

	final Cat17Scale owner;

	ScaleReadThread(Cat17Scale owner) {
		super();
		this.owner = owner;
		setName("TPosScaleCAT17.TComThread");
		start();
	}

	public synchronized void shutdown() {
		stopped = true;
	}

	private synchronized boolean isStopped() {
		return stopped;
	}

	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			try {
				owner.serialPort.write(new byte[0], true);
			} catch (ESerialPortException e) {}
		}
	}

	private synchronized boolean isPaused() {
		return paused;
	}

	public void run() {

		while (!isStopped()) {
			if (isPaused()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					owner.logger.log(Level.WARNING, "Przerwany wątek");
				}
			} else {
				INumber number;

				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
					owner.logger.log(Level.WARNING, "Przerwany wątek");
				}
				if ((number = owner.pollWeight()) != null) {
					for (ScaleListener listener : (List<ScaleListener>) owner.listeners) {
						listener.onNumber(TNumbersFactory.createNumber(number));
					}
				}
				// Checked again after each poll, so a shutdown during a slow poll ends the loop
				// without another sleep.
				if(isStopped()) {
					return;
				}
			}
		}
	}
}

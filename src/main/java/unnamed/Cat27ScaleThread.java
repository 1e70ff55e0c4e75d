package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Wątek ważenia ciągłego wagi CAT27: co 100 ms odpytuje wagę i podaje słuchaczom każdą nową
 * stabilną masę (tej samej dwa razy z rzędu nie podaje; pusta szalka albo błąd zaczyna od nowa).
 */
class Cat27ScaleThread extends Thread {

	private volatile boolean running = true;
	private volatile boolean paused = true;
	private INumber lastSent = null;

	final Cat27Scale owner;

	Cat27ScaleThread(Cat27Scale owner) {
		super();
		this.owner = owner;
	}

	public void shutdown() {
		running = false;
	}

	public void pause() {
		paused = true;
	}

	public void resumeReading() {
		paused = false;
	}

	public void run() {
		while (running) {
			StringUtils.sleep(100);
			if (paused || !running) {
				continue;
			}
			try {
				INumber number = owner.readFrame(true);
				if (number != null && (lastSent == null || lastSent.compareTo(number) != 0)) {
					for (ScaleListener listener : (List<ScaleListener>) owner.listeners) {
						listener.onNumber(number);
					}
					lastSent = number;
				}
			} catch (ScaleException ex) {
				lastSent = null;
			}
		}
	}
}

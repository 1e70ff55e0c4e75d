package unnamed;

import lombok.SneakyThrows;
import pl.com.galnolix.utilities.numbers.INumber;

/** Brak wagi: odczyt kończy się błędem, słuchacze nie dostają mas. */
class DummyScale implements Scale {

	@SneakyThrows
	public INumber read() {
		throw new ScaleException("Brak wagi", ScaleError.COMMUNICATION_ERROR);
	}

	public void addListener(ScaleListener listener) {
	}

	public void removeListener(ScaleListener listener) {
	}

	public void close() {
	}
}

package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Waga: odczyt masy na żądanie (w kg) i słuchacze ważenia ciągłego. */
public interface Scale {

	/** Masa na szalce; błąd wagi to ScaleException. */
	INumber read();

	/** Słuchacz dostaje każdą nową masę położoną na szalce. */
	void addListener(ScaleListener listener);

	void removeListener(ScaleListener listener);

	void close();
}

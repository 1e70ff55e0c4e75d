package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Odbiorca mas z wagi przy ważeniu ciągłym. */
public interface ScaleListener {

	void onNumber(INumber number);
}

package unnamed;

/** Rodzaj błędu wagi. */
public enum ScaleError {
	COMMUNICATION_ERROR,
	SCALE_IS_EMPTY,
	MEASUREMENT_NOT_FINISHED,
	OTHER
}

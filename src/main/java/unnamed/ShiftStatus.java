/*
 * Numeric shift status codes; fromValue maps any code not listed, such as 1 or 3, to st99_Unknown.
 */
package unnamed;

public enum ShiftStatus {
	st00_Open(0), st02_Locked(2), st04_DayClosed(4), st99_Unknown(99);
	
	final int value;

	private ShiftStatus(int value) {
		this.value = value;
	}

	public static ShiftStatus fromValue(int value) {
		for (ShiftStatus e: values()) {
			if (e.value == value) return e;
		}
		return st99_Unknown;
	}
	
	public int getValue() { return this.value; }
}

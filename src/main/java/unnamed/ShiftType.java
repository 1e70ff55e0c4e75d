/*
 * Numeric shift type codes; fromValue maps any code not listed to tp99_Unknown.
 */
package unnamed;

public enum ShiftType {
	tp00_Cashier(0), tp01_CashierOffline(1), tp02_Supervisor(2), tp03_Manager(3), tp04_Service(4), tp99_Unknown(99);

	final int value;

	private ShiftType(int value) {
		this.value = value;
	}

	public static ShiftType fromValue(int value) {
		for (ShiftType e: values()) {
			if (e.value == value) return e;
		}
		return tp99_Unknown;
	}
}

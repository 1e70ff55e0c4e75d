/*
 * Numeric operator type codes; fromValue maps an unknown code to Cashier instead of failing.
 */
package unnamed;

public enum OperatorType {
	Cashier(0), Supervisor(1), Manager(2), Service(3);

	final int value;

	private OperatorType(int value) {
		this.value = value;
	}

	static OperatorType fromValue(int value) {
		for (OperatorType e : values()) {
			if (e.value == value) return e;
		}
		return Cashier;
	}

	public int getValue() {
		return this.value;
	}
}

/*
 * Builds two lookup tables, run once when the class is initialized, that turn an enum constant's
 * ordinal into a small fixed number, so code can branch on ValueType or FormField by array lookup
 * no matter how the enum orders its constants. For example, the code reads
 * discountTypeSwitchMap[RATE.ordinal()] and gets 2.
 */
package unnamed;

class EnumSwitchMaps3 {

	static final int[] discountTypeSwitchMap;
	static {
		// Sized from the enum's current constant count, and any slot never assigned stays 0,
		// unlike every assigned number.
		discountTypeSwitchMap = new int[ValueType.values().length];
		// Each assignment has its own try so that a constant absent at run time skips only its own
		// slot, leaving it 0.
		try {
			discountTypeSwitchMap[ValueType.NONE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) { }
		try {
			discountTypeSwitchMap[ValueType.RATE.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			discountTypeSwitchMap[ValueType.VALUE.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
	}

	static final int[] formFieldSwitchMap;
	static {
		// Same scheme for FormField, numbering eight constants 1 to 8 in the order listed.
		formFieldSwitchMap = new int[FormField.values().length];
		try {
			formFieldSwitchMap[FormField.CUSTOMER_CARD.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			formFieldSwitchMap[FormField.LS_POINTS.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			formFieldSwitchMap[FormField.LS_POINTS_TOTAL.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			formFieldSwitchMap[FormField.NIP_NUMBER.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			formFieldSwitchMap[FormField.CAR_LICENSE_PLATE.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			formFieldSwitchMap[FormField.CAR_DRIVER_NAME.ordinal()] = 6;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			formFieldSwitchMap[FormField.CAR_MILEAGE.ordinal()] = 7;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			formFieldSwitchMap[FormField.BDO_NUMBER.ordinal()] = 8;
		} catch (NoSuchFieldError ignored) {
		}
	}
}

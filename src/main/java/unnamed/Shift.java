/*
 * An immutable record of one operator's shift, read from and written to a DataRecord.
 */
package unnamed;

/**
 * Identyfikuje zmianę kasjera.
 */
public class Shift {

	public final int operatorId;
	public final int shiftId;
	public final String externalId;
	public final DateValue shiftStart;
	public final DateValue shiftStop;
	public final ShiftStatus status;
	public final ShiftType type;

	public Shift(DataRecord pb) {
		this.operatorId = pb.getInt("OperatorId").intValue();
		this.shiftId = pb.getInt("ShiftId").intValue();
		this.shiftStart = DateUtils.toDateValue(pb.getDate("ShiftStart"));
		// A null ShiftStop stays null, and toData then omits that key.
		this.shiftStop = (pb.getDate("ShiftStop") != null ? DateUtils.toDateValue(pb.getDate("ShiftStop")) : null);
		// Unknown status or type codes map to st99_Unknown and tp99_Unknown.
		this.status = ShiftStatus.fromValue(pb.getInt("ShiftStatus").intValue());
		this.type = ShiftType.fromValue(pb.getInt("Type").intValue());
		String em = pb.getString("ExternalId");
		this.externalId = (em != null ? em : "");
	}

	/**
	 * A placeholder shift with ids of -1, unknown status and type, and empty dates from
	 * DateUtils.empty.
	 */
	public Shift() {
		this.operatorId = -1;
		this.shiftId = -1;
		this.shiftStart = DateUtils.empty();
		this.shiftStop = DateUtils.empty();
		this.status = ShiftStatus.st99_Unknown;
		this.type = ShiftType.tp99_Unknown;
		this.externalId = "";
	}

	public DataRecord toData() {
		DataMapBuilder pb = new DataMapBuilder();

		pb.put("OperatorId", Integer.valueOf(this.operatorId));
		pb.put("ShiftId", Integer.valueOf(this.shiftId));
		pb.put("ShiftStart", this.shiftStart.getDate());
		if (this.shiftStop != null)
			pb.put("ShiftStop", this.shiftStop.getDate());
		pb.put("ShiftStatus", Integer.valueOf(this.status.value));
		pb.put("Type", Integer.valueOf(this.type.value));
		pb.put("ExternalId", this.externalId);

		return pb;
	}

}

/*
 * Holds a till operator's identity, login data, activity flag and type. It is built either with
 * placeholder defaults or from a DataRecord, and it is written back to a DataRecord. The record
 * constructor fills in defaults for absent keys and normalises names, so a record-built operator
 * always has a non-empty first or family name. copy and clone return a shallow field copy.
 */
package unnamed;

public class Operator implements Cloneable {

	private Integer operatorId;
	private Integer profileId;
	private Integer number;
	private String firstName;
	private String familyName;
	private String loginName;
	private String password;
	private String idCardCode;
	private Boolean active;
	private String externalId;
	private String description;
	private Integer billerReceiptCount;
	private OperatorType type;

	/**
	 * The default operator has -1 for its ids and number, empty strings, active true and type
	 * Cashier. billerReceiptCount and externalId stay null.
	 */
	public Operator() {
		this.operatorId = Integer.valueOf(-1);
		this.profileId = Integer.valueOf(-1);
		this.number = Integer.valueOf(-1);
		this.firstName = "";
		this.familyName = "";
		this.loginName = "";
		this.password = "";
		this.idCardCode = "";
		this.active = Boolean.valueOf(true);
		this.description = "";
		this.type = OperatorType.Cashier;
	}

	/**
	 * Pola nieobecne w rekordzie dostaja wartosci domyslne.
	 */
	public Operator(DataRecord pb) {
		// Absent ids and number become null, which getOperatorId reports as -1. An absent password
		// or external id stays null rather than empty.
		if (pb.hasField("OperatorId"))
			this.operatorId = pb.getInt("OperatorId");
		else
			this.operatorId = null;
		if (pb.hasField("ProfileId"))
			this.profileId = pb.getInt("ProfileId");
		else
			this.profileId = null;
		if (pb.hasField("IsActive"))
			this.active = pb.getBoolean("IsActive");
		else
			this.active = Boolean.valueOf(true);
		if (pb.hasField("Number"))
			this.number = pb.getInt("Number");
		else
			this.number = null;
		if (pb.hasField("FirstName"))
			this.firstName = pb.getString("FirstName");
		else
			this.firstName = "";
		if (pb.hasField("FamilyName"))
			this.familyName = pb.getString("FamilyName");
		else
			this.familyName = "";
		if (pb.hasField("LoginName"))
			this.loginName = pb.getString("LoginName");
		else
			this.loginName = "";
		if (pb.hasField("Password"))
			this.password = pb.getString("Password");
		else
			this.password = null;
		if (pb.hasField("IdCardCode"))
			this.idCardCode = pb.getString("IdCardCode");
		else
			this.idCardCode = "";

		// A present but null IdCardCode also becomes an empty string.
		if (this.idCardCode == null)
			this.idCardCode = "";
		if (pb.hasField("Description"))
			this.description = pb.getString("Description");
		else
			this.description = "";
		if (pb.hasField("BillerReceiptCount"))
			this.billerReceiptCount = pb.getInt("BillerReceiptCount");
		else
			this.billerReceiptCount = null;
		if (pb.hasField("ExternalId"))
			this.externalId = pb.getString("ExternalId");
		else
			this.externalId = null;
		// An unknown type code falls back to Cashier through OperatorType.fromValue.
		if (pb.hasField("Type"))
			this.type = OperatorType.fromValue(pb.getInt("Type").intValue());
		else {
			this.type = OperatorType.Cashier;
		}

		if (this.familyName == null)
			this.familyName = "";
		if (this.firstName == null)
			this.firstName = "";
		// Example: a record with neither first nor family name gets the family name "-".
		if ((this.familyName.isEmpty()) && (this.firstName.isEmpty()))
			this.familyName = "-";
	}

	public int getOperatorId() {
		// A record without OperatorId gives -1, as the default constructor does.
		return this.operatorId == null ? -1 : this.operatorId.intValue();
	}

	public String getFullName() {
		return StringUtils.join(new String[] { this.firstName, this.familyName });
	}

	public String toString() {
		return "[" + String.valueOf(getOperatorId()) + "] " + getFullName();
	}

	/**
	 * Object.clone copies fields shallowly. The fields are Integers, Booleans, Strings and an enum
	 * constant, all of them immutable.
	 */
	public Operator copy() {
		Operator copy = null;
		try {
			copy = (Operator) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}

	/**
	 * Some values go out under two keys: number as CashierNumber and Number, login as Identifier
	 * and LoginName, and password as EncodedPassword and Password. IsDeleted is written as the
	 * negation of active.
	 */
	public DataRecord toData() {
		DataMapBuilder pb = new DataMapBuilder();

		pb.put("OperatorId", this.operatorId);
		pb.put("ProfileId", this.profileId);
		pb.put("IsActive", this.active);
		pb.put("IsDeleted", Boolean.valueOf(!this.active.booleanValue()));
		pb.put("Identifier", this.loginName);
		pb.put("guid", "");
		pb.put("EncodedPassword", this.password);
		pb.put("FamilyName", this.familyName);
		pb.put("CashierNumber", this.number);
		pb.put("IdCardCode", this.idCardCode);
		pb.put("IsCarDriver", Boolean.valueOf(false));

		pb.put("Number", this.number);
		pb.put("FirstName", this.firstName);
		pb.put("LoginName", this.loginName);
		pb.put("Password", this.password);
		pb.put("Description", this.description);
		pb.put("BillerReceiptCount", this.billerReceiptCount);
		pb.put("ExternalId", this.externalId);
		pb.put("Type", Integer.valueOf(this.type.getValue()));

		return pb;
	}

	public Object clone() {
		return copy();
	}

}

/*
 * Holds a unit of measure (id, name, decimal precision, active flag, external id). The constructor
 * reads it from a DataRecord key by key, using a default for each missing key, and toBundle writes
 * it back to a record. copy and clone both give a field-by-field duplicate.
 */
package unnamed;

public class UnitName implements Cloneable {
    private boolean active;
    private String externalId;
    private int unitNameId;
    private String name;
    private int precision;

    /**
     * Defaults for absent keys match the no-argument constructor: id -1, empty name, precision -3,
     * active true, empty external id.
     */
    public UnitName(DataRecord dataRecord) {
        if (dataRecord.hasKey("UnitNameId")) {
            this.unitNameId = dataRecord.getInteger("UnitNameId").intValue();
        } else {
            this.unitNameId = -1;
        }
        if (dataRecord.hasKey("Name")) {
            this.name = dataRecord.getString("Name");
        } else {
            this.name = "";
        }
        if (dataRecord.hasKey("Precission")) {
            int intValue = dataRecord.getInteger("Precission").intValue();
            switch (intValue) {
                case 1:
                case 2:
                case 3:
                    this.precision = -3;
                    break;
                default:
                    break;
            }
            this.precision = intValue;
        } else {
            this.precision = -3;
        }
        if (dataRecord.hasKey("IsActive")) {
            this.active = dataRecord.getBoolean("IsActive");
        } else {
            this.active = true;
        }
        if (dataRecord.hasKey("ExternalId")) {
            this.externalId = dataRecord.getString("ExternalId");
        } else {
            this.externalId = "";
        }
    }

    public UnitName() {
        this.unitNameId = -1;
        this.name = "";
        this.precision = -3;
        this.active = true;
        this.externalId = "";
    }

    /** Liczba miejsc po przecinku ilości w tej jednostce. */
    public int getPrecision() {
        return precision;
    }

    /** Ilość całkowita (bez miejsc po przecinku) albo z ułamkiem. */
    public QuantityType getType() {
        // Only a precision of exactly 0 is INTEGRAL; the default -3, like any other value, gives
        // FRACTIONAL.
        return precision == 0 ? QuantityType.INTEGRAL : QuantityType.FRACTIONAL;
    }

    public String toString() {
        return this.name + "[" + this.unitNameId + "]";
    }

    public UnitName copy() {
        try {
            // Object.clone copies each field, so the String fields end up shared with the
            // original. This class implements Cloneable, so this call does not reach the catch
            // branch.
            return (UnitName) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public DataRecord toBundle() {
        DataMapBuilder dataMapBuilder = new DataMapBuilder();
        dataMapBuilder.put("UnitNameId", Integer.valueOf(this.unitNameId));
        dataMapBuilder.put("ExternalId", this.externalId);
        dataMapBuilder.put("IsActive", Boolean.valueOf(this.active));
        dataMapBuilder.put("Name", this.name);
        // All other precision values, including the default -3 and 0, are written unchanged.
        int i = this.precision;
        // precision codes 99 and 98 are stored as 1 and 2
        if (i == 99) {
            dataMapBuilder.put("Precission", 1);
        } else if (i == 98) {
            dataMapBuilder.put("Precission", 2);
        } else {
            dataMapBuilder.put("Precission", Integer.valueOf(this.precision));
        }
        return dataMapBuilder;
    }

    @Override // java.lang.Object
    public Object clone() {
        // Delegates to copy, so it returns a UnitName despite the Object return type.
        return copy();
    }

    /** Nazwa jednostki, np. "kg". */
    public String getName() {
        return name;
    }
}

/*
 * Maps an integer type code to one of four set kinds, each a fixed pair of obligatory and
 * multi-select flags. Code 0 means obligatory and multi-select, 1 means neither, 2 means
 * obligatory but single-select, and 3 means multi-select but optional.
 */
package unnamed;

public enum GastroSetType {

    v0_MANY_OBLIG(0),
    v1_ONE(1),
    v2_ONE_OBLIG(2),
    v3_MANY(3);

    private final int code;

    GastroSetType(int code) {
        this.code = code;
    }

    /**
     * Searches values() for a matching code, and any code that does not match falls back to
     * v0_MANY_OBLIG; for example, fromCode(9) gives an obligatory multi-select type.
     */
    static GastroSetType fromCode(int code) {
        for (GastroSetType type : GastroSetType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return v0_MANY_OBLIG;
    }

    public boolean isObligatory() {
        switch (this) {
            case v0_MANY_OBLIG:
                return true;
            case v1_ONE:
                return false;
            case v2_ONE_OBLIG:
                return true;
            case v3_MANY:
                return false;
            // All four constants are handled above, so these defaults apply only to constants
            // added later.
            default:
                return true;
        }
    }

    public boolean isMultiSelected() {
        switch (this) {
            case v0_MANY_OBLIG:
                return true;
            case v1_ONE:
                return false;
            case v2_ONE_OBLIG:
                return false;
            case v3_MANY:
                return true;
            default:
                return true;
        }
    }
}

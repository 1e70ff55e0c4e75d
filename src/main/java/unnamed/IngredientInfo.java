package unnamed;

/** Składnik receptury. */
public interface IngredientInfo {

    String getName();

    Currency getKey();

    boolean isService();

    boolean isExcluded();

    /** Składnik wyłączony z receptury (jak isExcluded). */
    default boolean isDisabled() {
        return isExcluded();
    }

    /** Składnik usługowy, bez stanu (jak isService). */
    default boolean isOptional() {
        return isService();
    }

    /** Towar składnika (jak getKey). */
    default Currency getProductId() {
        return getKey();
    }
}

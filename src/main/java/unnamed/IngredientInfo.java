package unnamed;

/** Składnik receptury. */
public interface IngredientInfo {

    String getName();

    Currency getKey();

    boolean isService();

    boolean isExcluded();
}

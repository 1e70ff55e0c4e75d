package unnamed;

/** Domyślne źródło ilości edytora pozycji (wagi i partie); to samo co QuantityPrompt. */
public interface QuantityInput extends QuantityPrompt {
}

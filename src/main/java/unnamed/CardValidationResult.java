package unnamed;

/** Wynik walidacji karty po numerze i rodzaju. */
public class CardValidationResult extends OperationResult {
}

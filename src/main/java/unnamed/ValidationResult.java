/*
 * Holds one card validation status; hasStatus compares it with == against the expected status, so
 * a null status matches only a null expected value.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.ValidationStatus;

/** Wynik walidacji karty: jej status. */
public class ValidationResult {

    private final ValidationStatus status;

    public ValidationResult(ValidationStatus status) {
        this.status = status;
    }

    public boolean hasStatus(ValidationStatus expected) {
        return status == expected;
    }
}

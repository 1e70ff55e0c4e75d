/*
 * Describes a rule through a code, name and description, a Currency-typed policy and MessageType
 * options.
 */
package unnamed;

public interface DiscountRuleInfo {
    Currency getPolicy();

    String getCode();

    String getName();

    String getDescription();

    MessageType getOptions();
}

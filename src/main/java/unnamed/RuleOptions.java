/*
 * Option set with tag strings and strict, required and enabled flags.
 */
package unnamed;

public interface RuleOptions {
    String[] getTags();
    boolean isStrict();
    boolean isRequired();

    boolean isEnabled();
}

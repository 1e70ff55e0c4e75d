/*
 * A name with a setter, plus an enabled flag; ItemGroup and LabeledList extend it.
 */
package unnamed;

public interface Labeled {
    String getName();

    void setName(String name);

    boolean isEnabled();
}

/*
 * Single shared factory for progress dialogs. create builds each ProgressDialog from its title
 * alone.
 */
package unnamed;

/** Tworzy okna postępu czynności. */
public class ProgressDialogs {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final ProgressDialogs INSTANCE = new ProgressDialogs();

    public static ProgressDialogs getInstance() {
        return INSTANCE;
    }

    public ProgressDialog create(String title, int maximum, boolean modal, boolean cancelable, boolean indeterminate, boolean visible) {
        return new ProgressDialog(title);
    }
}

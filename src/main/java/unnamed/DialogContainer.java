package unnamed;

import java.awt.Container;

/** Okno, w którym gospodarz pokazuje stronę ({@link ConfigPage}). */
public interface DialogContainer {

    Container getContentPanel();

    void closeDialog();
}

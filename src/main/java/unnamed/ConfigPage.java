package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

/**
 * Strona okna pokazywana przez gospodarza okien ({@link ConfigHost}): gospodarz tworzy okno,
 * woła init z jego kontenerem, a applyChanges przekazuje mu skróty klawiszy strony.
 */
public interface ConfigPage {

    void init(DialogContainer container);

    /** Zamknięcie okna strony; saved mówi, czy zmiany zapisano. */
    void close(boolean saved);

    void refreshHost();

    void applyChanges();

    Component getComponent();

    Component getButtonPanel();

    /** Położenie okna; null: na środku okna głównego. */
    Point getDialogLocation();

    Dimension getDialogSize();

    boolean isClosable();

    boolean isDialogResizable();

    boolean isDialogModal();

    void setHeaderVisible(boolean visible);
}

package unnamed;

/** Panel pokazywany w oknie programu. */
public interface PanelComponent {

    void dispose();
}

package unnamed;

/** Położenie ikony na przycisku względem napisu. */
public enum IconPosition {
    ICON_ON_LEFT
}

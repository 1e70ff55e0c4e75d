/*
 * Holds one line of text to print with its bold, underline and centering flags; every field can be
 * changed after construction.
 */
package unnamed;

/** Wiersz tekstu do wydruku z formatowaniem: pogrubienie, podkreślenie, wyśrodkowanie. */
public class TextLine {

    private String text;
    private boolean bold;
    private boolean underline;
    /**
     * The constructor does not set this, so a new line starts uncentered until setCentered is
     * called.
     */
    private boolean centered = false;

    public TextLine(String text, boolean bold, boolean underline) {
        this.text = text;
        this.bold = bold;
        this.underline = underline;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public String getText() {
        return text;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isCentered() {
        return centered;
    }
}

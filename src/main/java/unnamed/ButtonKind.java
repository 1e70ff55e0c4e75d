/*
 * Names the five dialog buttons that a PaymentView can wire to listeners or show.
 */
package unnamed;

public enum ButtonKind {
    BTN_ACCEPT, BTN_YES, BTN_NO, BTN_CANCEL, BTN_CLOSE
}

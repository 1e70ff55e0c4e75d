package unnamed;

/** Postać komunikatu dla kasjera z reguły promocji: pytanie albo ikona. */
public enum MessageType {
    QUESTION,
    ICON
}

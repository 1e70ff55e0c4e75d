package unnamed;

/** Co podaje wpis pozycji: wartość. */
public enum EntryKind {
    Value
}

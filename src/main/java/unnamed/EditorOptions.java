package unnamed;

/** Opcje edytora dokumentu. */
public class EditorOptions {
}

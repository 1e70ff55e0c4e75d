package unnamed;

/** Wywołania zwrotne edytora dokumentu do okna, które go otworzyło. */
public class EditorCallback {
}

package unnamed;

/** Fabryka dokumentów powiązanych z edytowanym. */
public class DocumentFactory {
}

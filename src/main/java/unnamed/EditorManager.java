package unnamed;

/** Zarządca edytorów list (klientów); lista dostawców dostawy go nie używa (przekazuje się null). */
public interface EditorManager {
}

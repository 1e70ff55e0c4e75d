package unnamed;

/** Składnik zestawu pokazywany przy pozycji. */
public interface SetItemView {
}

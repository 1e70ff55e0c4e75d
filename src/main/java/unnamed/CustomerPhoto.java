package unnamed;

/** Zdjęcie klienta programu lojalnościowego. */
public interface CustomerPhoto extends ItemDetails {
}

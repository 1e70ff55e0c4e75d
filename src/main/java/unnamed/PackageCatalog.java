package unnamed;

/** Katalog opakowań zwrotnych dokumentu. */
public class PackageCatalog {
}

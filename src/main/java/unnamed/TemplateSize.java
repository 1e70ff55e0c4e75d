package unnamed;

/** Rozmiar papieru szablonu graficznego. */
public enum TemplateSize {
    SizeA4,
    Size80mm,
    Size57mm
}

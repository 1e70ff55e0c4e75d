package unnamed;

/** Opis danych szablonu graficznego: tabela źródłowa i rozmiar papieru. */
public class TemplateData {

    private final TableReference table;
    private final TemplateSize size;

    TemplateData(TableReference table, TemplateSize size) {
        this.table = table;
        this.size = size;
    }

    public TemplateData forSize(TemplateSize size) {
        return new TemplateData(table, size);
    }

    public TemplateSize getSize() {
        return size;
    }
}

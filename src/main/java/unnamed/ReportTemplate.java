package unnamed;

/** Szablon graficzny wydruku o danej nazwie, dla danych i rozmiaru papieru. */
public class ReportTemplate {

    private final String name;
    private final TemplateData data;

    public ReportTemplate(String name, TemplateData data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public TemplateData getData() {
        return data;
    }
}

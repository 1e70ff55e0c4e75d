/*
 * Builds template data for a source table, always sized A4; TemplateData.forSize gives a copy with
 * another paper size.
 */
package unnamed;

/** Tworzy opisy danych szablonów graficznych. */
public final class TemplateDataFactory {

    private TemplateDataFactory() {
    }

    public static TemplateData create(boolean header, boolean lines, boolean footer, TableReference table) {
        return new TemplateData(table, TemplateSize.SizeA4);
    }
}

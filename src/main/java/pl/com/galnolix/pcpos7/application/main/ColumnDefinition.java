package pl.com.galnolix.pcpos7.application.main;

/** Sekcja rozliczenia zmiany: rodzaj wiersza (null: zwykły) i etykieta. */
public class ColumnDefinition {

    private final RowType rowType;
    private final String label;

    public ColumnDefinition(RowType rowType, String label) {
        this.rowType = rowType;
        this.label = label;
    }

    public RowType getRowType() {
        return rowType;
    }

    public String getLabel() {
        return label;
    }
}

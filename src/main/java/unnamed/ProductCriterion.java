package unnamed;

/**
 * Kryterium listy towarów (tabela Product): pole, fragment " AND ..." dopisywany do warunku WHERE
 * i jego parametry.
 */
public interface ProductCriterion {

    ProductFilterType getField();

    String getWhereClause();

    QueryParam[] getParameters();
}

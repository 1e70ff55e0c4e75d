/*
 * Runs its query once, in the constructor, to build an ordered list of the ids of products that
 * match all given criteria. Position and id lookups are then answered from that list without
 * touching the database again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lista towarów wybranych kryteriami (ProductFilter) w kolejności nazw: pozycja na liście
 * i identyfikator towaru na tej pozycji.
 */
public class ProductIndex {

    private final ArrayList<Currency> ids = new ArrayList<>();

    public ProductIndex(DbConnectionSource database, ProductCriterion... criteria) {
        // WHERE 1=1 lets each criterion append its own " AND ..." fragment with no special case
        // for the first. With no criteria, every product is listed.
        StringBuilder sql = new StringBuilder("SELECT ProductId FROM Product WHERE 1=1");
        List params = ParamPair.createList();
        for (ProductCriterion criterion : criteria) {
            sql.append(criterion.getWhereClause());
            // Criteria with null parameters add only SQL text. Parameters are appended in
            // criterion order, matching the order of the fragments.
            if (criterion.getParameters() != null) {
                params.addAll(Arrays.asList(criterion.getParameters()));
            }
        }
        DbConnection cn = database.openConnection();
        try {
            // ProductId breaks ties between equal names, so products with the same name always
            // come in the same positions.
            for (DataRecord row : ProductCatalog.rows(cn, sql + " ORDER BY Name, ProductId", params)) {
                ids.add(row.getCurrency("ProductId"));
            }
        } finally {
            cn.close();
        }
    }

    public int size() {
        return ids.size();
    }

    public Currency getProductId(int index) throws InvalidIndexException {
        // Valid positions are 0 to size()-1. With three ids, index 3 or -1 throws.
        if (index < 0 || index >= ids.size()) {
            throw new InvalidIndexException("Brak pozycji " + index + " na liście towarów");
        }
        return ids.get(index);
    }

    public int indexOf(Currency productId) throws InvalidIndexException {
        // Matching uses Currency.equals. A product the criteria did not select throws instead of
        // returning -1.
        int index = ids.indexOf(productId);
        if (index < 0) {
            throw new InvalidIndexException("Towaru " + productId + " nie ma na liście towarów");
        }
        return index;
    }
}

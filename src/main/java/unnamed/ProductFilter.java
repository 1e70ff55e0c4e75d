/*
 * Represents one criterion of a product query. A static factory picks a ProductFilterType and a
 * value. getWhereClause turns it into an SQL fragment starting with " AND " that is appended to a
 * WHERE clause. getParameters supplies named values for the fragment's placeholders. Some types
 * bind their value through a named placeholder, others write it straight into the SQL text; for
 * many of these, getParameters still returns a pair with an empty value.
 */
package unnamed;

import java.util.EnumSet;

/**
 * Filtr listy produktów - dostarcza fragment klauzuli WHERE i parametry
 * zapytania.
 */
public class ProductFilter implements ProductCriterion {

	private final ProductFilterType productField;
	/**
	 * Its type depends on productField: Integer for PRODUCT_ID, String for PRODUCT_ISACTIVE_IN, a
	 * String pair for PRODUCT_BARCODE_BETWEEN, EnumSet of ProductType for the type lists and int
	 * array for unit ids.
	 */
	private final Object value;

	/**
	 * Private, so filters come only from the static factories.
	 */
	private ProductFilter(ProductFilterType productField, Object value) {
		this.productField = productField;
		this.value = value;
	}

	/**
	 * Wybierz produkt o konkretnym id.
	 * @param productId id wybranego produktu
	 * @return obiekt filtra
	 */
	public static ProductCriterion forProductId(int productId) {
		return new ProductFilter(ProductFilterType.PRODUCT_ID, productId);
	}

	/**
	 * Wybierz produkty nie ukryte na panelach
	 * 
	 * @return obiekt filtra
	 */
	public static ProductCriterion forHiddenOnPanels() {
		// The value is unused: the clause for this type has no placeholder.
		return new ProductFilter(ProductFilterType.PRODUCT_ISHIDDENONPANELS, "");
	}
	
	/**
	 * Kryterium wyboru produktów
	 * 
	 * @param active -
	 *            czy wybierać te aktywne
	 * @param inactive -
	 *            czy wybierać te nieaktywne
	 * @return obiekt filtra
	 */
	public static ProductFilter forActiveIn(boolean active, boolean inactive) {		
		// Builds the list written into the SQL. Both flags true gives "0,1," and then "0,1" after
		// the trailing comma is cut; both false gives an empty string.
		StringBuilder sb = new StringBuilder();		
		if(inactive)
			sb.append("0,");		
		if(active)
			sb.append("1,");
		if(sb.toString().endsWith(","))
			sb.deleteCharAt(sb.length()-1);
		return new ProductFilter(ProductFilterType.PRODUCT_ISACTIVE_IN, sb.toString());
	}

	/**
	 * Zwraca typ pola, po którym filtrujemy.
	 */
	@Override
	public ProductFilterType getField() {
		return productField;
	}

	/**
	 * Zwraca kryterium filtrowania, jako jeden z elementów WHERE dla
	 * kwerendy.
	 */
	@Override
	public String getWhereClause() {
		
		switch (productField) {

		case PRODUCT_ID:
			return " AND ProductId=:ProductId";

		case PRODUCT_GROUP_ID:
			return " AND GroupId=:GroupId";

		case PRODUCT_BARCODE:
			return " AND ProductId IN (SELECT ProductId FROM Barcode WHERE Code = :Barcode)";

		case PRODUCT_BARCODE_LIKE:
			return " AND ProductId IN (SELECT ProductId FROM Barcode WHERE Code LIKE :BarcodeLike)";

		case PRODUCT_BARCODE_BETWEEN:
			// Both bounds go through toInt with 0 as fallback and are written into the SQL as
			// numbers; the default barcode is compared after casting to int.
			return " AND CAST(Barcode_DefaultBarcode AS int) BETWEEN " + StringUtils.toInt(((String[])value)[0], 0) + " AND " + StringUtils.toInt(((String[])value)[1], 0);

		case PRODUCT_NAME_LIKE:
			return " AND Name LIKE :Name";

		case PRODUCT_NAME_EQUALS:
			return " AND Name = :NameEquals";

		case PRODUCT_TYPE_IN: {
			// Joins the type values with commas, so a set of types with values 1 and 4 gives " AND
			// ProductType IN(1,4)".
			StringBuilder sb = new StringBuilder();
			for (ProductType t: (EnumSet<ProductType>)value) {
				sb.append(t.getValue());
				sb.append(',');
			}			
			if(sb.toString().endsWith(","))
				sb.deleteCharAt(sb.length()-1);
		return " AND ProductType IN("+sb.toString()+")";
		}
		
		case PRODUCT_TYPE_NOT_IN: {
			StringBuilder sb = new StringBuilder();
			for (ProductType t: (EnumSet<ProductType>)value) {
				sb.append(t.getValue());
				sb.append(',');
			}			
			if(sb.toString().endsWith(","))
				sb.deleteCharAt(sb.length()-1);
		return " AND ProductType NOT IN("+sb.toString()+")";	
		}
		
		case PRODUCT_UNITNAMEID_IN: 
			return " AND UnitNameId IN("+StringUtils.join(",", (int[])value)+")";
			
		case PRODUCT_ISACTIVE_IN:
			// The list built by forActiveIn is inlined as it is; an empty list selects nothing.
			return ((String)value).isEmpty() ? " AND 1=0" : " AND Product.IsActive IN("+(String)value+")";
			
		case PRODUCT_IS_FAVORITE: 
			return " AND Product.Favorite <> 0";

		case PRODUCT_ISHIDDENONPANELS:
			return " AND NOT EXISTS(SELECT * FROM ProductGroup WHERE HiddenOnPanels = 1 AND GroupId = Product.GroupId)";

		case PRODUCT_ISHIDDENONBILLER:
			return " AND NOT EXISTS(SELECT * FROM ProductGroup WHERE HiddenOnBiller = 1 AND GroupId = Product.GroupId)";

		case PRODUCT_ISHIDEONPOS:
			return " AND Product.HideOnPos = 0";
            
        case PRODUCT_EXTERNAL_ID:
        	return " AND Product.ExternalId=:ExternalId";
        	
        case PRODUCT_IS_EXISABLE:
        	// The value is written into the SQL as it stands and is not bound as a parameter.
        	return " AND Product.IsExisable IN("+(String)value+")";

        case PRODUCT_PACKAGE_ID:
            return " AND Product.PackageId=:PackageId";

        default:
			return "";
		}
	}

	@Override
	public QueryParam[] getParameters() {
		
		switch (productField) {

		case PRODUCT_ID:
			return new QueryParam[] {
				ParamPair.of("ProductId", (Integer)value)};

		case PRODUCT_GROUP_ID:
			return new QueryParam[] {
				ParamPair.of("GroupId", (Integer)value)};

		case PRODUCT_BARCODE:
			return new QueryParam[] {
				ParamPair.of("Barcode", (String)value)};

		case PRODUCT_BARCODE_LIKE:
			return new QueryParam[] {
				ParamPair.of("BarcodeLike", (String)value)};

		case PRODUCT_BARCODE_BETWEEN:
			return new QueryParam[] {
				ParamPair.of("StartBarcode", StringUtils.toInt(((String[])value)[0], 0)),
				ParamPair.of("EndBarcode", StringUtils.toInt(((String[])value)[1], 0))};

		case PRODUCT_NAME_LIKE:
			return new QueryParam[] {
				ParamPair.of("Name", (String)value)};

		case PRODUCT_NAME_EQUALS:
			return new QueryParam[] {
				ParamPair.of("NameEquals", (String)value)};

		case PRODUCT_TYPE_IN:
			return new QueryParam[] {
				ParamPair.of("ProductTypeIn", "")};
		
		case PRODUCT_TYPE_NOT_IN:
			return new QueryParam[] {
				ParamPair.of("ProductTypeNotIn", "")};
			
		case PRODUCT_UNITNAMEID_IN:
			return new QueryParam[] {
				ParamPair.of("ProductUnitNameIdIn", "")};

		case PRODUCT_ISACTIVE_IN:
			return new QueryParam[] {
				ParamPair.of("IsActiveIn", "")};
			
		case PRODUCT_IS_FAVORITE: 
			return new QueryParam[] {
				ParamPair.of("Favorite", "")};

		case PRODUCT_ISHIDDENONPANELS:
			return new QueryParam[] {
				ParamPair.of("HiddenOnPanels", "")};

		case PRODUCT_ISHIDDENONBILLER: 
			return new QueryParam[] {
					ParamPair.of("HiddenOnBiller", "")};

		case PRODUCT_ISHIDEONPOS: 
			return new QueryParam[] {
					ParamPair.of("HideOnPos", "")};
			
		case PRODUCT_EXTERNAL_ID:
			return new QueryParam[] {
					ParamPair.of("ExternalId", (String)value)};
			
		case PRODUCT_IS_EXISABLE:
			return new QueryParam[] {
					ParamPair.of("IsExisableIn", "")};

        case PRODUCT_PACKAGE_ID:
            return new QueryParam[] {
                ParamPair.of("PackageId", (String)value)};

        default:
			return null;
		}
	} 
}

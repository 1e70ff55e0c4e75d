/*
 * Stock modes a RuleData reports through getStockMode: None, Emission and Consuption.
 */
package unnamed;

public enum StockMode {

	None,
	Emission,
	Consuption
	
}

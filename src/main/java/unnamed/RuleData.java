/*
 * Read access to a promotion rule record's fields, such as code, type, values, stock mode, target,
 * entries, priority and limit count, together with setters for status, records, name and value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

public interface RuleData {

	/**
	 * @return the record code
	 */
	public abstract String getCode();

	/**
	 * @return the rule type
	 */
	public abstract RuleType getRuleType();

	/**
	 * @return the description
	 */
	public abstract String getDescription();

	public abstract INumber getValue();
	public abstract INumber getMinValue();
	public abstract INumber getMaxValue();

	public abstract StockMode getStockMode();

	public abstract String getNote();

	public abstract Currency getTarget();

	public abstract INumber getQuantity();

	public abstract DiscountValueType getValueType();

	public abstract List getEntries();

	public abstract int getPriority();
	public abstract int getLimitCount();

	public abstract int getId();

	/**
	 * Sets the rule's ReadStatus; no matching getter is declared here.
	 */
	public abstract void setStatus(ReadStatus ruleStatus);

	public abstract List getLines();

	public abstract ArrayList getRecords();
	/**
	 * Replaces the list that getRecords returns.
	 */
	public abstract void setRecords(ArrayList records);

	public abstract Currency getProduct();

	/** Konto punktów reguły; null, gdy reguła nie nalicza punktów. */
	public abstract Amount getPointsAccountId();
	/**
	 * setName and setValue let callers change these two fields after the record is read.
	 */
	public abstract void setName(String checkboxName);
	public abstract void setValue(INumber number);


}

/*
 * Describes one item for discount rules: names and codes, many boolean flags, quantity and base
 * price, rule groups, a loyalty program and document options. Only lookup and getUnits are
 * declared to throw DiscountException2, so callers of the other getters need no handling for it.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface ItemInfo {
    String getItemName();
    String getCode();
    String getBarcode();

    ItemDetails lookup(WaitHandle mode) throws DiscountException2;

    boolean isWeighed();
    boolean isTaxable();

    INumber getQuantity();

    RuleOptions[] getGroups();

    DbCursor getUnits() throws DiscountException2;

    boolean isDiscountable();

    INumber getBasePrice();

    boolean isExcluded();

    String getSku();

    boolean isLoyalty();

    String getVendor();

    boolean isVat();

    String getCategory();

    boolean isDeposit();

    String getSupplier();

    boolean isAgeLimited();

    String getDepartment();

    boolean isPromo();

    boolean isBlocked();

    boolean isNew();

    boolean isReturnable();

    DocumentInfo getOptions();

    LoyaltyProgram getType();
}

/*
 * Gives a loyalty system neutral values for every product attribute that LoyaltySystem requires,
 * so subclasses implement only the loyalty-specific members. All the boolean flags return false
 * except isLoyalty. Text attributes return empty strings, the base price is zero and getGroups
 * returns an empty array.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Program lojalnościowy: karta nie jest towarem, więc cechy towaru mają wartości obojętne. */
public abstract class AbstractLoyaltySystem implements LoyaltySystem {

    public RuleOptions[] getGroups() {
        return new RuleOptions[0];
    }

    public boolean isDiscountable() {
        return false;
    }

    public INumber getBasePrice() {
        return TNumbersFactory.ZERO;
    }

    public boolean isExcluded() {
        return false;
    }

    public String getSku() {
        return "";
    }

    /**
     * This is the only flag that returns true, and it is what separates this entry from ordinary
     * goods.
     */
    public boolean isLoyalty() {
        return true;
    }

    public String getVendor() {
        return "";
    }

    public boolean isVat() {
        return false;
    }

    public String getCategory() {
        return "";
    }

    public boolean isDeposit() {
        return false;
    }

    public String getSupplier() {
        return "";
    }

    public boolean isAgeLimited() {
        return false;
    }

    public String getDepartment() {
        return "";
    }

    public boolean isPromo() {
        return false;
    }

    public boolean isBlocked() {
        return false;
    }

    public boolean isNew() {
        return false;
    }
}

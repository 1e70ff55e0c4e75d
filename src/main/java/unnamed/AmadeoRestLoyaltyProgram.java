/*
 * Presents a loyalty customer, its client and its card through the LoyaltySystem interface.
 * Identity values come from the customer and the card, with an empty string or zero standing in
 * when either object is null. Unit records are fetched on demand from the client by customer id.
 * The remaining answers are fixed: not weighed, taxable, not returnable, default type, a constant
 * item name, and a photo lookup that always throws.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class AmadeoRestLoyaltyProgram extends AbstractLoyaltySystem implements LoyaltySystem {

    private LoyaltyCustomer customer;

    private LoyaltyClient client;

    private LoyaltyCard card;

    public AmadeoRestLoyaltyProgram(LoyaltyCustomer customer, LoyaltyClient client, LoyaltyCard card){
        this.customer=customer;
        this.client=client;
        this.card=card;
    }

    @Override
    public boolean isWeighed() {
        return false;
    }

    @Override
    public String getBarcode() {
        if (customer == null) return "";
        return customer.getBarcode();
    }

    @Override
    public String getCode() {
        if (card == null) return "";
        return card.getCardType().getCode();
    }

    @Override
    public INumber getQuantity() {
        // With no card the quantity is ZERO; otherwise the card's balance is converted to an
        // INumber.
        if (card == null) return TNumbersFactory.ZERO;
        return TNumbersFactory.createNumber(card.getBalance());
    }

    @Override
    public LoyaltyOptions getOptions() {
        return null;
    }

    @Override
    public DbCursor getUnits() throws DiscountException2 {
        // Without a customer an empty cursor is returned, so no request reaches the client.
        if (customer == null) return DataUtils.fromRecords(new DataRecord[0]);
        try {
            return client.getRecord(customer.getId());
        } catch (Exception ex) {
            // Any failure of the lookup is rethrown as DiscountException2 with the same message
            // and the original as cause, so callers handle a single exception type.
            throw new DiscountException2(ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isTaxable() {
        return true;
    }

    @Override
    public boolean isReturnable() {
        return false;
    }

    @Override
    public LoyaltyProgram getType() {
        return LoyaltyProgram.Default;
    }

    @Override
    public String getItemName() {
        return "PIM AMADEO REST";
    }

    @Override
    public CustomerPhoto lookup(WaitHandle waitHandle) throws DiscountException2 {
        throw new DiscountException2("System lojalnościowy PIM AMADEO REST nie obsługuje zdjęcia klienta");
    }

}

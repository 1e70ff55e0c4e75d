/*
 * Exposes the customer held by the PropertyManager to the delivery screen, one accessor per
 * customer field. Every getter reads the current customer again on each call, so the values follow
 * whatever was last passed to propertyManager.setCustomer. With no customer the getters return
 * defaults: "" for most text, ZERO for the balance, 1 for price level and group, an empty set for
 * groups, null for id and tax number, and false for active. A customer is chosen by list index
 * through the card index, or by id, and always through customerManager. Only one customer is
 * supported and it has no parent.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DeliveryCustomerProperty implements CustomerProperty
{
  private CardIndex creditCardIdIndex = null;
  private CustomerManager customerManager = null;
  private CustomerListEditor editor = null;
  private EditorManager editorManager = null;
  private Logger logger = null;
  private PropertyManager propertyManager = null;

  @Override
  public boolean hasNoCustomer()
  {
    if( propertyManager.getCustomer() == null )
      return true;
    return false;
  }

  
  /**
   * The editor is built on the first call and reused after that. If building fails, the error is
   * logged and null is returned; because the field stays null, the next call tries to build it
   * again.
   */
  @Override
  public CustomerListEditor getEditor()
  {
    try
    {
      if( editor == null )
        editor = PrintDataFactory.createEditor( customerManager, creditCardIdIndex, editorManager );
    }
    catch( EditorCreationException e )
    {
      logger.log( Level.SEVERE, Messages.getBundle().getString( "TDeliveryCustomerProperty.blad_podczas_utworzenia_edytora_listy_klientow" ), e );
    }
    return editor;
  }

  @Override
  public void onEditStarted( String invoker, CustomerRecord customer, boolean selectParent )
  {
  }

  @Override
  public void onEditFinished( String invoker, CustomerRecord customer, boolean selectParent )
  {
  }

  /**
   * The list index is turned into a customer id by the card index, and that id is resolved through
   * customerManager. Both failure types are logged at INFO and rethrown unchanged. On failure
   * setCustomer is never reached, so the previously selected customer stays.
   */
  @Override
  public void selectCustomerByIndex( int index ) throws CustomerNotFoundException, CustomerDataException
  {
    try
    {
      Customer customer = customerManager.getCustomer( creditCardIdIndex.getCustomerId( index ) );
      propertyManager.setCustomer( customer );
    }
    catch( CustomerDataException e )
    {
      logger.log( Level.INFO, "", e );
      throw e;
    }
    catch( CustomerNotFoundException noCustomerE )
    {
      logger.log( Level.INFO, "", noCustomerE );
      throw noCustomerE;
    }
  }

  /**
   * The editor is not created here; getEditor builds it on first use from the same managers and
   * index.
   */
  DeliveryCustomerProperty( PropertyManager propertyManager, CardIndex creditCardIdIndex, CustomerManager customerManager, EditorManager editorManager, Logger logger )
  {
    super();
    this.creditCardIdIndex = creditCardIdIndex;
    this.customerManager = customerManager;
    this.editorManager = editorManager;
    this.logger = logger;
    this.propertyManager = propertyManager;
  }
  
  @Override
  public String getCustomerName()
  {
    Customer account = propertyManager.getCustomer();
    return account == null ? "" : account.getName();
  }

  @Override
  public String getCustomerAddress()
  {
    Customer account = propertyManager.getCustomer();
    return account == null ? "" : account.getAddress();
  }

  @Override
  public String getCustomerPhone()
  {
    Customer account = propertyManager.getCustomer();
    return account == null ? "" : account.getPhone();
  }

  /**
   * ZERO is returned rather than null, so callers can do arithmetic on the balance without a null
   * check.
   */
  @Override
  public INumber getCustomerBalance()
  {
    Customer account = propertyManager.getCustomer();

    return account == null ? TNumbersFactory.ZERO : account.getBalance();
  }

  /**
   * The fallback 1 is also used by getCustomerPriceGroup. Callers cannot tell it apart from a
   * customer whose real level is 1.
   */
  @Override
  public int getCustomerPriceLevel()
  {
    Customer account = propertyManager.getCustomer();

    return account == null ? 1 : account.getPriceLevel();
  }

  @Override
  public int getCustomerPriceGroup()
  {
    Customer account = propertyManager.getCustomer();

    return account == null ? 1 : account.getPriceGroup();
  }
  
  /**
   * Each call with no customer returns a new empty HashSet. When a customer exists, its own set is
   * returned as is.
   */
  @Override
  public Set getCustomerGroups()
  {
    Customer account = propertyManager.getCustomer();
    return account == null ? new HashSet() : account.getGroups();
  }

  @Override
  public String getCustomerCardId()
  {
    Customer account = propertyManager.getCustomer();
    return account == null ? "" : account.getCardId();
  }

  @Override
  public String getCustomerNote()
  {
    Customer account = propertyManager.getCustomer();
    return account == null ? "" : account.getNote();
  }

  /**
   * Only customerId is used. The parent id and the boolean flag do not affect the selection, and
   * lookup errors propagate to the caller.
   */
  @Override
  public void selectCustomer( Currency customerId, Currency parentCustomerId, boolean setMaxDInvC ) throws CustomerDataException
  {
    Customer customer = customerManager.getCustomer( customerId );

    propertyManager.setCustomer( customer );
  }

  @Override
  public boolean allowsMultipleCustomers()
  {
    return false;
  }
  
  @Override
  public Currency getCustomerId()
  {
    Customer account = propertyManager.getCustomer();
    return account == null ? null : account.getId();
  }
  
  
  
  @Override
  public Currency getParentCustomerId()
  {
    return null;
  }

  /**
   * Unlike the other text getters, this returns null rather than "" when no customer is selected.
   */
  @Override
  public String getCustomerTaxNumber()
  {
    Customer account = propertyManager.getCustomer();
    return account == null ? null : account.getTaxNumber();
  }

  @Override
  public boolean isCustomerActive()
  {
    Customer account = propertyManager.getCustomer();
    if( account == null )
      return false;
    return account.isActive();
  }
}

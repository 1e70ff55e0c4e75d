/*
 * Puts products on a delivery document. A list index, a product id, or a typed or scanned code is
 * turned into a DeliveryReceiptLine built from the catalog; the line is placed on the receipt and
 * given a quantity. Code entry first tries a record search over the catalog when the receipt's
 * search settings allow it, and lets the selector choose when several records match. Otherwise it
 * looks up product ids for the parsed code. The quantity comes from a fixed one, the caller's
 * count, a QuantityHandler when one is set, or an amount encoded in the barcode. The index and
 * code paths end with addLineAdjustment, which may attach a zero-amount adjustment depending on
 * the adjustment level and on stock.
 */
package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AdjustmentLevel;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.CatalogAdapters;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DeliveryProductProperty implements ProductProperty
{
  private ProductListModel  lineModel   = null;
  private Logger        logger      = null;
  private ProductIndex          productIndex      = null;
  private DeliveryDocument        receipt     = null;
  private ProductCatalog      catalog     = null;
  private DeliveryContext       context     = null;
  private ProductDataProvider  provider    = null;
  private QuantityHandler             handler     = null;
  /**
   * When true, code lookups use the parsed short code, normalized if numeric; when false, they use
   * the parsed full code.
   */
  private boolean             integerCodes  = false;
  private ProductSelector         selector;
  /**
   * With NONE, isAdjustmentNeeded always answers false, so no adjustment is ever added.
   */
  private AdjustmentLevel         levelMode   = AdjustmentLevel.NONE;
  
  /**
   * The line model is built from the catalog and the indexes passed in. A LineModelException is
   * rewrapped as a DeliveryException with the same message, so a failed model means no property
   * object is returned.
   */
  DeliveryProductProperty( DeliveryDocument receipt, ProductCatalog catalog, ProductIndex productIndex, DeliveryContext context, ProductDataProvider provider, Logger logger, AccountIndex accountIndex, DivisionIndex divisionIndex, PriceIndex priceIndex, CdeIndex cdeIndex, DeliveryFlags flags, boolean useShortCodes, ProductSelector selector, QuantityHandler jHandleCounter, AdjustmentLevel level ) throws DeliveryException
  {
    try
    {
      this.logger = logger;
      this.productIndex = productIndex;
      this.receipt = receipt;
      this.catalog = catalog;
      this.context = context;
      this.provider = provider;
      this.selector = selector;
      this.integerCodes = useShortCodes;
      this.lineModel = ProductKindCodes.createLineModel( CatalogAdapters.adapt( catalog ), productIndex, context, provider, logger, accountIndex, divisionIndex, priceIndex, cdeIndex, flags );
      this.handler = jHandleCounter;
      this.levelMode = level;
    }
    catch( LineModelException e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }    
  }

  @Override
  public ProductListModel getLineModel()
  {
    return lineModel;
  }

  /**
   * The current line's product id is mapped to a position in productIndex. Any failure, including
   * the receipt having no current line, yields -1.
   */
  @Override
  public int getCurrentIndex()
  {
    int result = -1;
    int productIndex;
    try
    {
      productIndex = this.productIndex.indexOf( receipt.getCurrentLine().getProductId() );
    }
    catch( InvalidIndexException e )
    {      
      productIndex = -1;
    }
    catch( Exception e )
    {
      productIndex = -1;
    }
    return productIndex;
  }

  @Override
  public DeliveryReceiptLine getCurrentLine()
  {
    try
    {
      return receipt.getCurrentLine();
    }
    catch( Exception e )
    {
      logger.log( Level.INFO, Messages.getBundle().getString( "TDeliveryPropertyProduct.blad_przy_pobieraniu_prodkutu_dla_lini_paragonu" ), e );
    }
    return null;
  }

  /**
   * Relies on receipt.getCurrentLine throwing when there is no line: any exception means "no
   * current line".
   */
  @Override
  public boolean hasNoCurrentLine()
  {
    try
    {
      receipt.getCurrentLine();
      return false;
    }
    catch( Exception e )
    {
      // Nic nie robimy poprostu zwracamy true
    }
    return true;
  }

  /**
   * The product at the given index is placed on the receipt with quantity 1 and then selected. No
   * QuantityHandler is used on this path. Every failure is rethrown as a DeliveryException.
   */
  @Override
  public boolean addItemByIndex( int index ) throws DeliveryException
  {
    INumber quantity = TNumbersFactory.ONE;
    try
    {
      // Pobieamy produkt z listy indeksowanej
      DeliveryReceiptLine line = new DeliveryReceiptLine( catalog.getProduct( productIndex.getProductId( index ) ), context );
      // Ustawiamy produkt na ekranie sprzedazy
      receipt.setLine( line );
      // Odswierzamy dane o linii
      refreshCurrentLine();
      // Ustawiamy wartosc na aktywnej linii na "1"
      receipt.setQuantity( quantity );
      
      // Zaznaczamy aktywna linie
      receipt.selectLine(line.getLineNumber());
      
      // The distinct package sizes are collected as integers. Selection is needed once any size
      // differs from exactly one. Example: sizes 1, 6, 6 give the set {1, 6}, and the 6 sets
      // needPackageSelection.
      boolean needPackageSelection = false;
      HashSet<Integer> quantities = new HashSet<Integer>();
      for(int i=0; i< line.getPackageCount();i++)
      {
        if(line.getPackageQuantity(i).compareTo(TNumbersFactory.ONE) != 0)
        {
          needPackageSelection = true;
        }
        quantities.add(line.getPackageQuantity(i).asInteger());
      }
      // With selection disabled, or with every size equal to one, the line keeps quantity 1 and no
      // package is set. The set's iteration order decides the order shown to the selector.
      if(needPackageSelection && selector.isPackageSelectionEnabled())
      {
        Integer[] qtyArray = quantities.toArray(new Integer[quantities.size()]);
        int selIdx = selector.selectQuantity(qtyArray, 1, false);        
        // The line is selected again after the selector has run and before the chosen package
        // index is stored.
        receipt.selectLine(line.getLineNumber());
        receipt.setPackageQuantity(Integer.valueOf(selIdx));  
      }
      
      addLineAdjustment(line);
      
      return true;
    }
    catch( InvalidIndexException e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }
    catch( ProductLookupException e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }
    catch( ProductDataException e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      throw new DeliveryException( e.getMessage(), e );
    }
  }

  /**
   * The code is parsed first and then reduced to a lookup key. When code search is enabled and the
   * receipt is in AUTO or SELECT_FROM_TABLE selection mode, matching catalog records are offered
   * first. If that gives no line, product ids for the key are looked up. The chosen line always
   * gets quantity 1.
   */
  @Override
  public void addItemByCode( String name ) throws DeliveryException
  {
    INumber quantity = TNumbersFactory.ONE;
    String codeOrProductId = null;
    DeliveryReceiptLine line = null;
    ProductEntry product = null;
    boolean doSomething = false;
    
    int selectedProductIdx = 0;
    
    ParsedCode parsedCode = ProductKindCodes.parseCode( name, context );
    try
    {
      // Wybieramy klucz w zaleznosci od trybu kodow
      codeOrProductId = "";
      // A numeric short code is trimmed and passed through BigInteger, which drops leading zeros;
      // for example " 000123 " becomes "123". If BigInteger rejects the text, the short code is
      // kept as it was.
      if( integerCodes == true )
      {
        codeOrProductId = parsedCode.getShortCode();
        if( parsedCode.isNumeric() )
        {
          try
          {
            codeOrProductId = new BigInteger( codeOrProductId.trim() ).toString();
          }
          catch( NumberFormatException e )
          { // To nie jest liczba - zostawiamy kod bez zmian
          }
        }
      }
      else
      {
        codeOrProductId = parsedCode.getCode();
      }
      
      doSomething = true;
      
      // Records are searched by the raw text typed, not by the normalized key. Each record's
      // ProductId becomes a ProductEntry so the selector can display it.
      if( receipt.isCodeSearchEnabled() )
      {
        // Sprawdzamy czy mamy w trake przetwrzania sleecja
        if( receipt.getSelectionMode() == SelectionMode.AUTO || receipt.getSelectionMode() == SelectionMode.SELECT_FROM_TABLE )
        {
          // Pobieramy po kodzie wpisywanym z klawiatury
          DataRecord[] records = catalog.findRecords( name );
          // Tworzyme liste towarow tylu ile mamy rekordow w rowes
          ProductEntry[] entries = new ProductEntry[records.length];
          // Wypeniamy liste
          for( int i = 0; i < records.length; i++ )
          {
            ProductEntry entry=ProductKindCodes.createEntry( catalog.getProductData( records[i].getKey( "ProductId" ) ), context, provider, logger );
            entries[i] = entry;
          }
          // Sprawdzamy ile mamy
          switch( entries.length )
          {
            // A single record is taken directly, and its product data is loaded onto the line.
            case 1:
              line = new DeliveryReceiptLine( catalog.getProduct( entries[0].getProductId() ), context );
              
              doSomething = false;
              line.setProductData( catalog.getProductData( line.getDetailsKey() ) );
              break;
            // With no records, no selector, or a choice outside the entry range, doSomething stays
            // true and the id lookup below runs instead.
            default:
              if( entries.length > 0 && selector != null )
              {
                int ret = selector.selectProduct( entries );
                if( ret >= 0 && ret < entries.length )
                {
                  ProductEntry chosen = entries[ret];
                  line = new DeliveryReceiptLine( catalog.getProduct( chosen.getProductId() ), context );
                  line.setProductData( catalog.getProductData( line.getDetailsKey() ) );

                  doSomething = false;
                }
              }
          }
        }
      }
      
      // Reached when record search is off or produced no line. With exactly one id it is used
      // directly. With several ids the selector chooses, and without a selector the first id is
      // taken.
      if( doSomething ) 
      {
        Currency[] productIds = catalog.findProductIds( codeOrProductId );
        
        if( productIds.length == 1 )
        {
          line = new DeliveryReceiptLine( catalog.getProduct( productIds[0] ), context );

          selectedProductIdx = 0;
        }
        else 
        {
          // Znalazlem kilka produktow takim kodem !
          if( selector != null )
          {
            ProductEntry[] products = new ProductEntry[productIds.length];             
            for( int i = 0; i < productIds.length; i++ )
            { 
              products[i] = ProductKindCodes.createEntry( catalog.getProductData( productIds[i] ), context, provider, logger );
            }
            
            selectedProductIdx = selector.selectProduct( products );
            
            // A negative choice means the user cancelled: the method returns without changing the
            // receipt.
            if( selectedProductIdx < 0 && productIds.length > 0 )
              return;
            line = new DeliveryReceiptLine( catalog.getProduct( productIds[selectedProductIdx] ), context );
          }
          else
          {
            line = new DeliveryReceiptLine( catalog.getProduct( productIds[0] ), context );
          }
        }
      }
      // The line goes onto the receipt before its quantity is set, because setQuantity acts on the
      // receipt's current line.
      receipt.setLine( line );
      receipt.setQuantity( quantity );

      addLineAdjustment(line);
    }
    catch( ProductLookupException e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }
    catch( ProductDataException e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }
    catch( Exception e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }
  }
  
 

  @Override
  public void clearState()
  {
  }

  // Dodaje do paragonu produkt
  @Override
  public void addProduct( Currency pId ) throws DeliveryException, ProductNotFoundException, DatabaseException, MissingPriceException
  {
    // The product is added by id. The handler, given a null count, decides the quantity; without a
    // handler the quantity is 1. No package selection or adjustment happens here.
    DeliveryReceiptLine line = new DeliveryReceiptLine( catalog.getProduct( pId ), context );
    receipt.setLine( line );
    refreshCurrentLine();

    if( handler != null )
      handler.handleQuantity( receipt, null );
    else
      receipt.setQuantity( TNumbersFactory.ONE );
  }

  /**
   * Same as addProduct, but the caller's count is handed to the handler, or set directly when
   * there is no handler.
   */
  @Override
  public void addProductWithQuantity( Currency pId, INumber count ) throws DeliveryException, ProductNotFoundException, DatabaseException, MissingPriceException
  {
    DeliveryReceiptLine line = new DeliveryReceiptLine( catalog.getProduct( pId ), context );
    receipt.setLine( line );

    refreshCurrentLine();

    if( handler != null )
      handler.handleQuantity( receipt, count );
    else
      receipt.setQuantity( count );
  }

  /**
   * Product data is fetched again using the current line's details key. If the receipt has no
   * current line or the product is missing, the failure propagates.
   */
  @Override
  public void refreshCurrentLine() throws ProductNotFoundException
  {
    DeliveryReceiptLine jCurrentLine = receipt.getCurrentLine();

    jCurrentLine.setProductData( catalog.getProductData( jCurrentLine.getDetailsKey() ) );
  }

  /**
   * Like addItemByIndex, but the quantity comes from the handler when one is set. The package
   * selector may also accept a manually entered quantity when the delivery options allow it.
   */
  @Override
  public boolean addItemByIndexWithSelection( int index ) throws DeliveryException, MissingPriceException
  {
    try
    {
      // Pobieamy produkt z listy indeksowanej
      DeliveryReceiptLine line = new DeliveryReceiptLine( catalog.getProduct( productIndex.getProductId( index ) ), context );
      // Ustawiamy produkt na ekranie sprzedazy
      receipt.setLine( line );
      // Odswierzamy dane o linii
      refreshCurrentLine();
      
      if(handler!=null)
      {
        handler.handleQuantity( receipt, null );
      }
      else
      {  
        receipt.setQuantity( TNumbersFactory.ONE );
      }

      // Zaznaczamy aktywna linie
      receipt.selectLine(line.getLineNumber());
      
      boolean needPackageSelection = false;
      HashSet<Integer> quantities = new HashSet<Integer>();
      for(int i=0; i< line.getPackageCount();i++)
      {
        if(line.getPackageQuantity(i).compareTo(TNumbersFactory.ONE) != 0)
        {
          needPackageSelection = true;
        }
        quantities.add(line.getPackageQuantity(i).asInteger());
      }
      if(needPackageSelection && selector.isPackageSelectionEnabled())
      {
        Integer[] qtyArray = quantities.toArray(new Integer[quantities.size()]);
        // This setting is read on each call, so a change to the delivery options applies to the
        // next item added.
        boolean allowManualQuantity = AppState.getModules().getDeliveryOptions().isManualQuantityAllowed();
        int selIdx = selector.selectQuantity(qtyArray, 1, allowManualQuantity);        
        receipt.selectLine(line.getLineNumber());
        receipt.setPackageQuantity(Integer.valueOf(selIdx));  
      }
      
      addLineAdjustment(line);

      return true;
    }
    catch( InvalidIndexException e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }
    catch( ProductLookupException e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }
    catch( ProductDataException e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }
    catch( DeliveryException typedException )
    {
      // A DeliveryException is rebuilt with its error type kept, so callers can still tell it
      // apart from generic errors wrapped below.
      throw new DeliveryException( typedException.getMessage(), typedException.getErrorType(), typedException );
    }
    catch( MissingPriceException missingPriceE )
    {
      // A MissingPriceException passes through unwrapped, matching the method's throws clause.
      throw missingPriceE;
    }
    catch( Exception e )
    {
      e.printStackTrace();
      throw new DeliveryException( e.getMessage(), e );
    }
  }

  /**
   * Follows the same code resolution as addItemByCode, with three differences. Record search may
   * also run under default code search when defAcc is true. Records are deduplicated by account.
   * The quantity can come from the barcode, the handler or count, defaulting to 1.
   */
  @Override
  public void addItemByCodeWithQuantity( String name, INumber count, boolean defAcc ) throws DeliveryException
  {
    String codeOrProductId = null;
    DeliveryReceiptLine line = null;
    ProductEntry product = null;
    boolean doSomething = false;
    
    int selectedProductIdx = 0;
    
    ParsedCode parsedCode = ProductKindCodes.parseCode( name, context );
    try
    {
      // Wybieramy klucz w zaleznosci od trybu kodow
      codeOrProductId = "";
      if( integerCodes == true )
      {
        codeOrProductId = parsedCode.getShortCode();
        if( parsedCode.isNumeric() )
        {
          try
          {
            codeOrProductId = new BigInteger( codeOrProductId.trim() ).toString();
          }
          catch( NumberFormatException e )
          { // To nie jest liczba - zostawiamy kod bez zmian
          }
        }
      }
      else
      {
        codeOrProductId = parsedCode.getCode();
      }
      
      doSomething = true;
      
      // The checks run in the opposite order from addItemByCode, but the outcome is the same
      // except for the extra default-code-search branch.
      if( receipt.getSelectionMode() == SelectionMode.AUTO || receipt.getSelectionMode() == SelectionMode.SELECT_FROM_TABLE )
      {
      // Sprawdzamy czy mamy w trake przetwrzania sleecja
        if( receipt.isCodeSearchEnabled() || (receipt.isDefaultCodeSearchEnabled() && defAcc) )
        {
          DefaultValueProvider accountResolver = AccountResolver.getProvider();
          HashSet<Integer> preparedAccounts = new HashSet<Integer>(); 
          // Pobieramy po kodzie wpisywanym z klawiatury
          DataRecord[] records = catalog.findRecords(name);
          // Tworzyme liste towarow tylu ile mamy rekordow w rowes
          ArrayList<ProductEntry> entries = new ArrayList<ProductEntry>();
          // Wypeniamy liste
          for(int i = 0; i < records.length; i++)
          {
            // Only the first record for each suggested account id is offered. For example, records
            // whose products resolve to accounts 5, 5 and 7 produce two entries.
            Currency productId = records[i].getKey("ProductId");
            int suggestedAccountId = accountResolver.getAccountId(productId);
            if(!preparedAccounts.contains(suggestedAccountId))
            {
              ProductEntry entry = ProductKindCodes.createEntry( catalog.getProductData( productId ), context, provider, logger );
              entries.add(entry);
              preparedAccounts.add(suggestedAccountId);
            }
          }
          
          ProductEntry[] knownEntries = entries.toArray(new ProductEntry[entries.size()]);
          if(knownEntries.length == 1)
          {
            product = knownEntries[0];         
            line = new DeliveryReceiptLine(catalog.getProduct(product.getProductId()), context);
            line.setProductData( catalog.getProductData(line.getDetailsKey() ));
            doSomething = false;
          }
          else if(knownEntries.length > 0 && selector != null )
          {
            int chosenIndex = selector.selectProduct(knownEntries);
            if(chosenIndex >= 0 && chosenIndex < knownEntries.length)
            {
              product = knownEntries[chosenIndex];  
              line = new DeliveryReceiptLine(catalog.getProduct(product.getProductId()), context);
              line.setProductData( catalog.getProductData(line.getDetailsKey() ));
              doSomething = false;
            }
          }
        }
      }
      
      // The id lookup below runs only when record search produced no line, and it follows the same
      // single, choose and first-id rules as addItemByCode.
      if(doSomething){
        Currency[] productIds = catalog.findProductIds( codeOrProductId );
        
        if( productIds.length == 1 )
        {
          line = new DeliveryReceiptLine(catalog.getProduct(productIds[0]), context);
          selectedProductIdx = 0;
        }
        else 
        {
          // Znalazlem kilka produktow takim kodem !
          if( selector != null )
          {
            ProductEntry[] products = new ProductEntry[productIds.length];             
            for( int i = 0; i < productIds.length; i++ )
            { 
              products[i] = ProductKindCodes.createEntry( catalog.getProductData( productIds[i] ), context, provider, logger );
            }
            
            selectedProductIdx = selector.selectProduct( products );
            
            if( selectedProductIdx < 0 && productIds.length > 0 )
              return;
            line = new DeliveryReceiptLine(catalog.getProduct(productIds[selectedProductIdx]), context);
          }
          else
          {
            line = new DeliveryReceiptLine(catalog.getProduct(productIds[0]), context);
          }
        }
      }
      else
      {
        // Reached only when record search chose the line; the normalized key is then stored on the
        // receipt as the entered code.
        this.receipt.setEnteredCode(codeOrProductId);
      }
      // W trybie dokumentu 1016 przyjmujemy tylko opakowania
      if( receipt.getMode() == 1016 && line.getKind() != ProductKind2.PACKAGE )
      {
        throw new DeliveryException( Messages.getBundle().getString( "TDeliveryPropertyProduct.Produkt_o_kodzie_kreskowym" ) + name + Messages.getBundle().getString( "TDeliveryPropertyProduct.Nie_jest_opakowaniem" ), DeliveryErrorType.PRODUCT_IS_NOT_PACKAGE );
      }
      // The mode check above runs before setLine, so a rejected product never reaches the receipt.
      receipt.setLine( line );
      
      // When barcode quantities are enabled, the amount encoded in the code wins. A QUANTITY code
      // sets it directly. A VALUE code is turned into a quantity using the line's price. A zero
      // result leaves the quantity untouched, and count is then ignored.
      if(AppState.getSettings().isBarcodeQuantityEnabled())
      {
        AmountType qtyType = null;
        try
        {
          qtyType = parsedCode.getAmountType();
          INumber qty = TNumbersFactory.ZERO;
          
          switch(qtyType){
            case QUANTITY:
              if( !parsedCode.getQuantity().isZero() ) receipt.setQuantity(parsedCode.getQuantity());
              break;
            case VALUE:
              if(!parsedCode.getQuantityForPrice( line.getPrice()).isZero()) receipt.setQuantity( parsedCode.getQuantityForPrice( line.getPrice() ));
              break;
          }
        }
        catch( AmountTypeException e )
        {
          // A code with no amount type falls back to the same handler, count or 1 rule used when
          // barcode quantities are off.
          if( handler != null )
            handler.handleQuantity( receipt, count );
          else
          {  
            if( count == null )
              receipt.setQuantity( TNumbersFactory.ONE );
            else
              receipt.setQuantity( count );
          }
        }
      }
      else
      {
        if( handler != null )
          handler.handleQuantity( receipt, count );
        else
        {  
          if( count == null )
            receipt.setQuantity( TNumbersFactory.ONE );
          else
            receipt.setQuantity( count );
        }
      }
      
      addLineAdjustment(line);
    }
    catch( ProductLookupException e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }
    catch( ProductDataException e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }
    catch( DeliveryException typedException )
    {
      // This also rewraps the package-mode rejection thrown above, keeping its
      // PRODUCT_IS_NOT_PACKAGE type.
      throw new DeliveryException( typedException.getMessage(), typedException.getErrorType(), typedException );
    }
    catch( Exception e )
    {
      throw new DeliveryException( e.getMessage(), e );
    }
  }
  
  /**
   * The new handler is used by later calls to addProduct, addProductWithQuantity,
   * addItemByIndexWithSelection and addItemByCodeWithQuantity.
   */
  @Override
  public void setHandler( QuantityHandler handler )
  {
    this.handler = handler;  
  }
  
  /**
   * The adjustment is keyed by the line's product id with a zero amount, and it is multi-level
   * only under MULTILEVEL. Stock read errors inside isAdjustmentNeeded do not reach here; only the
   * adjustment factory's errors can.
   */
  private void addLineAdjustment(DeliveryReceiptLine line) throws DatabaseException
  {
    if(!isAdjustmentNeeded(line))
    {
      return;
    }
    
    boolean isMultiLevel = false;
    if(levelMode == AdjustmentLevel.MULTILEVEL)
    {
      isMultiLevel = true;
    }
    
    ProductAmount keyValue = new ProductAmount(line.getProductId(), TNumbersFactory.ZERO);
    LineAdjustment adjustment = ExtTypes.getInstance().getAdjustments().create(keyValue, isMultiLevel);            
    this.receipt.addAdjustment(adjustment);
  }
  
  /**
   * ONELEVEL and MULTILEVEL ask for an adjustment. With stock checking enabled, they get one only
   * when stock is zero or negative. Example: MULTILEVEL with stock 3 gives false, and with stock 0
   * gives true.
   */
  private boolean isAdjustmentNeeded(DeliveryReceiptLine line)
  {
    boolean addAdjustment = false;
    if(levelMode == AdjustmentLevel.ONELEVEL)
    {
      addAdjustment = true;  
    }
    if(levelMode == AdjustmentLevel.MULTILEVEL)
    {
      addAdjustment = true;  
    }
    
    if(!AppState.getSettings().isStockCheckEnabled())
    {
      return addAdjustment;  
    }
    
    
    try
    {
      INumber stockQty = AppState.getModules().getStock().getQuantity(line.getProductId());
      
      // Upust dajemy tylko przy ujemnych lub zerowych stanach magazynowych
      if(stockQty.isNegative() || stockQty.isZero()){
        if(addAdjustment){
          return true;
        }
        else{
          return false;
        }
      }
      else{
        return false;
      }
    }
    catch( DatabaseException e )
    {
      e.printStackTrace();
    }
    // Reached only when reading stock failed; the answer then depends on the level mode alone.
    return addAdjustment;
  }
}

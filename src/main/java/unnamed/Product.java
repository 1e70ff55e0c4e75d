/*
 * Holds one product record read from a DataRecord and serves it through the ProductInfo and
 * SetInfo views. The one-argument constructor runs loadCoreFields. The two-argument one runs
 * loadAllFields, which reads the same keys plus descriptions, gastro attributes, VAT rate and
 * gastro set list. Both fill in defaults for missing keys. Answers such as isWeighed,
 * isSecondaryPrinter, getUnit and getDiscountLimits are worked out on every call from AppState
 * settings and the product catalog. setFromFieldMap later overwrites the gastro-related fields in
 * place, and toPropertyBag writes the fields back under keys that loadAllFields reads.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class Product implements ProductInfo, SetInfo {

	private final static INumber maxPrice = TNumbersFactory.createNumber(999999);
	
	private Integer productId;
	private boolean isActive;
	private String name;
	private String abbrevName;
	private Integer groupId;
	private Integer packageId;
	private INumber price1;
	private INumber price2;
	private INumber price3;
	private INumber price4;
	private INumber priceForUnit;
	private String description1;
	private String description2;
	private String description3;
	private String description4;
	private String description5;
	private String zestawJakoRec;
	private String pkwiu;
	private ProductType productType;
	private VatRate vatRate;
	private Integer unitNameId;
	private String defaultBarcode;
	private String tangoBarcode;
	private ProductAttributes attributes = null;
	private PriceModifyLevel priceModifyLevel;
	private int favorite;
	private String[] gastroAttribs;
	private GastroSetList gastroSetList;
	/**
	 * Final and shared by both loaders and setFromFieldMap, which fill it in place;
	 * getPrinterNumber reads only its first entry and toPropertyBag saves it only when non-empty.
	 */
	private final IntList kitchenPrinterNumbers = new IntList();
	private String externalId;
	private String imageLink;
	/**
	 * Read and written back unchanged; no method shown here interprets it.
	 */
	private int precission;
	private INumber soldAmount;
	private INumber soldValue;
	private INumber stockAmount;
	private boolean isExisable;
	private boolean hideOnPos;
	/**
	 * Set only by setFromFieldMap; neither loader reads it and toPropertyBag does not save it.
	 */
	private boolean dishByWeight;
	private boolean isSplitPayment;
	private INumber pricePurchaseNetto;
	private int vatRateId;
	/**
	 * Stays null when the record has no GTU key or an empty GTU value; getGroupGtu and
	 * toPropertyBag both check for null.
	 */
	private Gtu gtu = null;
	
	/**
	 * Konstruktor najprostszy - wczytuje podstawowe pola produktu (bez opisów,
	 * atrybutów gastro, stawki VAT i zestawów).
	 * @param args Bundle zawierający pola Product.
	 */
	public Product(DataRecord args) {

		// loadCoreFields never reads VatRate, the descriptions, GastroAttribs or GastroSetList, so
		// those stay null (vatRate until setVatRate is called) and only the set list gets an empty
		// default here.
		loadCoreFields(args);

		gastroSetList = new GastroSetList();
	}

	/**
	 * Konstruktor pełny - wczytuje wszystkie pola, łącznie z opisami,
	 * atrybutami gastro, stawką VAT i zestawami.
	 * @param args Bundle zawierający pola Product.
	 * @param x Nieużywany, wybiera wariant pełny.
	 */
	public Product(DataRecord args, boolean x) {
		// loadAllFields assigns gastroSetList only when the record has a GastroSetList key, so the
		// check below supplies an empty list otherwise; isFixedPrice and toPropertyBag dereference
		// it without a null check.
		loadAllFields(args);

		if (gastroSetList == null)
			gastroSetList = new GastroSetList();
	}

	/**
	 * Each key is tested with has before it is read, and a missing key gets a fixed default.
	 * Prices are rounded to two decimal places, while sold and stock amounts keep full precision.
	 * The part up to GTU repeats loadCoreFields line for line, so a change to one key's handling
	 * has to be made in both methods.
	 */
	private void loadAllFields(DataRecord args) {

		if (args.has("ProductId"))
			productId = args.getInteger("ProductId");
		else
			productId = 0;

		if (args.has("IsActive"))
			isActive = args.getBoolean("IsActive");
		else
			isActive = true;

		if (args.has("Name"))
			name = args.getString("Name");
		else
			name = null;

		if (args.has("AbbrevName"))
			abbrevName = args.getString("AbbrevName");
		else
			abbrevName = null;

		if (args.has("GroupId"))
			groupId = args.getInteger("GroupId");
		else
			groupId = null;

		if (args.has("PackageId"))
			packageId = args.getInteger("PackageId");
		else
			packageId = null;

		if (args.has("UnitNameId"))
			unitNameId = args.getInteger("UnitNameId");
		else
			unitNameId = null;

		if (args.has("ProductType"))
			productType = ProductType.fromValue(args.getInteger("ProductType"));
		else
			productType = null;

		if (args.has("Price1"))
			price1 = TNumbersFactory.createNumber(args.getBigDecimal("Price1")).round(2);
		else
			price1 = null;

		if (args.has("Price2"))
			price2 = TNumbersFactory.createNumber(args.getBigDecimal("Price2")).round(2);
		else
			price2 = null;

		if (args.has("Price3"))
			price3 = TNumbersFactory.createNumber(args.getBigDecimal("Price3")).round(2);
		else
			price3 = null;

		if (args.has("Price4"))
			price4 = TNumbersFactory.createNumber(args.getBigDecimal("Price4")).round(2);
		else
			price4 = null;

		if (args.has("PriceForUnit"))
			priceForUnit = TNumbersFactory.createNumber(args.getBigDecimal("PriceForUnit")).round(2);
		else
			priceForUnit = null;

		if (args.has("PricePurchaseNetto"))
			pricePurchaseNetto = TNumbersFactory.createNumber(args.getBigDecimal("PricePurchaseNetto")).round(2);
		else
			pricePurchaseNetto = null;

		// A present key holding null is mapped to an empty string as well, so getDefaultBarcode
		// and getBarcode never return null after loading.
		if (args.has("Barcode_DefaultBarcode")){
			String val;
			val = args.getString("Barcode_DefaultBarcode");
			if (val == null)
				val = "";
			defaultBarcode = val;
		} else
			defaultBarcode = "";

		if (args.has("Barcode_TangoBarcode")){
			String val;
			val = args.getString("Barcode_TangoBarcode");
			if (val == null)
				val = "";
			tangoBarcode = val;
		} else
			tangoBarcode = "";

		if (args.has("KitchenPrinterNumbers")){
			String val = args.getString("KitchenPrinterNumbers");
			// The list is not cleared first, so ids parsed here are added to whatever the list
			// already holds; on a fresh object it starts empty.
			kitchenPrinterNumbers.parseIds(val);
		}

		//mozemy miec pojedyncze wydrukowane numery drukarek stary system
		if (args.has("KitchenPrinterNumber") && kitchenPrinterNumbers.size() == 0) {
			Integer prNumOld = args.getInteger("KitchenPrinterNumber");
			// The single-number key is used only when the list is still empty after the step
			// above. For example, no KitchenPrinterNumbers and KitchenPrinterNumber 3 gives the
			// list [3] and getPrinterNumber 3; a stored 0 or null adds nothing, so
			// getPrinterNumber returns 0.
			if (prNumOld != null && prNumOld != 0)
				kitchenPrinterNumbers.add(prNumOld);
		}

		// The default pml0_Closed makes isPriceEditable return false for records without this key.
		if (args.has("PriceModifyLevel"))
			priceModifyLevel = PriceModifyLevel.fromValue(args.getInteger("PriceModifyLevel"));
		else
			priceModifyLevel = PriceModifyLevel.pml0_Closed;

		if (args.has("Favorite"))
			favorite = args.getInteger("Favorite");
		else
			favorite = 0;

		if (args.has("ExternalId"))
			externalId = args.getString("ExternalId");
		else
			externalId = "";

		if (args.has("ImageLink")) {
			String val = args.getString("ImageLink");
			if (val == null)
				val = "";
			imageLink = val;
		} else
			imageLink = "";

		if (args.has("Precission"))
			precission = args.getInteger("Precission");
		else
			precission = -999;

        // The ZERO defaults keep these three non-null, which getStock and the asBigDecimal calls
        // in toPropertyBag rely on.
        if (args.has("SoldAmount"))
            soldAmount = TNumbersFactory.createNumber(args.getBigDecimal("SoldAmount"));
        else
            soldAmount = TNumbersFactory.ZERO;

        if (args.has("SoldValue"))
            soldValue = TNumbersFactory.createNumber(args.getBigDecimal("SoldValue"));
        else
            soldValue = TNumbersFactory.ZERO;

        if (args.has("StockAmount"))
            stockAmount = TNumbersFactory.createNumber(args.getBigDecimal("StockAmount"));
        else
            stockAmount = TNumbersFactory.ZERO;

        // A missing key leaves pkwiu at its previous value, null on a fresh object, and the
        // following check turns both that and a stored null into an empty string.
        if (args.has("Pkwiu"))
            pkwiu = args.getString("Pkwiu");
        if (pkwiu == null)
            pkwiu = "";

        // A present key holding null counts as false for this and the next two flags.
        if (args.has("IsExisable")) {
			Boolean b = args.getBoolean("IsExisable");
			isExisable = b == null ? false : b;
		} else
			isExisable = false;

		if (args.has("hideonpos")) {
			Boolean b = args.getBoolean("hideonpos");
			hideOnPos = b == null ? false : b;
		} else
            hideOnPos = false;

		if (args.has("IsSplitPayment")) {
			Boolean b = args.getBoolean("IsSplitPayment");
			isSplitPayment = b == null ? false : b;
		} else
			isSplitPayment = false;

		// Without the key, gtu keeps its earlier value, which is null on a freshly built product.
		if (args.has("GTU")) {
			String val = args.getString("GTU");
			if (val == null || val.isEmpty())
				gtu = null;
			else
				gtu = Gtu.fromCode(val);
		}

		if (args.has("Description1"))
			description1 = args.getString("Description1");
		else
			description1 = "";

		if (args.has("Description2"))
			description2 = args.getString("Description2");
		else
			description2 = "";

		if (args.has("Description3"))
			description3 = args.getString("Description3");
		else
			description3 = "";

		if (args.has("Description4"))
			description4 = args.getString("Description4");
		else
			description4 = "";

		if (args.has("Description5"))
			description5 = args.getString("Description5");
		else
			description5 = "";

		if (args.has("ZestawJakoRec"))
			zestawJakoRec = args.getString("ZestawJakoRec");
		else
			zestawJakoRec = "";

		//sprawdzamy atrybuty gastro
		if (args.has("GastroAttribs")) {
			// A value containing a pipe is split on pipes, otherwise on newlines. toPropertyBag
			// joins with pipes, so a saved product with two or more attributes is read back
			// through the pipe branch.
			String attribs = args.getString("GastroAttribs");
			if (attribs.contains("|"))
				gastroAttribs = StringUtils.split(attribs, "[|]");
			else
				gastroAttribs = StringUtils.split(attribs, "\n");
		} else
			gastroAttribs = new String[0];

		//sprawdzamy jeszcze stawke VAT i gastro-zestawy
		if (args.has("VatRateId"))
			vatRateId = args.getInteger("VatRateId");
		
		// Only the full loader sets vatRate; getPackagingData, getTaxRate and toPropertyBag all
		// use it.
		if (args.has("VatRate"))
			vatRate = new VatRate(args.getRecord("VatRate"), true);

		if (args.has("GastroSetList"))
			gastroSetList = new GastroSetList(args.getRecord("GastroSetList"));
	}

	/**
	 * Same steps as the first part of loadAllFields, ending after GTU; the fields it skips are
	 * listed at the one-argument constructor.
	 */
	private void loadCoreFields(DataRecord args) {
		if (args.has("ProductId"))
			productId = args.getInteger("ProductId");
		else
			productId = 0;

		if (args.has("IsActive"))
			isActive = args.getBoolean("IsActive");
		else
			isActive = true;

		if (args.has("Name"))
			name = args.getString("Name");
		else
			name = null;

		if (args.has("AbbrevName"))
			abbrevName = args.getString("AbbrevName");
		else
			abbrevName = null;

		if (args.has("GroupId"))
			groupId = args.getInteger("GroupId");
		else
			groupId = null;

		if (args.has("PackageId"))
			packageId = args.getInteger("PackageId");
		else
			packageId = null;

		if (args.has("UnitNameId"))
			unitNameId = args.getInteger("UnitNameId");
		else
			unitNameId = null;

		if (args.has("ProductType"))
			productType = ProductType.fromValue(args.getInteger("ProductType"));
		else
			productType = null;

		if (args.has("Price1"))
			price1 = TNumbersFactory.createNumber(args.getBigDecimal("Price1")).round(2);
		else
			price1 = null;

		if (args.has("Price2"))
			price2 = TNumbersFactory.createNumber(args.getBigDecimal("Price2")).round(2);
		else
			price2 = null;

		if (args.has("Price3"))
			price3 = TNumbersFactory.createNumber(args.getBigDecimal("Price3")).round(2);
		else
			price3 = null;

		if (args.has("Price4"))
			price4 = TNumbersFactory.createNumber(args.getBigDecimal("Price4")).round(2);
		else
			price4 = null;

		if (args.has("PriceForUnit"))
			priceForUnit = TNumbersFactory.createNumber(args.getBigDecimal("PriceForUnit")).round(2);
		else
			priceForUnit = null;

		if (args.has("PricePurchaseNetto"))
			pricePurchaseNetto = TNumbersFactory.createNumber(args.getBigDecimal("PricePurchaseNetto")).round(2);
		else
			pricePurchaseNetto = null;

		if (args.has("Barcode_DefaultBarcode")){
			String val;
			val = args.getString("Barcode_DefaultBarcode");
			if (val == null)
				val = "";
			defaultBarcode = val;
		} else
			defaultBarcode = "";

		if (args.has("Barcode_TangoBarcode")){
			String val;
			val = args.getString("Barcode_TangoBarcode");
			if (val == null)
				val = "";
			tangoBarcode = val;
		} else
			tangoBarcode = "";

		if (args.has("KitchenPrinterNumbers")){
			String val = args.getString("KitchenPrinterNumbers");
			kitchenPrinterNumbers.parseIds(val);
		}

		//mozemy miec pojedyncze wydrukowane numery drukarek stary system
		if (args.has("KitchenPrinterNumber") && kitchenPrinterNumbers.size() == 0) {
			Integer prNumOld = args.getInteger("KitchenPrinterNumber");
			if (prNumOld != null && prNumOld != 0)
				kitchenPrinterNumbers.add(prNumOld);
		}

		if (args.has("PriceModifyLevel"))
			priceModifyLevel = PriceModifyLevel.fromValue(args.getInteger("PriceModifyLevel"));
		else
			priceModifyLevel = PriceModifyLevel.pml0_Closed;

		if (args.has("Favorite"))
			favorite = args.getInteger("Favorite");
		else
			favorite = 0;

		if (args.has("ExternalId"))
			externalId = args.getString("ExternalId");
		else
			externalId = "";

		if (args.has("ImageLink")) {
			String val = args.getString("ImageLink");
			if (val == null)
				val = "";
			imageLink = val;
		} else
			imageLink = "";

		if (args.has("Precission"))
			precission = args.getInteger("Precission");
		else
			precission = -999;

        if (args.has("SoldAmount"))
            soldAmount = TNumbersFactory.createNumber(args.getBigDecimal("SoldAmount"));
        else
            soldAmount = TNumbersFactory.ZERO;

        if (args.has("SoldValue"))
            soldValue = TNumbersFactory.createNumber(args.getBigDecimal("SoldValue"));
        else
            soldValue = TNumbersFactory.ZERO;

        if (args.has("StockAmount"))
            stockAmount = TNumbersFactory.createNumber(args.getBigDecimal("StockAmount"));
        else
            stockAmount = TNumbersFactory.ZERO;

        if (args.has("Pkwiu"))
            pkwiu = args.getString("Pkwiu");
        if (pkwiu == null)
            pkwiu = "";

        if (args.has("IsExisable")) {
			Boolean b = args.getBoolean("IsExisable");
			isExisable = b == null ? false : b;
		} else
			isExisable = false;

		if (args.has("hideonpos")) {
			Boolean b = args.getBoolean("hideonpos");
			hideOnPos = b == null ? false : b;
		} else
            hideOnPos = false;

		if (args.has("IsSplitPayment")) {
			Boolean b = args.getBoolean("IsSplitPayment");
			isSplitPayment = b == null ? false : b;
		} else
			isSplitPayment = false;

		if (args.has("GTU")) {
			String val = args.getString("GTU");
			if (val == null || val.isEmpty())
				gtu = null;
			else
				gtu = Gtu.fromCode(val);
		}
	}

	public Integer getProductId() {
		return productId;
	}

	public String getName() {
		return name;
	}

	public INumber getPrice1() {
		return price1;
	}

	public INumber getPricePurchaseNetto() {
		return pricePurchaseNetto;
	}

	public VatRate getVatRate() {
		return vatRate;
	}

	public ProductType getProductType() {
		return productType;
	}

	public String getDefaultBarcode() {
		return defaultBarcode;
	}

	public String getExternalId() {
		return externalId;
	}

	public Gtu getGtu() {
		return gtu;
	}

	/** Klucz towaru: jego identyfikator. */
	public Currency getKey() {
		// Built anew on each call; a record without ProductId gives the key 0.
		return new Currency(productId.intValue());
	}

	public ProductKind2 getKind() {
		return ProductKind2.of(productType);
	}

	public String getBarcode() {
		return defaultBarcode;
	}

	/** Grupa towaru. */
	public ProductCategory getCategory() {
		// groupId is passed as is and may be null when the record had no GroupId.
		return new ProductCategory(groupId);
	}

	public String getCode() {
		// A missing ProductId yields the code "0"; getPlu builds the same string.
		return String.valueOf(productId);
	}

	public boolean isPackaging() {
		return productType == ProductType.v01_PACKAGE;
	}

	/** Towar bez własnej sprzedaży: opakowanie zwrotne (kaucja). */
	public boolean isService() {
		// True only for the v01_PACKAGE type, so every packaging product counts as a service and
		// no other type does.
		return isPackaging();
	}

	/** Towar sprzedawany na sztuki. */
	public boolean isCountable() {
		// Goes through isWeighed, so each call looks up the unit in the product catalog.
		return !isWeighed();
	}

	/** Cena sprzedaży (jak getPrice1). */
	public INumber getPrice() {
		return price1;
	}

	/** Kod grupy GTU towaru; null bez grupy. */
	public String getGroupGtu() {
		return gtu == null ? null : gtu.getCode();
	}

	public boolean isFuel() {
		return isPetrol();
	}

	/** Stan towaru z kartoteki (StockAmount). */
	public Stock getStock() {
		// Wraps stockAmount in a new Stock on every call; it is ZERO when the record lacked
		// StockAmount.
		return new Stock(stockAmount);
	}

	/** Stan towaru: ilość dostępna. */
	public static class Stock {

		private final INumber available;

		Stock(INumber available) {
			this.available = available;
		}

		public INumber getAvailable() {
			return available;
		}
	}

	public PackagingData getPackagingData() {
		// With the one-argument constructor vatRate is null here until setVatRate is called.
		return new PackagingData(price1, vatRate);
	}

	public TaxGroup getTaxRate() {
		return TaxGroup.of(vatRate);
	}

	public String getPlu() {
		return String.valueOf(productId);
	}

	public String getIndex() {
		return externalId;
	}

	/** Towary grup z ustawienia [Printer] SecondaryGroups drukuje drukarka dodatkowa. */
	public boolean isSecondaryPrinter() {
		// The setting has its spaces removed and is wrapped in commas so that only whole ids
		// match. For example, "3, 7" becomes ",3,7,"; groupId 7 looks for ",7," and matches, while
		// a setting of "37" with groupId 3 gives ",37,", which does not contain ",3,". A null
		// groupId is never secondary.
		String groups = "," + AppState.getSettings().getDeviceConfig().getString("Printer", "SecondaryGroups", "").replace(" ", "") + ",";
		return groupId != null && groups.contains("," + groupId + ",");
	}

	/** Pierwsza drukarka kuchenna towaru; 0, gdy towar jej nie ma. */
	public int getPrinterNumber() {
		// Only the first id of the list is returned; any later kitchen printers are ignored here.
		return kitchenPrinterNumbers.isEmpty() ? 0 : ((Integer) kitchenPrinterNumbers.get(0)).intValue();
	}

	/** Jednostka miary towaru z katalogu; null, gdy jej nie ma. */
	public UnitName getUnit() {
		// Looked up in the catalog on every call, not cached.
		return unitNameId == null ? null : AppState.getProductCatalog().getUnitName(unitNameId.intValue());
	}

	/** Dokładność ilości wg jednostki miary towaru (szt 0, kg 3 miejsca). */
	public QuantityFormat getQuantityFormat() {
		// getUnit is called twice, so the catalog is queried twice per call. A product with no
		// unit gets scale 0.
		return new QuantityFormat(getUnit() == null ? 0 : getUnit().getPrecision());
	}

	/** Towar sprzedawany na wagę: jednostka z ułamkiem (np. kg). */
	public boolean isWeighed() {
		// A scale of 0, including the no-unit case, makes the product countable rather than
		// weighed.
		return getQuantityFormat().getScale() > 0;
	}

	public boolean isPetrol() {
		return productType == ProductType.v04_FUEL;
	}

	/** Kartoteka kasy nie zna towarów bez stanu, kart ani towarów chronionych przed rabatem. */
	public boolean isNonStock() {
		return false;
	}

	public boolean isCard() {
		return false;
	}

	public boolean isProtected() {
		return false;
	}

	/** Kasjer może zmienić cenę i dać rabat (PriceModifyLevel inny niż zamknięty). */
	public boolean isPriceEditable() {
		// Every level other than pml0_Closed allows editing, including the closed default set by
		// the loaders.
		return priceModifyLevel != PriceModifyLevel.pml0_Closed;
	}

	public boolean isCardPriceEditable() {
		return false;
	}

	public INumber getExtraDiscount() {
		return TNumbersFactory.ZERO;
	}

	/** Granice rabatu procentowego pozycji z ustawień [Sale] MinItemDiscount i MaxItemDiscount. */
	public INumber[] getDiscountLimits() {
		// Settings are read on every call. The result has two elements, index 0 the minimum
		// (default "0") and index 1 the maximum (default "100"), parsed from the setting strings.
		DeviceConfig config = AppState.getSettings().getDeviceConfig();
		return new INumber[] { TNumbersFactory.createNumber(config.getString("Sale", "MinItemDiscount", "0")),
				TNumbersFactory.createNumber(config.getString("Sale", "MaxItemDiscount", "100")) };
	}

	public SetInfo getSetInfo() {
		// Product itself implements SetInfo, so the set view is the same object.
		return this;
	}

	/** Zestaw ma własną cenę. */
	public boolean isPriced() {
		// A missing price1 and a zero price1 both count as not priced.
		return price1 != null && !price1.isZero();
	}

	/** Cena zestawu nie zależy od wybranych składników. */
	public boolean isFixedPrice() {
		// Depends on gastroSetList being non-null, which both constructors ensure.
		return !gastroSetList.isPriceEditable();
	}

	/**
	 * Aktualizuje opisy, recepturę zestawu, drukarki kuchenne, sprzedaż na wagę
	 * i atrybuty gastro na podstawie mapy pól.
	 */
	public void setFromFieldMap(HashMap fieldValues){

		// Every local starts empty, so any description or zestawJakoRec absent from the map is
		// reset to an empty string, while kitchen printers and dishByWeight change only when a
		// non-empty value is supplied.
		String description1_ = "";
		String description2_ = "";
		String description3_ = "";
		String description4_ = "";
		String description5_ = "";
		String gastroAttribs_ = "";
		String zestawJakoRec_ = "";
		String kitchenPrinterNumber_ = "";
		String dishByWeight_ = "";
		
		// The raw map's keys are taken as ProductField, so any other key type fails with
		// ClassCastException in the loop below.
		Set<ProductField> fieldsToUpdate = fieldValues.keySet();
		
		// Each value is cast to String, so a non-String value throws ClassCastException. Keys
		// without a case here are ignored, and a null value is copied through as null.
		for (ProductField field: fieldsToUpdate) {
				
			switch (field) {
				
				case ifDescription1: {
					description1_ = (String)fieldValues.get(ProductField.ifDescription1);
					break;
				}
				
				case ifDescription2: {
					description2_ = (String)fieldValues.get(ProductField.ifDescription2);
					break;
				}
	
				case ifDescription3: {
					description3_ = (String)fieldValues.get(ProductField.ifDescription3);
					break;
				}
	
				case ifDescription4: {
					description4_ = (String)fieldValues.get(ProductField.ifDescription4);
					break;
				}
				
				case ifDescription5: {
					description5_ = (String)fieldValues.get(ProductField.ifDescription5);
					break;
				}
				
				case ifGastroAttribs: {
					gastroAttribs_ = (String)fieldValues.get(ProductField.ifGastroAttribs);
					break;
				}
				
				case ifKitchenPrinterNumber:{
					kitchenPrinterNumber_ =  (String)fieldValues.get(ProductField.ifKitchenPrinterNumber);
					break;
				}
				
				case ifZestawJakoReceptura: {
					zestawJakoRec_ = (String)fieldValues.get(ProductField.ifZestawJakoReceptura);
					break;	
				}
				
				case ifDishByWeight: {
					dishByWeight_ = (String)fieldValues.get(ProductField.ifDishByWeight);
					break;	
				}
			}
		}
		
		description1 = description1_;
		description2= description2_;;
		description3 = description3_;
		description4 = description4_;
		description5 = description5_;
		zestawJakoRec = zestawJakoRec_;
		
		// Clearing first means the list ends up holding only the newly parsed ids instead of
		// adding them to the old ones.
		if(kitchenPrinterNumber_ != null && !kitchenPrinterNumber_.equals("")){
			kitchenPrinterNumbers.clear();
			kitchenPrinterNumbers.parseIds(kitchenPrinterNumber_);
		}
		
		if (dishByWeight_ != null && !dishByWeight_.equals("")) {
			// "1" gives true and any other number gives false; a non-numeric string throws
			// NumberFormatException.
			dishByWeight = Integer.parseInt(dishByWeight_) == 1;
		}
		
		//sprawdzamy atrybuty gastro
		if (gastroAttribs_ != null){		//dodatkowe zabezpieczenie przed NPE
		
			// With no gastro attribute in the map the local is still an empty string, so it goes
			// through the newline split and is not turned into an empty array; only an explicit
			// null value takes the else branch.
			if (gastroAttribs_.contains("|"))
				gastroAttribs = StringUtils.split(gastroAttribs_, "[|]");
			else
				gastroAttribs = StringUtils.split(gastroAttribs_, "\n");
			
		} else {
			gastroAttribs = new String[0];
		}
		
	}

	public void setVatRate(VatRate vatRate) {
		this.vatRate = vatRate;
	}

	public GastroSetList getGastroSetList() {
		return gastroSetList;
	}
	
	public void setGastroSetList(GastroSetList gastroSetList) {
		this.gastroSetList = gastroSetList;
	}
	
	public String getZestawJakoRec() {
		return zestawJakoRec;
	}
	
	public DataRecord toPropertyBag() {
		// productType, Price1 to Price4 and vatRate are dereferenced without checks below, so they
		// must all be set before this is called, as after the full constructor with those keys
		// present.
		DataMapBuilder res = new DataMapBuilder();
		res.put("ProductId", productId);
		res.put("IsActive", isActive);
		res.put("Name", name);
		res.put("AbbrevName", abbrevName);
		res.put("GroupId", groupId);
		res.put("PackageId", packageId);
		res.put("UnitNameId", unitNameId);
		res.put("ProductType", productType.getValue());
		res.put("Price1", price1.asBigDecimal());
		res.put("Price2", price2.asBigDecimal());
		res.put("Price3", price3.asBigDecimal());
		res.put("Price4", price4.asBigDecimal());
		
		// Optional prices are written only when set, so a product loaded without them reloads with
		// them still null.
		if (priceForUnit != null)
			res.put("PriceForUnit", priceForUnit.asBigDecimal());
		if (pricePurchaseNetto != null)
			res.put("PricePurchaseNetto", pricePurchaseNetto.asBigDecimal());
		
		res.put("Barcode_DefaultBarcode", defaultBarcode);
		res.put("Barcode_TangoBarcode", tangoBarcode);
		
		// Omitted when empty, so on reload the list is again filled from the old single
		// KitchenPrinterNumber key if that is present.
		if(!kitchenPrinterNumbers.isEmpty())
			res.put("KitchenPrinterNumbers", kitchenPrinterNumbers.toString());
		
		res.put("PriceModifyLevel", priceModifyLevel.getValue());
		res.put("Favorite", favorite);
		res.put("ExternalId", externalId);
		res.put("ImageLink", imageLink);
		res.put("Precission", precission);
		res.put("SoldAmount", soldAmount.asBigDecimal());
		res.put("SoldValue", soldValue.asBigDecimal());
		res.put("StockAmount", stockAmount.asBigDecimal());
        res.put("Pkwiu", pkwiu);
		res.put("IsExisable", isExisable);
		res.put("hideonpos", hideOnPos);
		res.put("IsSplitPayment", isSplitPayment);

		if (gtu != null)
			res.put("GTU", gtu.getCode());

		res.put("VatRateId", vatRate.getVatRateId());
		res.put("VatRate", vatRate.toBundle());
        res.put("Description1", description1);
        res.put("Description2", description2);
        res.put("Description3", description3);
        res.put("Description4", description4);
        res.put("Description5", description5);
		res.put("ZestawJakoRec", zestawJakoRec);

		// Joined with pipes so that loadAllFields splits them again through its pipe branch.
		res.put("GastroAttribs", gastroAttribs == null ? "" : String.join("|", gastroAttribs));

		// Reads the list's items directly; an empty set list is not saved, and the full
		// constructor then supplies a new empty one on reload.
		if (!gastroSetList.items.isEmpty())
			res.put("GastroSetList", gastroSetList.toBundle());

		return res;
	}
}

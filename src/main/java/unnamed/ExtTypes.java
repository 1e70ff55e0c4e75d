package unnamed;

import java.util.HashSet;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Usługi sprzedaży działającego programu: stany magazynowe, magazyn, partie. Tworzone z ustawień
 * sekcji [Sale] i bazy programu (AppState.getServices()).
 */
public class ExtTypes {

    private final StockManager stockManager;
    private final WarehouseManager warehouseManager;
    private final LotManager lotManager = new LotManager();
    private final DeliveryFlags deliveryOptions;

    public ExtTypes(DeviceConfig config, DbConnectionSource database) {
        stockManager = new StockManager(database, StockControlMode.valueOf(config.getString("Sale", "StockMode", "NO")),
                keys(config.getString("Sale", "StockDocumentsExcludedProducts", "")));
        warehouseManager = new WarehouseManager(new Currency(config.getInt("Sale", "Warehouse", 1)),
                keys(config.getString("Sale", "StockDocumentsWarehouses", "")));
        deliveryOptions = new DeliveryFlags(config);
    }

    /** Identyfikatory z listy rozdzielonej przecinkami. */
    static HashSet keys(String list) {
        HashSet keys = new HashSet();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                keys.add(new Currency(Integer.parseInt(id.trim())));
            }
        }
        return keys;
    }

    /**
     * Paragon API paragonu na sprzedaży w toku; flagi wydruku, potwierdzeń i rabatów są ustawieniami
     * paragonu programu, a paragon API liczy rabaty silnikiem promocji i drukuje po zapłacie.
     */
    public static SaleReceipt createReceipt(PrintChoice print, boolean a, boolean fullCode, boolean b, boolean c, boolean d, boolean e,
            ReceiptEnvironment environment, boolean f, boolean g, boolean h, INumber limit, INumber deposit, boolean i, ConfirmChoice confirm,
            boolean j, boolean k, boolean l, boolean m, boolean n, boolean o, DiscountPolicy policy, int mode, boolean p) {
        return new SaleReceipt(environment);
    }

    /** Towar kartoteki dla API paragonu. */
    public static SaleProduct toProduct(Product product) {
        return new SaleProduct(product);
    }

    public static SaleContext getContext() {
        return AppState.getDataContext();
    }

    public static ExtTypes getInstance() {
        return AppState.getServices();
    }

    public static Logger getLogger() {
        return AppState.getLogger();
    }

    public StockManager getStockManager() {
        return stockManager;
    }

    public WarehouseManager getWarehouseManager() {
        return warehouseManager;
    }

    public LotManager getLotManager() {
        return lotManager;
    }

    /** Stany towarów (jak getStockManager). */
    public StockManager getStock() {
        return stockManager;
    }

    /** Korekty stanów pozycji dostaw tworzy magazyn stanów. */
    public StockManager getAdjustments() {
        return stockManager;
    }

    /** Ustawienia dokumentów dostawy ([Delivery]). */
    public DeliveryFlags getDeliveryOptions() {
        return deliveryOptions;
    }

    // Wydruki
    //---------------------------------------------------------------------------------------------

    /** Drukarka fiskalna kasy (podstawowa). */
    public static FiscalPrinter getFiscalPrinter(EventBus eventBus) {
        return pl.com.galnolix.pcpos7.application.main.FiscalDevices.getInstance().getPrimaryFiscalPrinter();
    }

    /** Wydruk szablonem graficznym na drukarce dokumentów. */
    public void print(ReportTemplate template, InvoicePrintData data, boolean preview, ProgressDialog dialog) throws java.io.IOException {
        AppState.getTemplates().printer().print(template.getName() + " " + template.getData().getSize(), data.toLines());
    }

    /** Dane kasy widziane przez dokumenty. */
    public static DataContext a() {
        return AppState.az();
    }

    /** Nowa wpłata danego rodzaju. */
    public static PaymentFormRecord b(ReceiptType type) {
        return new PaymentFormRecord(type);
    }

    public static PrintTemplates f() {
        return AppState.getTemplates();
    }

    /** Drukarka dokumentów 1. */
    public static DocumentPrinterDevice g() {
        return new DocumentPrinterDevice(1, AppState.getTemplates().printer());
    }

    /** Drukarka dokumentów 2. */
    public static DocumentPrinterDevice i() {
        return new DocumentPrinterDevice(2, AppState.getTemplates().printer());
    }

    /** To samo co getInstance(). */
    public static ExtTypes get() {
        return getInstance();
    }

    /** Kartoteka towarów. */
    public ProductCatalog getProducts() {
        return pl.com.galnolix.pcpos7.application.main.AppState.getProductCatalog();
    }

    /** Towar kartoteki o identyfikatorze z rekordu towaru (ProductId). */
    public static Product createProductItem(DocumentRecord product) {
        return get().getProducts().getProduct(product.getCurrency("ProductId"));
    }

    /** Typ rozszerzony dokumentu o danym kodzie (pole ExtType); kod nieznany to DataException. */
    public static ExtType fromCode(int code) {
        for (ExtType type : ExtType.values()) {
            if (toCode(type) == code) {
                return type;
            }
        }
        throw new DataException("Nieznany typ rozszerzony dokumentu " + code);
    }

    /** Kod typu rozszerzonego: zwrot towaru to dokument bez typu rozszerzonego (0). */
    public static int toCode(ExtType type) {
        return type.ordinal();
    }
}

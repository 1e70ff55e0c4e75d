package unnamed;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Dokument dostawy w edycji (PZ, typ 15; typ 1016: przyjęcie samych opakowań): pozycje z bieżącą
 * pozycją, korekty stanów i dostawca. save zapisuje go jako dokument kasy tego typu (tabela Document,
 * rekord jak Receipt.toRecord()) i dodaje przyjęte ilości do stanów towarów (Product.StockAmount).
 */
public class DeliveryDocument implements PropertyManager {

    private final int mode;
    private final DeliveryFlags flags;
    private final ArrayList<DeliveryReceiptLine> lines = new ArrayList<>();
    private final ArrayList<LineAdjustment> adjustments = new ArrayList<>();
    private int current = -1;
    private String enteredCode = null;
    private final ArrayList<String> codes = new ArrayList<>();
    private Customer customer = null;
    private Currency savedId = null;
    /** Zapisany dokument, któremu nie zmieniły się stany: ponowny zapis go zastępuje, zamiast dodać drugi. */
    private Currency unstockedId = null;

    public DeliveryDocument(int mode, DeliveryFlags flags) {
        this.mode = mode;
        this.flags = flags;
    }

    public int getMode() {
        return mode;
    }

    public SelectionMode getSelectionMode() {
        return flags.getSelectionMode();
    }

    public boolean isCodeSearchEnabled() {
        return flags.isCodeSearchEnabled();
    }

    public boolean isDefaultCodeSearchEnabled() {
        return flags.isDefaultCodeSearchEnabled();
    }

    /** Bieżąca pozycja; brak pozycji to wyjątek. */
    public DeliveryReceiptLine getCurrentLine() {
        if (current < 0) {
            throw new IllegalStateException("Brak bieżącej pozycji dostawy");
        }
        return lines.get(current);
    }

    /** Kod, którym znaleziono towar następnej pozycji (zapisuje się jako jej kod kreskowy). */
    public void setEnteredCode(String code) {
        enteredCode = code;
    }

    /** Nowa pozycja na końcu dokumentu staje się bieżącą. */
    public void setLine(DeliveryReceiptLine line) {
        line.setLineNumber(lines.size());
        lines.add(line);
        codes.add(enteredCode == null ? line.getProduct().getDefaultBarcode() : enteredCode);
        enteredCode = null;
        current = line.getLineNumber();
    }

    public void selectLine(int lineNumber) {
        current = lineNumber;
        getCurrentLine();
    }

    /** Ilość opakowań bieżącej pozycji. */
    public void setQuantity(INumber quantity) {
        getCurrentLine().setQuantity(quantity);
    }

    /** Ilość towaru w opakowaniu bieżącej pozycji. */
    public void setPackageQuantity(Integer quantity) throws ProductDataException {
        if (quantity == null || quantity.intValue() <= 0) {
            throw new ProductDataException("Nieprawidłowa wielkość opakowania: " + quantity);
        }
        getCurrentLine().setPackageSize(TNumbersFactory.createNumber(quantity.intValue()));
    }

    public void addAdjustment(LineAdjustment adjustment) {
        adjustments.add(adjustment);
    }

    public int getLineCount() {
        return lines.size();
    }

    public DeliveryReceiptLine getLine(int index) {
        return lines.get(index);
    }

    public List<LineAdjustment> getAdjustments() {
        return adjustments;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Zapis: dokument kasy typu dostawy z dostawcą i pozycjami w cenach zakupu (netto z VAT; ilość: opakowania
     * razy ilość w opakowaniu), potem korekty i przyjęte ilości w stanach towarów.
     * @return {DocId, DocNumber} zapisanego dokumentu
     */
    public DataRecord save() throws ComparisonException {
        if (lines.isEmpty()) {
            throw new DataException("Dostawa nie ma pozycji");
        }
        if (customer == null) {
            throw new DataException("Wybierz dostawcę");
        }
        DeviceConfig config = AppState.getSettings().getDeviceConfig();
        int posId = config.getInt("Sale", "PosId", 1);
        Receipt receipt;
        try {
            receipt = new Receipt(new FieldMap().set("PosId", posId).set("SystemNumber", 0).set("Type", mode)
                    .set("OperatorId", config.getInt("Sale", "OperatorId", 1)).set("DocNumber", "")
                    .set("CustomerId", customer.getId().getId()), true);
        } catch (ReceiptException2 e) {
            throw new DataException(e.getMessage(), e);
        }
        for (DeliveryReceiptLine line : lines) {
            Product product = line.getProduct();
            // Cena pozycji dokumentu kasy jest ceną brutto: cena zakupu netto z VAT towaru.
            INumber price = line.getPrice().add(line.getPrice().multiply(product.getVatRate().getRatePercent())).round(2);
            DataMapBuilder row = new DataMapBuilder().put("PosId", posId).put("ReceiptItemId", 0)
                    .put("VatRate", product.getVatRate().getRate().asBigDecimal()).put("ProductType", product.getProductType().getValue())
                    .put("BasePrice", price.asBigDecimal()).put("Price", price.asBigDecimal()).put("DiscountType", 0)
                    .put("DiscountValue", BigDecimal.ZERO).put("Quantity", line.getStockQuantity().asBigDecimal()).put("TotalBrutto", 0)
                    .put("TotalNetto", 0).put("TotalDiscount", 0).put("IsStorno", 0).put("IsReturn", 0).put("Barcode", codes.get(line.getLineNumber()))
                    .put("PriceMin", BigDecimal.ZERO).put("ExtReceiptItemId", 0).put("ExternalId", "");
            ReceiptItem3 item = new ReceiptItem3(receipt, row, product, AppState.getProductCatalog().getVatRates());
            item.setQuantity(line.getStockQuantity());          // wartości pozycji
            receipt.addItem(item);
        }
        receipt.recalculateTotals();
        DataRecord saved = AppState.az().saveDocument(new DataMapBuilder(receipt.toRecord()).put("Total", receipt.getTotalToPay()).put("DocId", unstockedId), mode);
        savedId = saved.getCurrency("DocId");
        unstockedId = savedId;
        updateStock();
        unstockedId = null;
        try {                                                    // dokument do zaplecza (PZ); błąd eksportu nie cofa dostawy
            ReceiptStore.exportDocument(new DataMapBuilder(getRecord()).put("SystemNumber", Integer.valueOf(savedId.getId())));
        } catch (DataException e) {
            AppState.getLogger().log(java.util.logging.Level.WARNING, "Eksport dostawy do zaplecza: " + e.getMessage(), e);
        }
        return saved;
    }

    private void updateStock() {
        DbConnection cn = AppState.getDatabase().openConnection();
        try {
            cn.getConnection().setAutoCommit(false);
            for (LineAdjustment adjustment : adjustments) {
                List params = ParamPair.createList();
                params.add(ParamPair.of("ProductId", adjustment.getLevel().getProductId()));
                params.add(ParamPair.of("Amount", adjustment.getLevel().getAmount()));
                cn.execute("UPDATE Product SET StockAmount = :Amount WHERE ProductId = :ProductId AND StockAmount < :Amount", params);
                if (adjustment.isMultiLevel()) {
                    cn.execute("UPDATE Product SET StockAmount = :Amount WHERE StockAmount < :Amount "
                            + "AND ProductId = (SELECT PackageId FROM Product WHERE ProductId = :ProductId)", params);
                }
            }
            for (DeliveryReceiptLine line : lines) {
                List params = ParamPair.createList();
                params.add(ParamPair.of("ProductId", line.getProductId()));
                params.add(ParamPair.of("Quantity", line.getStockQuantity()));
                cn.execute("UPDATE Product SET StockAmount = StockAmount + :Quantity WHERE ProductId = :ProductId", params);
            }
            cn.getConnection().commit();
        } catch (SQLException e) {
            throw new DataException(e.getMessage(), e);
        } finally {
            if (cn.isInTransaction()) {
                cn.rollback();
            }
            cn.close();
        }
    }

    /**
     * Zapisany dokument dostawy odczytany z bazy: rekord z kluczami Receipt.toRecord() (Type 15,
     * DocItems, CustomerId, sumy …) oraz DocId, DocNumber, DocumentType, DocDate; do eksportu na zaplecze.
     */
    public DocumentRecord getRecord() {
        if (savedId == null) {
            throw new DataException("Dostawa nie jest zapisana");
        }
        return AppState.az().a(savedId, (WaitHandle) null);
    }
}

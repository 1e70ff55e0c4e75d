/*
 * Models one sales document: header values, a list of ReceiptItem3 lines and a set of text
 * descriptions, with totals cached in fields. A Receipt is filled either from a flat database row
 * (the one-argument constructor) or from a transferred packet through loadFrom (the two-argument
 * constructor with load true). It is written back in three shapes: SQL text with named-parameter
 * lists for insert and update, an array of description records (toParams, read back by
 * loadDescriptions), and a nested FieldMap (toRecord, read back by loadFrom). recalculateTotals
 * rebuilds the money fields from the non-storno items and clears the cached tax-group text, which
 * getGroupsText rebuilds lazily on its next call.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class Receipt extends DocumentBase implements Cloneable {
    /**
     * All lines of the document, storno lines included; totals and VAT summaries filter on
     * isStorno, and set children live under their parent item, reached through getAllItems.
     */
    private ArrayList items = new ArrayList();
    private ArrayList vatRateList = new ArrayList();
    private ArrayList reservedItems = new ArrayList();
    /**
     * Filled only by loadFrom; toRecord does not send this field but computes TotalVat again as
     * totalBrutto minus totalNetto.
     */
    private INumber totalVat = TNumbersFactory.ZERO;
    private INumber totalBrutto = TNumbersFactory.ZERO;
    private INumber totalNetto = TNumbersFactory.ZERO;
    private INumber totalDiscount = TNumbersFactory.ZERO;
    /**
     * recalculateTotals fills both deposit fields from package lines: sold packages add their
     * brutto, returned packages add the negated brutto, so a returned line with brutto -2.00 adds
     * 2.00 to depositReturned.
     */
    private INumber depositSold = TNumbersFactory.ZERO;
    private INumber depositReturned = TNumbersFactory.ZERO;
    private String postalCode = "";
    private INumber totalPrepaid = TNumbersFactory.ZERO;
    private INumber totalBill = TNumbersFactory.ZERO;
    private INumber totalToPay = TNumbersFactory.ZERO;
    private PrinterStatus printerStatus = PrinterStatus.ps0_NotFiscalized;
    /**
     * Whole-document discount value; recalculateTotals adds it to the summed item discounts, so it
     * is counted inside totalDiscount and is also stored on its own in the ValueDiscount column.
     */
    private INumber valueDiscount = TNumbersFactory.ZERO;
    private DiscountRoundupMode discountRoundupMethod = DiscountRoundupMode.DISCOUNT_IN_VALUE_1;
    private int linkType = 0;
    private DocumentUpdate paymentToDate = DateTimeValue.now();
    private DocumentUpdate operationDate = DateTimeValue.now();
    private DocumentUpdate creation = DateTimeValue.now();
    private DocumentUpdate lastUpdate = DateTimeValue.now();
    private int extType = 0;
    private boolean isInvoice = false;
    private INumber reservedAmount = TNumbersFactory.ZERO;

    /**
     * Stored as an int but read from and written to packets as a string; toRecord also derives
     * IsDocUpdated from it, 0 giving 0 and any other value giving 1.
     */
    private int externalId = 0;
    private int printedReceiptNumber = 0;
    private int printerNumber = 0;
    private int printoutNumber = 0;
    private int kitchenOrderNo = 0;
    private DocumentUpdate kitchenOrderTime = DateTimeValue.now();
    private int gastroTableNumber = 0;
    private String gastroInfo = "";
    private String kitchenComment = "";
    /**
     * -1 means no container id has been assigned yet; getContainerId replaces it with a random
     * number on first use, and loadFrom or a DescRecEditorInfo description can overwrite it.
     */
    private int containerId = -1;
    private int systemNumber = 0;
    private int systemSubNumber = 0;
    /**
     * loadDescriptions sets this from a DescApplicationType record and resets it to Unknown when
     * the records it reads contain none; toParams writes an application-type record only for PcPos
     * and AndroBiller.
     */
    private ApplicationType applicationType = ApplicationType.PcPos;
    private String documentTextComment = "";
    private String cashierShiftType = "";
    private String advanceId = "";
    private int phraseId = 0;
    private String phraseText = "";
    /**
     * Descriptions this class does not interpret, kept as ReceiptDescription objects so toParams
     * and toRecord can write them back unchanged; loadDescriptions and loadFrom append to it
     * without clearing it first.
     */
    private ArrayList unsupportedDescriptions = new ArrayList();
    private boolean changed = false;
    private boolean lockedForEditionGastro = false;
    private String refundDescription = "";
    private GastroType gastroType = GastroType.gt_Normal;
    private String lastEditedPosId = "";
    private String randomText1 = "";
    private String randomText2 = "";
    private String randomText3 = "";
    private String randomText4 = "";
    private String randomText5 = "";
    private String randomText6 = "";
    private String randomText7 = "";
    private String randomText8 = "";
    private String randomText9 = "";
    private String randomText10 = "";

    private boolean vatmarkup = false;
    private ArrayList linkedItems = new ArrayList();
    private HashSet uniqueKeys = new HashSet();
    private static int maxIdLength = 18;
    private List loyaltyCoupons = new ArrayList();
    /**
     * Stays 0 when the source row has no IsPending value; it is written to both the insert and the
     * update statements.
     */
    private int isPending = 0;
    private String serviceRequestId = null;
    private ArrayList extraItems = new ArrayList();
    /**
     * Cache for getGroupsText; null means it must be rebuilt, and recalculateTotals sets it to
     * null after each recalculation because the item set may have changed.
     */
    private String groupsText = null;
    private ServiceRequest serviceRequest = null;


    private String realizationDate = "";


    // parameters specific to PCPOS
    private String kitchenPosNo;
    /**
     * Decides in toParams whether the kitchen terminal number and order time are written; its code
     * is always written, both as a description record and into the GastroDescription map.
     */
    private KitchenOrderStatus kitchenStatus = KitchenOrderStatus.ksNotSent;
    private String kitchenOperatorLogin = "";

    /**
     * toParams replaces an empty value here with the text "NULL", and toRecord leaves the
     * FrozenKOSDoneMessage key out when it sees that text.
     */
    private String kitchenDoneMessage = "";

    // parameters from transferred data
    private RecordCollection billInfo = null;
    private RecordCollection loyaltyPointsTable = null;
    private RecordCollection currencyInfo = null;
    private RecordCollection deletedDocItems = null;
    private RecordCollection connectedDocument = null;
    private RecordCollection additionalLoyaltyCoupon = null;
    private RecordCollection receiptRateLogEntries = null;
    private RecordCollection docItems = null;
    private RecordCollection vatRateInfo = null;
    private RecordCollection automatyczneRecepture = null;
    private RecordCollection deletedVatRateInfo = null;

    private boolean isIncludeReturnVat = false;
    private boolean notChangeStockOnPcm = false;

    private int totalBillCount = 0;

    private int operatorShiftType = 0;
    private DocumentRecord gastroDescription = null;
    private DocumentRecord documentDescription = null;
    private DocumentRecord customerInfo = null;

    private DocumentUpdate anotherDocOperationDate = DateTimeValue.now();

    private String taxPayerExtId = "";
    private String description = "";
    private String addOperatorExtId = "";
    private String ccCustomerNumber = "";
    private String reasonDescription = "";
    private String customerExtId = "";
    private int shiftExtId = 0;
    private INumber ccRate = TNumbersFactory.ZERO;


    /**
     * With load false nothing is read from dataPacket and every field keeps its initializer value;
     * with load true the packet is applied through loadFrom, which can throw ReceiptException2.
     */
    public Receipt(DocumentRecord dataPacket, boolean load) throws ReceiptException2 {
        if (load) {
            loadFrom(dataPacket);
        }
    }

    /**
     * Reads a flat Receipt row whose columns match getInsertSql (DocNr, OperationDate,
     * PrinterReportNumber and so on), unlike loadFrom, which expects the packet key names.
     * Nullable columns get defaults: ShiftId becomes -1, CustomerId, StoreId and TaxPayerId become
     * 0, and columns that may be missing are checked with hasField first.
     */
    public Receipt(DocumentRecord dataPacket) {
        posId = dataPacket.getInteger("PosId");
        posNo = dataPacket.getInteger("PosNo");
        receiptId = dataPacket.getInteger("ReceiptId");
        operatorId = dataPacket.getInteger("OperatorId");
        Integer i = dataPacket.getInteger("ShiftId");
        shiftId = i != null ? i : -1;
        i = dataPacket.getInteger("CustomerId");
        customerId = (i == null) ? 0 : i;
        i = dataPacket.getInteger("StoreId");
        storeId = (i == null) ? 0 : i;
        i = dataPacket.getInteger("TaxPayerId");
        taxPayerId = (i == null) ? 0 : i;
        isActive = dataPacket.getInteger("IsActive") == 1;
        type = DocType.fromValue(dataPacket.getInteger("Type"));
        if (dataPacket.hasField("VatMarkup")) {
            vatmarkup = dataPacket.getInteger("VatMarkup") == 1;
        }
        docCounter = dataPacket.getInteger("DocCounter");
        docNumber = dataPacket.getString("DocNr");
        operationDate = DateTimeValue.fromDate(dataPacket.getDateTime("OperationDate"));
        customerCard = dataPacket.getString("CustomerCard");
        postalCode = dataPacket.getString("PostalCode");
        totalBrutto = TNumbersFactory.createNumber(dataPacket.getBigDecimal("TotalBrutto"));
        totalNetto = TNumbersFactory.createNumber(dataPacket.getBigDecimal("TotalNetto"));
        // A null TotalDiscount keeps the ZERO initializer instead of going to createNumber.
        BigDecimal bd = dataPacket.getBigDecimal("TotalDiscount");
        if (bd != null)
        totalDiscount = TNumbersFactory.createNumber(bd);
        depositSold = TNumbersFactory.createNumber(dataPacket.getBigDecimal("DepositSold"));
        depositReturned = TNumbersFactory.createNumber(dataPacket.getBigDecimal("DepositReturned"));
        totalPrepaid = TNumbersFactory.createNumber(dataPacket.getBigDecimal("TotalPrepaid"));
        totalBill = TNumbersFactory.createNumber(dataPacket.getBigDecimal("TotalBill"));
        totalToPay = TNumbersFactory.createNumber(dataPacket.getBigDecimal("TotalToPay"));
        printerStatus = PrinterStatus.fromValue(dataPacket.getInteger("PrinterStatus"));
        // ValueDiscount falls back to ZERO both when the column is absent and when its value is
        // null, so recalculateTotals can always add it.
        if (dataPacket.hasField("ValueDiscount")) {
            if (dataPacket.getValue("ValueDiscount") != null) {
                valueDiscount = TNumbersFactory.createNumber(dataPacket.getBigDecimal("ValueDiscount"));
            } else {
                valueDiscount = TNumbersFactory.ZERO;
            }
        } else {
            valueDiscount = TNumbersFactory.ZERO;
        }
        // DISCOUNT_IN_VALUE_1 is used both for a missing column and for a null value, the same
        // default the field initializer has.
        if (dataPacket.hasField("DiscountRoundupMethod")) {
            if (dataPacket.getValue("DiscountRoundupMethod") != null) {
                discountRoundupMethod = DiscountRoundupMode.fromValue(dataPacket.getInteger("DiscountRoundupMethod"));
            } else {
                discountRoundupMethod = DiscountRoundupMode.DISCOUNT_IN_VALUE_1;
            }
        } else {
            discountRoundupMethod = DiscountRoundupMode.DISCOUNT_IN_VALUE_1;
        }
        creation = DateTimeValue.fromDate(dataPacket.getDateTime("Creation"));
        lastUpdate = DateTimeValue.fromDate(dataPacket.getDateTime("LastUpdate"));

        // isInvoice is set only when the type is dtInvoice and ExtType is 1; it is never set back
        // to false here, and loadFrom repeats the same test.
        i = dataPacket.getInteger("ExtType");
        extType = (i!= null) ? i : 0;
        if (type == DocType.dtInvoice && extType == 1)
            isInvoice = true;

        i = dataPacket.getInteger("PrinterNumber");
        printerNumber = (i != null) ? i : 0;
        if (dataPacket.hasField("PrintoutNumber")) {
            i = dataPacket.getInteger("PrintoutNumber");
            printoutNumber = (i != null) ? i : 0;
        } else {
            printoutNumber = 0;
        }
        i = dataPacket.getInteger("PrinterReportNumber");
        printedReceiptNumber = (i != null) ? i : 0;
        // ExternalId is a text column; null gives 0, and any other text goes to
        // ThreadUtils.parseInt with 0 as the fallback argument.
        String extId = dataPacket.getString("ExternalId");
        externalId = (extId == null) ? 0 : ThreadUtils.parseInt(extId, 0);
        // CustomerId2Type goes through CustomerIdType.fromValue only when it is present and
        // non-null; otherwise it is id00_None.
        if (dataPacket.hasField("CustomerId2Type")) {
            i = dataPacket.getInteger("CustomerId2Type");
            customerId2Type = (i == null) ? CustomerIdType.id00_None : CustomerIdType.fromValue(i);
        } else {
            customerId2Type = CustomerIdType.id00_None;
        }
        if (dataPacket.hasField("CustomerId2")) {
            String d = dataPacket.getString("CustomerId2");
            customerId2 = (d == null) ? "" : d;
        }
        // getInteger is called a second time for the assignment after the null test; isPending
        // keeps 0 when the column is absent or null.
        if (dataPacket.hasField("IsPending")) {
            if (dataPacket.getInteger("IsPending") != null)
                isPending = dataPacket.getInteger("IsPending");
        }
    }

    /**
     * Rebuilds the cached totals from scratch, so it must run after any change to items or
     * valueDiscount; addItem and removeGastroSets call it. Brutto, item discounts and deposits are
     * summed over non-storno items, netto is taken from the VAT summaries, and totalToPay is left
     * equal to brutto, changing sign only for return-like types.
     */
    public void recalculateTotals() {
        totalBrutto = TNumbersFactory.ZERO;
        totalNetto = TNumbersFactory.ZERO;
        totalDiscount = TNumbersFactory.ZERO;
        depositSold = TNumbersFactory.ZERO;
        depositReturned = TNumbersFactory.ZERO;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            ReceiptItem3 item = (ReceiptItem3) iter.next();
            if (item.isStorno())
                continue;
            totalBrutto = totalBrutto.add(item.getTotalBrutto());
            totalDiscount = totalDiscount.add(item.getTotalDiscount());
            // Package lines are also counted in totalBrutto above, so brutto includes the deposit;
            // toRecord later subtracts the deposit balance when it sends the totals.
            if (item.getProductType() == ProductType.v01_PACKAGE) {
                if (item.isReturn())
                    depositReturned = depositReturned.add(item.getTotalBrutto().negate());
                else
                    depositSold = depositSold.add(item.getTotalBrutto());
            }
        }

        // Netto is not summed from the items: each VatRateSummary computes it per rate from the
        // brutto it was given, and the arguments (false, true) keep storno lines out and packages
        // in, matching the brutto sum above.
        List list = getVatRateSummary(false, true);
        totalNetto = TNumbersFactory.ZERO;

        iter = list.iterator();
        while (iter.hasNext()) {
            VatRateSummary entry = (VatRateSummary) iter.next();
            totalNetto = totalNetto.add(entry.getTotalNetto());
        }

        totalDiscount = totalDiscount.add(valueDiscount);
        // totalToPay is brutto with no discount or prepaid amount taken off; for dtReturnToReceipt
        // and dtInvoiceCorrection it is negated, e.g. brutto 12.00 gives a totalToPay of -12.00.
        // The insert and update parameters and toRecord pass it on without negating it again.
        totalToPay = totalBrutto;
        if (getType() == DocType.dtReturnToReceipt || getType() == DocType.dtInvoiceCorrection)
            totalToPay = totalToPay.negate();
        groupsText = null;
    }

    /**
     * Kaucja deposit za opakowania zwrócone poza pozycjami zwrotu (dokumentem obrotu
     * opakowaniami): w sumach zwrotu jak pozycja zwróconego opakowania, do następnego
     * recalculateTotals.
     */
    public void addReturnedDeposit(INumber deposit) {
        // The four fields change in place and recalculateTotals discards the change. With deposit
        // -2.00 and all fields at zero the result is depositReturned 2.00, totalBrutto -2.00,
        // totalNetto -2.00 and totalToPay 2.00.
        depositReturned = depositReturned.subtract(deposit);
        totalBrutto = totalBrutto.add(deposit);
        totalNetto = totalNetto.add(deposit);
        totalToPay = totalToPay.subtract(deposit);
    }

    /**
     * Counts top-level lines only, storno lines included; set children reached through getAllItems
     * are not counted.
     */
    public int getItemCount() {
        return items.size();
    }

    /** Do zapłaty wg ostatniego recalculateTotals. */
    public INumber getTotalToPay() {
        return totalToPay;
    }

    /** Numer karty klienta programu lojalnościowego; pusty bez karty. */
    public String getCustomerCard() {
        return customerCard;
    }

    public void setCustomerCard(String customerCard) {
        this.customerCard = customerCard;
    }

    /**
     * Indexes the raw items list, so positions include storno lines; an index outside
     * 0..getItemCount()-1 makes ArrayList throw IndexOutOfBoundsException.
     */
    public ReceiptItem3 getItem(int idx) {
        return (ReceiptItem3) items.get(idx);
    }

    /**
     * The new line is part of the totals at once because recalculateTotals runs before changed is
     * set.
     */
    public void addItem(ReceiptItem3 item) {
        items.add(item);
        recalculateTotals();
        changed = true;
    }

    /**
     * Groups the records in two passes. The first pass builds ItemMerger packs: a level-0 record
     * starts a new pack, and a later record is added as a child to the current pack, or to the
     * first earlier pack with the same groupId and parent item id. The second pass finds each
     * pack's parent among items by receipt item id and applies the pack to it with applyRecord. A
     * record that matches no pack, and a pack whose parent id matches no item, change nothing.
     */
    public void mergeItems(DocumentRecord[] items) {

        ArrayList itemList = new ArrayList();
        ItemMerger pack = null;
        for (DocumentRecord item : items) {
            int id = item.getInteger("ReceiptItemId");
            ItemMerger recmap = new ItemMerger(0, 0, id, item);
            // The current pack is tried first, so records that follow their level-0 record
            // directly need no search; only records from a different group or parent go through
            // the scan below, and the one they match becomes the current pack.
            if (recmap.level == 0) {
                itemList.add(recmap);
                pack = recmap;
            } else if (pack != null && pack.groupId == recmap.groupId && pack.getParentItemId() == recmap.getParentItemId()) {
                pack.addChild(recmap.childId);
            } else {
                // records of another group are attached to the first matching top-level record
                for (ItemMerger recPack : (ArrayList<ItemMerger>) itemList) {
                    // The scan takes the first matching pack in itemList order, so when two
                    // level-0 records share a groupId and parent id, every stray child goes to the
                    // earlier one.
                    if (recPack.groupId == recmap.groupId && recPack.getParentItemId() == recmap.getParentItemId()) {
                        pack = recPack;
                        pack.addChild(recmap.childId);
                        break;
                    }
                }
            }
        }
        // parent is carried between iterations so consecutive packs for the same item skip the
        // linear search; after a failed search it still holds the last item that was found.
        ReceiptItem3 parent = null;
        for (ItemMerger recmap : (ArrayList<ItemMerger>) itemList) {
            if (parent != null && parent.getReceiptItemId() == recmap.getParentItemId()) {
                recmap.setKey(parent.getReceipt().getPosId(), parent.getReceipt().getReceiptId(), parent.getReceiptItemId());
                parent.applyRecord(recmap);
                continue;
            }
            // setKey takes the pos id and receipt id from the item's own receipt, which for items
            // of this list is expected to be this Receipt.
            for (ReceiptItem3 ii : (ArrayList<ReceiptItem3>) this.items) {
                if (ii.getReceiptItemId() == recmap.getParentItemId()) {
                    parent = ii;
                    recmap.setKey(parent.getReceipt().getPosId(), parent.getReceipt().getReceiptId(), parent.getReceiptItemId());
                    parent.applyRecord(recmap);
                    break;
                }
            }
        }
    }

    /**
     * Maps each description record to a field by its type. Texts that may be longer than one
     * record arrive as chunks: a chunk with index 0 replaces the value and any other index
     * appends, so chunks must come in index order, e.g. "ab" at 0 then "cd" at 1 gives "abcd", and
     * a later index-0 chunk starts over. Types not handled here are kept in
     * unsupportedDescriptions for writing back.
     */
    public void loadDescriptions(DocumentRecord[] desc) {
        // Records whether any DescApplicationType record was seen; the final check uses it to
        // reset applicationType when none was.
        boolean isAndroid = false;
        for (int i = 0; i < desc.length; i++) {
            ReceiptDescription itemx = new ReceiptDescription(this, desc[i]);
            switch (itemx.type) {
                case DescDocumentTextComment:
                    if (itemx.index == 0)
                        documentTextComment = ThreadUtils.decode(itemx.text);
                    else
                        documentTextComment += ThreadUtils.decode(itemx.text);
                    break;
                case DescTextInfo:
                    if (itemx.index == 0)
                        gastroInfo = ThreadUtils.decode(itemx.text);
                    else
                        gastroInfo += ThreadUtils.decode(itemx.text);
                    break;
                case DescKitchenInfoPosNo:
                    kitchenPosNo = ThreadUtils.decode(itemx.text);
                    break;
                case DescKitchenInfoOrderNo:
                    kitchenOrderNo = ThreadUtils.parseInt(itemx.text, 0);
                    break;
                case DescKitchenInfoOrderTime:
                    // The text is read as epoch milliseconds with 0L as the fallback, the same
                    // form toParams writes with getTimeInMillis.
                    long val = ThreadUtils.parseLong(itemx.text, 0L);
                    kitchenOrderTime = DateTimeValue.fromMillis(val);
                    break;
                case DescKitchenComment:
                    // kitchenComment and refundDescription are concatenated as received, without
                    // ThreadUtils.decode, unlike the other chunked texts.
                    if (itemx.index == 0)
                        kitchenComment = itemx.text;
                    else
                        kitchenComment += itemx.text;
                    break;
                case DescGastroTableNumber:
                    gastroTableNumber = ThreadUtils.parseInt(itemx.text, 0);
                    break;
                case DescFrozenKOSOrderStatus:
                    kitchenStatus = KitchenOrderStatus.fromCode(itemx.text);
                    break;
                case DescFrozenKOSOperatorLogin:
                    kitchenOperatorLogin = itemx.text;
                    break;
                case DescFrozenKOSDoneMessage:
                    kitchenDoneMessage = itemx.text;
                    break;

                // Both types are dropped without being added to unsupportedDescriptions, so
                // toParams does not write them back.
                case DescGastroComments:
                case DescExtRecItemsInfo:
                    // nie obsługiwane
                    break;
                // The value is a semicolon list whose fifth field is the container id, matching
                // the "NONE;0;1;false;%d" text toParams writes; with fewer than five fields
                // containerId is unchanged, and the fallback -1 leaves it for getContainerId to
                // assign.
                case DescRecEditorInfo:
                    String[] vals = ThreadUtils.split(itemx.text, ";");
                    if (vals.length >= 5)
                        containerId = ThreadUtils.parseInt(vals[4], -1);
                    break;
                // The third and fourth fields are the system number and sub-number; toParams
                // writes the literal "null" for a system number of 0, which goes to parseInt with
                // the fallback 0 here.
                case DescExtRecInfo:
                    vals = ThreadUtils.split(itemx.text, ";");
                    if (vals.length >= 4) {
                        systemNumber = ThreadUtils.parseInt(vals[2], 0);
                        systemSubNumber = ThreadUtils.parseInt(vals[3], 0);
                    }
                    break;
                // Application-type text other than "PcPos" or "AndroBiller" sets Unknown and keeps
                // the record in unsupportedDescriptions so the original text is written back by
                // toParams.
                case DescApplicationType:
                    isAndroid = true;
                    if (itemx.text.equals("PcPos"))
                        applicationType = ApplicationType.PcPos;
                    else if (itemx.text.equals("AndroBiller"))
                        applicationType = ApplicationType.AndroBiller;
                    else {
                        applicationType = ApplicationType.Unknown;
                        unsupportedDescriptions.add(itemx);
                    }
                    break;
                case DescTransactionUUID:
                    // UUID.fromString throws IllegalArgumentException for text that is not in UUID
                    // form, and that ends the whole loop.
                    transactionUuid = UUID.fromString(itemx.text);
                    break;
                case DescCashierShiftType:
                    cashierShiftType = itemx.text;
                    break;
                case DescLockedForEditionGastro:
                    // Boolean.valueOf yields true only for "true" in any letter case; toParams
                    // writes String.valueOf of the flag, so the value survives a round trip.
                    lockedForEditionGastro = Boolean.valueOf(itemx.text);
                    break;
                case DescReceipRefundCashOutDescription:
                    if (itemx.index == 0)
                        refundDescription = itemx.text;
                    else
                        refundDescription += itemx.text;
                    break;
                case DescRandomText1:
                    if (itemx.index == 0)
                        randomText1 = ThreadUtils.decode(itemx.text);
                    else
                        randomText1 += ThreadUtils.decode(itemx.text);
                    break;
                case DescRandomText2:
                    if (itemx.index == 0)
                        randomText2 = ThreadUtils.decode(itemx.text);
                    else
                        randomText2 += ThreadUtils.decode(itemx.text);
                    break;
                case DescRandomText3:
                    if (itemx.index == 0)
                        randomText3 = ThreadUtils.decode(itemx.text);
                    else
                        randomText3 += ThreadUtils.decode(itemx.text);
                    break;
                case DescRandomText4:
                    if (itemx.index == 0)
                        randomText4 = ThreadUtils.decode(itemx.text);
                    else
                        randomText4 += ThreadUtils.decode(itemx.text);
                    break;
                case DescRandomText5:
                    if (itemx.index == 0)
                        randomText5 = ThreadUtils.decode(itemx.text);
                    else
                        randomText5 += ThreadUtils.decode(itemx.text);
                    break;
                case DescRandomText6:
                    if (itemx.index == 0)
                        randomText6 = ThreadUtils.decode(itemx.text);
                    else
                        randomText6 += ThreadUtils.decode(itemx.text);
                    break;
                case DescRandomText7:
                    if (itemx.index == 0)
                        randomText7 = ThreadUtils.decode(itemx.text);
                    else
                        randomText7 += ThreadUtils.decode(itemx.text);
                    break;
                case DescRandomText8:
                    if (itemx.index == 0)
                        randomText8 = ThreadUtils.decode(itemx.text);
                    else
                        randomText8 += ThreadUtils.decode(itemx.text);
                    break;
                case DescRandomText9:
                    if (itemx.index == 0)
                        randomText9 = ThreadUtils.decode(itemx.text);
                    else
                        randomText9 += ThreadUtils.decode(itemx.text);
                    break;
                case DescRandomText10:
                    if (itemx.index == 0)
                        randomText10 = ThreadUtils.decode(itemx.text);
                    else
                        randomText10 += ThreadUtils.decode(itemx.text);
                    break;
                case DescFrozenReceiptLastEditedPosId:
                    if (itemx.index == 0)
                        lastEditedPosId = ThreadUtils.decode(itemx.text);
                    else
                        lastEditedPosId += ThreadUtils.decode(itemx.text);
                    break;
                case DescDateRealizationShoper:
                    realizationDate = itemx.text;
                    break;
                case DescReceiptAdvanceID:
                    advanceId = itemx.text;
                    break;
                case DescPhraseId:
                    // The fallback is -1, and toParams writes the phrase id only when it is above
                    // 0, so unparsable text is not written back.
                    phraseId = ThreadUtils.parseInt(itemx.text, -1);
                    break;
                case DescPhraseText:
                    if (itemx.index == 0)
                        phraseText = ThreadUtils.decode(itemx.text);
                    else
                        phraseText += ThreadUtils.decode(itemx.text);
                    break;


                // Every other type, including ones added to DescriptionType later, is kept so
                // toParams and toRecord can pass it through.
                default:
                    unsupportedDescriptions.add(itemx);
            }
        }
        // Runs after the loop so applicationType ends up as Unknown whenever the records contained
        // no application-type entry, whatever value it had before.
        if (!isAndroid)
            applicationType = ApplicationType.Unknown;
    }

    /**
     * Produces the description records that loadDescriptions reads back: the kept unsupported
     * records first, then one or more records per known field. Long texts are encoded and split
     * into 255-character chunks indexed from 0. Some records are always written (table number,
     * kitchen status, login, done message, last-edited pos, editor info, ext info, lock flag),
     * others only when their value is set. Calling this has side effects: an empty
     * kitchenDoneMessage becomes "NULL" and an unassigned containerId gets a random value.
     */
    public DocumentRecord[] toParams() {
        ArrayList l = new ArrayList();
        // Unsupported records are written with their stored type and index, so their place in this
        // output is the only thing that changes.
        Iterator iter = unsupportedDescriptions.iterator();
        while (iter.hasNext()) {
            ReceiptDescription item = (ReceiptDescription) iter.next();
            l.add(item.toDescriptionRecord());
        }
        String[] sa;
        int i;
        if (! documentTextComment.isEmpty()) {
            // ThreadUtils.encode gets the same 255 limit as the split, and each chunk gets its
            // position as index, so loadDescriptions decodes and joins them in the same order.
            sa = ThreadUtils.splitByLength(ThreadUtils.encode(documentTextComment, 255), 255);
            for (i = 0; i < sa.length; i++)
                l.add(new ReceiptDescription(this, DescriptionType.DescDocumentTextComment, i, sa[i]).toDescriptionRecord());
        }
        if (! gastroInfo.isEmpty()) {
            sa = ThreadUtils.splitByLength(ThreadUtils.encode(gastroInfo, 255), 255);
            for (i = 0; i < sa.length; i++)
                l.add(new ReceiptDescription(this, DescriptionType.DescTextInfo, i, sa[i]).toDescriptionRecord());
        }
        // The kitchen terminal number and order time are written only in the listed states and
        // only with a non-zero order number; ksNotSent, the initial state, writes neither.
        if ((kitchenStatus == KitchenOrderStatus.ksDone ||
                kitchenStatus == KitchenOrderStatus.ksWaiting ||
                kitchenStatus == KitchenOrderStatus.ksErrorKitchenConnection ||
                kitchenStatus == KitchenOrderStatus.ksRequested ||
                kitchenStatus == KitchenOrderStatus.ksPartialDone) && kitchenOrderNo != 0) {
            l.add(new ReceiptDescription(this, DescriptionType.DescKitchenInfoPosNo, 0, kitchenPosNo).toDescriptionRecord());
            l.add(new ReceiptDescription(this, DescriptionType.DescKitchenInfoOrderTime, 0, String.format("%d", kitchenOrderTime.toCalendar().getTimeInMillis())).toDescriptionRecord());
        }
        // %02d pads to two digits, so order number 7 is written as "07", which
        // ThreadUtils.parseInt reads back as 7.
        if (kitchenOrderNo != 0)
            l.add(new ReceiptDescription(this, DescriptionType.DescKitchenInfoOrderNo, 0, String.format("%02d", kitchenOrderNo)).toDescriptionRecord());
        if (kitchenComment.length() != 0)
            l.add(new ReceiptDescription(this, DescriptionType.DescKitchenComment, 0, kitchenComment).toDescriptionRecord());
        l.add(new ReceiptDescription(this, DescriptionType.DescGastroTableNumber, 0, String.valueOf(gastroTableNumber)).toDescriptionRecord());
        l.add(new ReceiptDescription(this, DescriptionType.DescFrozenKOSOrderStatus, 0, kitchenStatus.getCode()).toDescriptionRecord());
        l.add(new ReceiptDescription(this, DescriptionType.DescFrozenKOSOperatorLogin, 0, kitchenOperatorLogin).toDescriptionRecord());
        // The field itself is changed here, not only the written value, so later calls and
        // toRecord see "NULL"; toRecord filters that text out.
        if (kitchenDoneMessage.length() == 0)
            kitchenDoneMessage = "NULL";
        l.add(new ReceiptDescription(this, DescriptionType.DescFrozenKOSDoneMessage, 0, kitchenDoneMessage).toDescriptionRecord());

        // Unknown writes no application-type record, which makes a later loadDescriptions set
        // Unknown again through its isAndroid check.
        switch (applicationType) {
            case PcPos:
                l.add(new ReceiptDescription(this, DescriptionType.DescApplicationType, 0, "PcPos").toDescriptionRecord());
                break;
            case AndroBiller:
                l.add(new ReceiptDescription(this, DescriptionType.DescApplicationType, 0, "AndroBiller").toDescriptionRecord());
                break;
        }
        l.add(new ReceiptDescription(this, DescriptionType.DescFrozenReceiptLastEditedPosId, 0, lastEditedPosId).toDescriptionRecord());
        // getContainerId assigns a random id if none exists, so after the first call the same
        // container id is written every time; it is the fifth field that loadDescriptions reads.
        String param = String.format("NONE;0;1;false;%d", getContainerId());
        l.add(new ReceiptDescription(this, DescriptionType.DescRecEditorInfo, 0, param).toDescriptionRecord());
        // A system number of 0 is written as the text "null"; the last field is the current time
        // in milliseconds, so two calls give different DescExtRecInfo records.
        String sn = (systemNumber == 0) ? "null" : String.valueOf(systemNumber);
        param = String.format("null;null;%s;%d;%d",
                sn,
                systemSubNumber, DateTimeValue.now().toCalendar().getTimeInMillis());
        l.add(new ReceiptDescription(this, DescriptionType.DescExtRecInfo, 0, param).toDescriptionRecord());

        if (transactionUuid != null)
            l.add(new ReceiptDescription(this, DescriptionType.DescTransactionUUID, 0, transactionUuid.toString()).toDescriptionRecord());

        if (cashierShiftType.length() != 0)
            l.add(new ReceiptDescription(this, DescriptionType.DescCashierShiftType, 0, cashierShiftType).toDescriptionRecord());


        addTextLines(l, randomText1, DescriptionType.DescRandomText1);
        addTextLines(l, randomText2, DescriptionType.DescRandomText2);
        addTextLines(l, randomText3, DescriptionType.DescRandomText3);
        addTextLines(l, randomText4, DescriptionType.DescRandomText4);
        addTextLines(l, randomText5, DescriptionType.DescRandomText5);
        addTextLines(l, randomText6, DescriptionType.DescRandomText6);
        addTextLines(l, randomText7, DescriptionType.DescRandomText7);
        addTextLines(l, randomText8, DescriptionType.DescRandomText8);
        addTextLines(l, randomText9, DescriptionType.DescRandomText9);
        addTextLines(l, randomText10, DescriptionType.DescRandomText10);


        // The advance id is written only for dtReceiptAdvance documents, even when the field holds
        // a value for another type.
        if (advanceId.length() != 0 && getType() == DocType.dtReceiptAdvance)
            l.add(new ReceiptDescription(this, DescriptionType.DescReceiptAdvanceID, 0, advanceId).toDescriptionRecord());
        // Only positive ids are written, so the -1 that loadDescriptions uses as a fallback is not
        // carried over.
        if (phraseId > 0)
            l.add(new ReceiptDescription(this, DescriptionType.DescPhraseId, 0, String.valueOf(phraseId)).toDescriptionRecord());
        if (! phraseText.isEmpty())
            l.add(new ReceiptDescription(this, DescriptionType.DescPhraseText, 0, phraseText).toDescriptionRecord());

        if (! realizationDate.isEmpty()) {
            l.add(new ReceiptDescription(this, DescriptionType.DescDateRealizationShoper, 0, realizationDate).toDescriptionRecord());
        }
        if (serviceRequestId != null) {
            l.add(new ReceiptDescription(this, DescriptionType.ServiceRequestId, 0, serviceRequestId).toDescriptionRecord());
        }
        // The lock flag is written last and always, as "true" or "false".
        l.add(new ReceiptDescription(this, DescriptionType.DescLockedForEditionGastro, 0, String.valueOf(lockedForEditionGastro)).toDescriptionRecord());

        // The list holds only DocumentRecord values from toDescriptionRecord, so the array
        // conversion cannot fail on element type.
        return (DocumentRecord[]) l.toArray(new DocumentRecord[0]);
    }

    /**
     * Writes one chunked text field in the same form used for documentTextComment and gastroInfo:
     * encoded to at most 255 per chunk, split by length, each chunk indexed by position.
     * randomText1 is the text and autoStatusInfo the description type for every chunk.
     */
    private void addTextLines(ArrayList l, String randomText1, DescriptionType autoStatusInfo) {
        // An empty text writes no record at all, which loadDescriptions reads back as the field's
        // "" initializer.
        if (!randomText1.isEmpty()) {
            String[] sa = ThreadUtils.splitByLength(ThreadUtils.encode(randomText1, 255), 255);
            for (int i = 0; i < sa.length; i++)
                l.add(new ReceiptDescription(this, autoStatusInfo, i, sa[i]).toDescriptionRecord());
        }
    }

    public void setExternalId(int id) {
        externalId = id;
    }

    /** Identyfikator dokumentu zaplecza, do którego wyeksportowano paragon (0: nie wyeksportowany). */
    public int getExternalId() {
        return externalId;
    }

    private int randomNumber() {
        return ThreadUtils.randomInt(1000000000);
    }

    /**
     * Lazily assigns a random container id the first time it is needed and keeps it, so toParams
     * writes the same value on every later call until loadFrom or loadDescriptions replaces it.
     */
    public int getContainerId() {
        if (containerId == -1)
            containerId = randomNumber();
        return containerId;
    }

    public KitchenOrderStatus getKitchenStatus() {
        return kitchenStatus;
    }

    /**
     * Groups items by VAT rate, keyed by getValueCents, taking only lines whose storno flag equals
     * the storno argument, and leaving out package lines when packages is false. Each
     * VatRateSummary receives the brutto of its lines. recalculateTotals calls it with (false,
     * true); toRecord calls it with (false, false) and (true, false).
     */
    public List getVatRateSummary(boolean storno, boolean packages) {
        HashMap tmplist = new HashMap();
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            ReceiptItem3 item = (ReceiptItem3) iter.next();
            // Passing true selects only storno lines, which toRecord uses for DeletedVatRateInfo.
            if (item.isStorno() != storno)
                continue;
            // aby nie uwzględniać kaucji
            if (!packages && item.getProductType() == ProductType.v01_PACKAGE)
                continue;
            // Two rates with the same getValueCents share one entry, whatever else differs between
            // their VatRate objects.
            VatRateSummary entry = (VatRateSummary) tmplist.get(item.getVatRate().getValueCents());
            if (entry == null) {
                entry = new VatRateSummary(this, item.getVatRate());
                tmplist.put(item.getVatRate().getValueCents(), entry);
            }
            entry.add(item.getTotalBrutto());
        }
        // HashMap values come out in no set order, so sorting is what makes the result order
        // repeatable.
        ArrayList list = new ArrayList(tmplist.values());
        // The second sort, with the reversed natural order, sets the final order: descending by
        // VatRateSummary's compareTo, with ties kept in the order of the first sort because
        // Collections.sort is stable.
        Collections.sort(list);
        Collections.sort(list, Collections.reverseOrder());
        return list;
    }

    public DocumentUpdate getOperationDate() {
        return operationDate;
    }

    public DiscountRoundupMode getDiscountRoundupMethod() {
        return discountRoundupMethod;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setCreation(DocumentUpdate creation) {
        this.creation = creation;
    }

    public void setLastUpdate(DocumentUpdate lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Named-parameter UPDATE keyed by ReceiptId and PosId; OperationDate and LastUpdate are set to
     * the server's GETDATE() here, not taken from parameters. customer2 adds the two CustomerId2
     * columns, and getUpdateParams always supplies values for them.
     */
    public String getUpdateSql(boolean customer2) {
        return "UPDATE Receipt SET OperatorId = :OperatorId, Type = :Type, ShiftId = :ShiftId, CustomerId = :CustomerId, "+
                "TaxPayerId = :TaxPayerId, IsActive = :IsActive, DocCounter = :DocCounter, DocNr = :DocNr, OperationDate = GETDATE(), TotalBrutto = :TotalBrutto, " +
                "TotalNetto = :TotalNetto, TotalDiscount = :TotalDiscount, TotalToPay = :TotalToPay, " +
                    (customer2 ? "CustomerId2Type = :CustomerId2Type, " : "") +
                    (customer2 ? "CustomerId2 = :CustomerId2, " : "") +
                        "IsPending = :IsPending, ExtType = :ExtType, LastUpdate = GETDATE() WHERE ReceiptId = :ReceiptId AND PosId = :PosId";
    }

    /**
     * Builds the named values for getUpdateSql; the list also holds names the statement does not
     * use. Ids of 0 and the ShiftId of frozen or unknown documents are passed as
     * NumberConstants.INTEGER instead of the number.
     */
    public ArrayList getUpdateParams() {
        ArrayList arParams = new ArrayList();
        arParams.add(ParamPair.of("OperatorId", operatorId));
        // Frozen and unknown documents get NumberConstants.INTEGER for ShiftId whatever shiftId
        // holds.
        if (type == DocType.dtFrozenReceipt || type == DocType.dtUnknown)
            arParams.add(ParamPair.of("ShiftId", NumberConstants.INTEGER));
        else
            arParams.add(ParamPair.of("ShiftId", shiftId));
        // A customer or tax payer id of 0 is passed as NumberConstants.INTEGER, not as 0.
        if (customerId == 0)
            arParams.add(ParamPair.of("CustomerId", NumberConstants.INTEGER));
        else
            arParams.add(ParamPair.of("CustomerId", customerId));
        if (taxPayerId == 0)
            arParams.add(ParamPair.of("TaxPayerId", NumberConstants.INTEGER));
        else
            arParams.add(ParamPair.of("TaxPayerId", taxPayerId));
        arParams.add(ParamPair.of("IsActive", (isActive ? 1 : 0)));
        arParams.add(ParamPair.of("Type", type.getValue()));
        arParams.add(ParamPair.of("DocCounter", docCounter));
        arParams.add(ParamPair.of("DocNr", docNumber));
        arParams.add(ParamPair.of("TotalToPay", totalToPay));
        arParams.add(ParamPair.of("ExtType", extType));
        arParams.add(ParamPair.of("CustomerId2Type", customerId2Type.getValue()));
        arParams.add(ParamPair.of("CustomerId2", customerId2));
        arParams.add(ParamPair.of("ExternalId", externalId));
        arParams.add(ParamPair.of("IsPending", isPending));
        arParams.add(ParamPair.of("ReceiptId", receiptId));
        arParams.add(ParamPair.of("PosId", posId));
        // For returns and invoice corrections brutto, netto and discount are negated, e.g.
        // totalBrutto 10.00 goes out as -10.00; TotalToPay above is passed unchanged because
        // recalculateTotals already gave it the return sign.
        boolean isReturn = (getType() == DocType.dtReturnToReceipt || getType() == DocType.dtInvoiceCorrection);
        arParams.add(ParamPair.of("TotalBrutto", isReturn ? totalBrutto.negate() : totalBrutto));
        arParams.add(ParamPair.of("TotalNetto", isReturn ? totalNetto.negate() : totalNetto));
        arParams.add(ParamPair.of("TotalDiscount", isReturn ? totalDiscount.negate() : totalDiscount));
        arParams.add(ParamPair.of("OperationDate", operationDate));
        arParams.add(ParamPair.of("LastUpdate", lastUpdate));
        return arParams;
    }

    /**
     * Builds the INSERT with the same customer2 switch as the update. With customer2 the statement
     * also writes VatMarkup and the CustomerId2 columns, and takes PrinterReportNumber from a
     * subquery: the largest FiscalReportLastNum value in Config plus 1, or 1 when there is none.
     * OperationDate, Creation and LastUpdate all come from GETDATE().
     */
    public String getInsertSql(boolean customer2) {
        return "INSERT INTO Receipt (PosId, ReceiptId, OperatorId, ShiftId, CustomerId, TaxPayerId, IsActive, Type, "+
                (customer2 ? "VatMarkup, " : "") +
                "DocCounter, DocNr, OperationDate, CustomerCard, PostalCode, TotalBrutto, TotalNetto, TotalDiscount, DepositSold, DepositReturned, "+
                "TotalPrepaid, TotalBill, TotalToPay, PrinterStatus, PrinterNumber, "+
                        (customer2 ? "PrinterReportNumber, " : "")+
                "ValueDiscount, IsPending, DiscountRoundupMethod, Creation, LastUpdate, "+
                (customer2 ? "CustomerId2Type, " : "") +
                (customer2 ? "CustomerId2, " : "") +
                "ExtType)"+
                "VALUES (:PosId, :ReceiptId, :OperatorId, :ShiftId, :CustomerId, :TaxPayerId, :IsActive, :Type, " +
                (customer2 ? ":VatMarkup, " : "") +
                ":DocCounter, :DocNr, GETDATE(), :CustomerCard, :PostalCode, :TotalBrutto, :TotalNetto, :TotalDiscount, :DepositSold, :DepositReturned, :TotalPrepaid, :TotalBill, "+
                ":TotalToPay, :PrinterStatus, :PrinterNumber, "+
                        (customer2 ? "(SELECT ifnull(MAX(ParamValue), 0) + 1 FROM Config WHERE ParamName = 'FiscalReportLastNum'), " : "")+
                ":ValueDiscount, :IsPending, :DiscountRoundupMethod, GETDATE(), GETDATE(), " +
                (customer2 ? ":CustomerId2Type, " : "") +
                (customer2 ? ":CustomerId2, " : "") +
                ":ExtType)";
    }

    /**
     * Supplies every named value getInsertSql may use; the customer2 names are added whether or
     * not the statement includes them, and 0 ids follow the same NumberConstants.INTEGER rule as
     * getUpdateParams.
     */
    public ArrayList getInsertParams() {
        ArrayList arParams = new ArrayList();
        arParams.add(ParamPair.of("PosId", posId));
        arParams.add(ParamPair.of("ReceiptId", receiptId));
        arParams.add(ParamPair.of("OperatorId", operatorId));
        if (type == DocType.dtFrozenReceipt || type == DocType.dtUnknown)
            arParams.add(ParamPair.of("ShiftId", NumberConstants.INTEGER));
        else
            arParams.add(ParamPair.of("ShiftId", shiftId));
        if (customerId == 0)
            arParams.add(ParamPair.of("CustomerId", NumberConstants.INTEGER));
        else
            arParams.add(ParamPair.of("CustomerId", customerId));
        if (storeId == 0)
            arParams.add(ParamPair.of("StoreId", NumberConstants.INTEGER));
        else
            arParams.add(ParamPair.of("StoreId", storeId));
        if (taxPayerId == 0)
            arParams.add(ParamPair.of("TaxPayerId", NumberConstants.INTEGER));
        else
            arParams.add(ParamPair.of("TaxPayerId", taxPayerId));
        arParams.add(ParamPair.of("IsActive", (isActive ? 1 : 0)));
        arParams.add(ParamPair.of("Type", type.getValue()));
        arParams.add(ParamPair.of("VatMarkup", (vatmarkup ? 1 : 0)));
        arParams.add(ParamPair.of("DocCounter", docCounter));
        arParams.add(ParamPair.of("DocNr", docNumber));
        arParams.add(ParamPair.of("CustomerCard", customerCard));
        arParams.add(ParamPair.of("PostalCode", postalCode));
        arParams.add(ParamPair.of("DepositSold", depositSold));
        arParams.add(ParamPair.of("DepositReturned", depositReturned));
        arParams.add(ParamPair.of("TotalPrepaid", totalPrepaid));
        arParams.add(ParamPair.of("TotalBill", totalBill));
        arParams.add(ParamPair.of("TotalToPay", totalToPay));
        arParams.add(ParamPair.of("PrinterStatus", printerStatus.getValue()));
        arParams.add(ParamPair.of("PrinterNumber", printerNumber));
        arParams.add(ParamPair.of("ValueDiscount", valueDiscount));
        arParams.add(ParamPair.of("IsPending", isPending));
        arParams.add(ParamPair.of("DiscountRoundupMethod", discountRoundupMethod.getValue()));
        arParams.add(ParamPair.of("ExternalId", externalId));
        arParams.add(ParamPair.of("ExtType", extType));
        arParams.add(ParamPair.of("CustomerId2Type", customerId2Type.getValue()));
        arParams.add(ParamPair.of("CustomerId2", customerId2));
        boolean isReturn = (getType() == DocType.dtReturnToReceipt || getType() == DocType.dtInvoiceCorrection);
        arParams.add(ParamPair.of("TotalBrutto", isReturn ? totalBrutto.negate() : totalBrutto));
        arParams.add(ParamPair.of("TotalNetto", isReturn ? totalNetto.negate() : totalNetto));
        arParams.add(ParamPair.of("TotalDiscount", isReturn ? totalDiscount.negate() : totalDiscount));
        arParams.add(ParamPair.of("OperationDate", operationDate));
        arParams.add(ParamPair.of("LastUpdate", lastUpdate));
        arParams.add(ParamPair.of("Creation", creation));
        return arParams;
    }

    /**
     * Two receipts are equal when receiptId and posId match, whatever their items or totals;
     * hashCode is not overridden in this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Receipt) {
            Receipt receipt = (Receipt)obj;
            return ((this.receiptId == receipt.receiptId) && (this.posId == receipt.posId));
        } else
            return false;
    }

    /**
     * Flattens one level: each top-level item is followed by its set items, storno lines included,
     * so callers filter on isStorno themselves.
     */
    public ArrayList getAllItems() {
        ArrayList ret = new ArrayList();
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            ReceiptItem3 item = (ReceiptItem3) iter.next();
            ret.add(item);
            ret.addAll(item.getSetItems());
        }
        return ret;
    }

    /**
     * Works in two passes: the first turns off each gastro set and collects the lines whose parent
     * product is a gastro set; the second asks the parent's set to remove each collected line.
     * Collecting first is needed because removing from items while its iterator is running would
     * throw ConcurrentModificationException.
     */
    public void removeGastroSets(boolean force) {
        Iterator iter = items.iterator();
        LinkedList list = new LinkedList();
        while (iter.hasNext()) {
            ReceiptItem3 item = (ReceiptItem3) iter.next();
            // Product type is read from getProduct() here, while recalculateTotals and
            // getVatRateSummary read it from the item itself.
            if (item.getProduct().getProductType() == ProductType.v06_GASTROSET)
                item.getGastroSet().setActive(false);
            else if (item.getParentItem() != null && item.getParentItem().getProduct().getProductType() == ProductType.v06_GASTROSET)
                list.add(item);
        }
        iter = list.iterator();
        while (iter.hasNext()) {
            ReceiptItem3 item = (ReceiptItem3) iter.next();
            // A line leaves items only when the set's removeItem returns true; force is passed
            // straight to it, and lines it refuses stay on the receipt.
            if (item.getParentItem().getGastroSet().removeItem(item, force))
                items.remove(item);
        }
        // Totals are recalculated once after all removals, so callers always see totals that match
        // the remaining lines.
        recalculateTotals();
    }

    @Override
    public String toString() {
        return String.format("ReceiptId: %d, ExternalId: %d", receiptId, externalId);
    }

    /**
     * Overlays a transferred packet onto this receipt: almost every key is applied only when it is
     * present and non-null, so missing keys keep the current values. Key names follow toRecord's
     * output (DocNumber, issuedate, FiscalNumber, DateTime, CustomerCardCode). Items from DocItems
     * are appended and totals are taken from the packet, not recalculated, so a caller that
     * changes items must call recalculateTotals itself.
     */
    public void loadFrom(DocumentRecord dataPacket) throws ReceiptException2 {
        // PosId is read unconditionally first; toRecord writes posNo under PosId and the local id
        // under LocalPosId, so a packet carrying LocalPosId replaces this value further down.
        posId = dataPacket.getInteger("PosId");
        if (dataPacket.hasField("SystemNumber"))
            if (dataPacket.getValue("SystemNumber") != null) {
                systemNumber = dataPacket.getInteger("SystemNumber");
            }
        if (dataPacket.hasField("ContainerId"))
            if (dataPacket.getValue("ContainerId") != null) {
                containerId = dataPacket.getInteger("ContainerId");
            }
        if (dataPacket.hasField("FrozenReceiptLastEditedPosId"))
            if (dataPacket.getValue("FrozenReceiptLastEditedPosId") != null) {
                lastEditedPosId = dataPacket.getString("FrozenReceiptLastEditedPosId");
            }
        if (dataPacket.hasField("LinkToAnotherDoc"))
            if (dataPacket.getValue("LinkToAnotherDoc") != null) {
                linkToAnotherDoc = dataPacket.getInteger("LinkToAnotherDoc");
            }
        if (dataPacket.hasField("PaymentToDate"))
            if (dataPacket.getValue("PaymentToDate") != null) {
                paymentToDate = DateTimeValue.fromDate(dataPacket.getDateTime("PaymentToDate"));
            }
        // receiptId is read from SystemNumber with no presence check, the key that toRecord fills
        // from receiptId; systemNumber above may get the same value.
        receiptId = dataPacket.getInteger("SystemNumber");
        if (dataPacket.hasField("BillInfo"))
            if (dataPacket.getValue("BillInfo") != null) {
                billInfo = dataPacket.getCollection("BillInfo");
            }
        if (dataPacket.hasField("DiscountRoundupMethod"))
            if (dataPacket.getValue("DiscountRoundupMethod") != null) {
                discountRoundupMethod = DiscountRoundupMode.fromValue(dataPacket.getInteger("DiscountRoundupMethod"));
            }
        if (dataPacket.hasField("TotalToPay"))
            if (dataPacket.getValue("TotalToPay") != null) {
                totalToPay = TNumbersFactory.createNumber(dataPacket.getBigDecimal("TotalToPay"));
            }
        if (dataPacket.hasField("LastUpdate"))
            if (dataPacket.getValue("LastUpdate") != null) {
                lastUpdate = DateTimeValue.fromDate(dataPacket.getDateTime("LastUpdate"));
            }
        if (dataPacket.hasField("OperatorId"))
            if (dataPacket.getValue("OperatorId") != null) {
                operatorId = dataPacket.getInteger("OperatorId");
            }
        if (dataPacket.hasField("TransactionUUID"))
            if (dataPacket.getValue("TransactionUUID") != null) {
                transactionUuid = UUID.fromString(dataPacket.getString("TransactionUUID"));
            }
        if (dataPacket.hasField("TotalVat"))
            if (dataPacket.getValue("TotalVat") != null) {
                totalVat = TNumbersFactory.createNumber(dataPacket.getBigDecimal("TotalVat"));
            }
        if (dataPacket.hasField("Type"))
            if (dataPacket.getValue("Type") != null) {
                type = DocType.fromValue(dataPacket.getInteger("Type"));
            }
        if (dataPacket.hasField("TotalBill"))
            if (dataPacket.getValue("TotalBill") != null) {
                totalBill = TNumbersFactory.createNumber(dataPacket.getBigDecimal("TotalBill"));
            }
        if (dataPacket.hasField("IsIncludeReturnProductVatInVatRateInfo"))
            if (dataPacket.getValue("IsIncludeReturnProductVatInVatRateInfo") != null) {
                isIncludeReturnVat = dataPacket.getBoolean("IsIncludeReturnProductVatInVatRateInfo");
            }
        if (dataPacket.hasField("VatMarkup")) {
            vatmarkup = dataPacket.getInteger("VatMarkup") == 1;
        }
        if (dataPacket.hasField("LoyaltyPointsTable"))
            if (dataPacket.getValue("LoyaltyPointsTable") != null) {
                loyaltyPointsTable = dataPacket.getCollection("LoyaltyPointsTable");
            }
        if (dataPacket.hasField("TotalPrepaid"))
            if (dataPacket.getValue("TotalPrepaid") != null) {
                totalPrepaid = TNumbersFactory.createNumber(dataPacket.getBigDecimal("TotalPrepaid"));
            }
        if (dataPacket.hasField("CurrencyInfo"))
            if (dataPacket.getValue("CurrencyInfo") != null) {
                currencyInfo = dataPacket.getCollection("CurrencyInfo");
            }
        if (dataPacket.hasField("IsActive"))
            if (dataPacket.getValue("IsActive") != null) {
                isActive = dataPacket.getInteger("IsActive") == 1;
            }
        if (dataPacket.hasField("CustomerCardCode"))
            if (dataPacket.getValue("CustomerCardCode") != null) {
                customerCard = dataPacket.getString("CustomerCardCode");
            }
        if (dataPacket.hasField("TotalBrutto"))
            if (dataPacket.getValue("TotalBrutto") != null) {
                totalBrutto = TNumbersFactory.createNumber(dataPacket.getBigDecimal("TotalBrutto"));
            }
        if (dataPacket.hasField("DocNumber"))
            if (dataPacket.getValue("DocNumber") != null) {
                docNumber = dataPacket.getString("DocNumber");
            }
        if (dataPacket.hasField("DocCounter"))
            if (dataPacket.getValue("DocCounter") != null) {
                docCounter = dataPacket.getInteger("DocCounter");
            }
        if (dataPacket.hasField("DeletedDocItems"))
            if (dataPacket.getValue("DeletedDocItems") != null) {
                deletedDocItems = dataPacket.getCollection("DeletedDocItems");
            }
        if (dataPacket.hasField("PrinterReportNumber"))
            if (dataPacket.getValue("PrinterReportNumber") != null) {
                Integer i = dataPacket.getInteger("PrinterReportNumber");
                printedReceiptNumber = (i != null) ? i : 0;
            }
        if (dataPacket.hasField("DepositSold"))
            if (dataPacket.getValue("DepositSold") != null) {
                depositSold = TNumbersFactory.createNumber(dataPacket.getBigDecimal("DepositSold"));
            }
        if (dataPacket.hasField("TotalBillCount"))
            if (dataPacket.getValue("TotalBillCount") != null) {
                totalBillCount = dataPacket.getInteger("TotalBillCount");
            }
        if (dataPacket.hasField("TotalNetto"))
            if (dataPacket.getValue("TotalNetto") != null) {
                totalNetto = TNumbersFactory.createNumber(dataPacket.getBigDecimal("TotalNetto"));
            }
        if (dataPacket.hasField("ShiftExtId"))
            if (dataPacket.getValue("ShiftExtId") != null) {
                shiftExtId = dataPacket.getInteger("ShiftExtId");
            }
        if (dataPacket.hasField("ConnectedDocument"))
            if (dataPacket.getValue("ConnectedDocument") != null) {
                connectedDocument = dataPacket.getCollection("ConnectedDocument");
            }
        if (dataPacket.hasField("AdditionalLoyaltyCoupon"))
            if (dataPacket.getValue("AdditionalLoyaltyCoupon") != null) {
                additionalLoyaltyCoupon = dataPacket.getCollection("AdditionalLoyaltyCoupon");
            }
        if (dataPacket.hasField("ExtType"))
            if (dataPacket.getValue("ExtType") != null) {
                Integer i = dataPacket.getInteger("ExtType");
                extType = (i!= null) ? i : 0;
            }
        // Runs after both Type and ExtType are applied, so isInvoice uses the values from this
        // packet where it has them.
        if (type == DocType.dtInvoice && extType == 1)
            isInvoice = true;
        if (dataPacket.hasField("NotChangeStockOnPcmSynchronization"))
            if (dataPacket.getValue("NotChangeStockOnPcmSynchronization") != null) {
                notChangeStockOnPcm = dataPacket.getBoolean("NotChangeStockOnPcmSynchronization");
            }
        if (dataPacket.hasField("issuedate"))
            if (dataPacket.getValue("issuedate") != null) {
                operationDate = DateTimeValue.fromDate(dataPacket.getDateTime("issuedate"));
            }
        if (dataPacket.hasField("OperatorShiftType"))
            if (dataPacket.getValue("OperatorShiftType") != null) {
                operatorShiftType = dataPacket.getInteger("OperatorShiftType");
            }
        // The nested GastroDescription record carries the kitchen and table fields in the names
        // toRecord writes to its gastro map; each is applied only when present and non-null.
        if (dataPacket.hasField("GastroDescription"))
            if (dataPacket.getValue("GastroDescription") != null) {
                gastroDescription = dataPacket.getRecord("GastroDescription");
                if (gastroDescription.hasField("GastroInfo"))
                    if (gastroDescription.getValue("GastroInfo") != null) {
                        gastroInfo = gastroDescription.getString("GastroInfo");
                    }

                if (gastroDescription.hasField("KitchenComment"))
                    if (gastroDescription.getValue("KitchenComment") != null) {
                        kitchenComment = gastroDescription.getString("KitchenComment");
                    }

                if (gastroDescription.hasField("GastroTableNumber"))
                    if (gastroDescription.getValue("GastroTableNumber") != null) {
                        // Integer.parseInt throws NumberFormatException on non-numeric text, which
                        // stops loadFrom partway; toRecord writes these numbers with
                        // String.valueOf.
                        gastroTableNumber = Integer.parseInt(gastroDescription.getString("GastroTableNumber"));
                    }

                if (gastroDescription.hasField("KitchenInfoOrderNo"))
                    if (gastroDescription.getValue("KitchenInfoOrderNo") != null) {
                        kitchenOrderNo = Integer.parseInt(gastroDescription.getString("KitchenInfoOrderNo"));
                    }

                if (gastroDescription.hasField("KitchenInfoOrderTime"))
                    if (gastroDescription.getValue("KitchenInfoOrderTime") != null) {
                        // The order time is parsed with the pattern yyyyMMddHHmmssSSS, not as
                        // milliseconds as in loadDescriptions.
                        kitchenOrderTime = DateTimeValue.parse("yyyyMMddHHmmssSSS", gastroDescription.getString("KitchenInfoOrderTime"));
                    }

                if (gastroDescription.hasField("FrozenKOSOrderStatus"))
                    if (gastroDescription.getValue("FrozenKOSOrderStatus") != null) {
                        kitchenStatus = KitchenOrderStatus.fromCode(gastroDescription.getString("FrozenKOSOrderStatus"));
                    }

                if (gastroDescription.hasField("FrozenKOSDoneMessage"))
                    if (gastroDescription.getValue("FrozenKOSDoneMessage") != null) {
                        kitchenDoneMessage = gastroDescription.getString("FrozenKOSDoneMessage");
                    }
            }


        if (dataPacket.hasField("AnotherDocOperationDate"))
            if (dataPacket.getValue("AnotherDocOperationDate") != null) {
                anotherDocOperationDate = DateTimeValue.fromDate(dataPacket.getDateTime("AnotherDocOperationDate"));
            }
        if (dataPacket.hasField("AutomatyczneRecepturyDoParagonu"))
            if (dataPacket.getValue("AutomatyczneRecepturyDoParagonu") != null) {
                automatyczneRecepture = dataPacket.getCollection("AutomatyczneRecepturyDoParagonu");
            }
        if (dataPacket.hasField("DocumentDescription"))
            if (dataPacket.getValue("DocumentDescription") != null) {
                documentDescription = dataPacket.getRecord("DocumentDescription");
            }
        if (dataPacket.hasField("TaxPayerExtId"))
            if (dataPacket.getValue("TaxPayerExtId") != null) {
                taxPayerExtId = dataPacket.getString("TaxPayerExtId");
            }
        if (dataPacket.hasField("ReceiptRateLogEntries"))
            if (dataPacket.getValue("ReceiptRateLogEntries") != null) {
                receiptRateLogEntries = dataPacket.getCollection("ReceiptRateLogEntries");
            }
        if (dataPacket.hasField("CustomerId"))
            if (dataPacket.getValue("CustomerId") != null) {
                Integer i = dataPacket.getInteger("CustomerId");
                customerId = (i == null) ? 0 : i;
            }
        // Each record becomes a ReceiptItem3 tied to this receipt and is appended, so loading into
        // a receipt that already has items keeps the old ones.
        if (dataPacket.hasField("DocItems"))
            if (dataPacket.getValue("DocItems") != null) {
                docItems = dataPacket.getCollection("DocItems");
                for (int idx = 0; idx < docItems.size(); idx++) {
                    DocumentRecord record = (DocumentRecord) docItems.get(idx);
                    ReceiptItem3 item = new ReceiptItem3(record, this);
                    items.add(item);
                }
            }
        if (dataPacket.hasField("Description"))
            if (dataPacket.getValue("Description") != null) {
                description = dataPacket.getString("Description");
            }
        if (dataPacket.hasField("ValueDiscount"))
            if (dataPacket.getValue("ValueDiscount") != null) {
                valueDiscount = TNumbersFactory.createNumber(dataPacket.getBigDecimal("ValueDiscount"));
            }
        if (dataPacket.hasField("LinkType"))
            if (dataPacket.getValue("LinkType") != null) {
                linkType = dataPacket.getInteger("LinkType");
            }
        if (dataPacket.hasField("PrinterStatus"))
            if (dataPacket.getValue("PrinterStatus") != null) {
                printerStatus = PrinterStatus.fromValue(dataPacket.getInteger("PrinterStatus"));
            }
        if (dataPacket.hasField("ShiftId"))
            if (dataPacket.getValue("ShiftId") != null) {
                shiftId = dataPacket.getInteger("ShiftId");
            }
        if (dataPacket.hasField("TotalDiscount"))
            if (dataPacket.getValue("TotalDiscount") != null) {
                BigDecimal bd = dataPacket.getBigDecimal("TotalDiscount");
                if (bd != null)
                    totalDiscount = TNumbersFactory.createNumber(bd);
            }
        if (dataPacket.hasField("AddOperatorExtId"))
            if (dataPacket.getValue("AddOperatorExtId") != null) {
                addOperatorExtId = dataPacket.getString("AddOperatorExtId");
            }
        if (dataPacket.hasField("VatRateInfo"))
            if (dataPacket.getValue("VatRateInfo") != null) {
                vatRateInfo = dataPacket.getCollection("VatRateInfo");
            }
        if (dataPacket.hasField("CustomerInfo"))
            if (dataPacket.getValue("CustomerInfo") != null) {
                customerInfo = dataPacket.getRecord("CustomerInfo");
            }
        if (dataPacket.hasField("TaxPayerId"))
            if (dataPacket.getValue("TaxPayerId") != null) {
                Integer i = dataPacket.getInteger("TaxPayerId");
                taxPayerId = (i == null) ? 0 : i;
            }
        if (dataPacket.hasField("StoreId"))
            if (dataPacket.getValue("StoreId") != null) {
                Integer i = dataPacket.getInteger("StoreId");
                storeId = (i == null) ? 0 : i;
            }
        if (dataPacket.hasField("PostalCode"))
            if (dataPacket.getValue("PostalCode") != null) {
                postalCode = dataPacket.getString("PostalCode");
            }
        if (dataPacket.hasField("CCCustomerNumber"))
            if (dataPacket.getValue("CCCustomerNumber") != null) {
                ccCustomerNumber = dataPacket.getString("CCCustomerNumber");
            }
        // Replaces the PosId value read at the top, so the local pos id wins whenever the packet
        // carries it.
        if (dataPacket.hasField("LocalPosId"))
            if (dataPacket.getValue("LocalPosId") != null) {
                posId = dataPacket.getInteger("LocalPosId");
            }
        if (dataPacket.hasField("ReasonDescription"))
            if (dataPacket.getValue("ReasonDescription") != null) {
                reasonDescription = dataPacket.getString("ReasonDescription");
            }
        if (dataPacket.hasField("CCRate"))
            if (dataPacket.getValue("CCRate") != null) {
                ccRate = TNumbersFactory.createNumber(dataPacket.getBigDecimal("CCRate"));
            }
        if (dataPacket.hasField("CustomerExtId"))
            if (dataPacket.getValue("CustomerExtId") != null) {
                customerExtId = dataPacket.getString("CustomerExtId");
            }
        // FiscalNumber is the key toRecord writes printerNumber under; it is assigned as read.
        if (dataPacket.hasField("FiscalNumber"))
            if (dataPacket.getValue("FiscalNumber") != null) {
                Integer i = dataPacket.getInteger("FiscalNumber");
                printerNumber = i;
            }
        if (dataPacket.hasField("DeletedVatRateInfo"))
            if (dataPacket.getValue("DeletedVatRateInfo") != null) {
                deletedVatRateInfo = dataPacket.getCollection("DeletedVatRateInfo");
            }
        if (dataPacket.hasField("DateTime"))
            if (dataPacket.getValue("DateTime") != null) {
                creation = DateTimeValue.fromDate(dataPacket.getDateTime("DateTime"));
            }
        if (dataPacket.hasField("DepositReturned"))
            if (dataPacket.getValue("DepositReturned") != null) {
                depositReturned = TNumbersFactory.createNumber(dataPacket.getBigDecimal("DepositReturned"));
            }
        if (dataPacket.hasField("ExternalId"))
            if (dataPacket.getValue("ExternalId") != null) {
                String d = dataPacket.getString("ExternalId");
                externalId = (d == null) ? 0 : ThreadUtils.parseInt(d, 0);
            }
        if (dataPacket.hasField("KitchenInfoPosNo"))
            if (dataPacket.getValue("KitchenInfoPosNo") != null) {
                kitchenPosNo = dataPacket.getString("KitchenInfoPosNo");
            }
        // Each description record is wrapped again as a ReceiptDescription, matching the
        // NotSupportedDescriptions list toRecord builds from unsupportedDescriptions.
        if (dataPacket.hasField("NotSupportedDescriptions"))
            if (dataPacket.getValue("NotSupportedDescriptions") != null) {
                RecordCollection descriptions = dataPacket.getCollection("NotSupportedDescriptions");
                for (int idx = 0; idx < descriptions.size(); idx++) {
                    DocumentRecord record = (DocumentRecord) descriptions.get(idx);
                    unsupportedDescriptions.add(new ReceiptDescription(this, record));
                }

            }
        if (dataPacket.hasField("LockedForEditionGastro"))
            if (dataPacket.getValue("LockedForEditionGastro") != null) {
                lockedForEditionGastro = dataPacket.getBoolean("LockedForEditionGastro");
            }
    }


    /**
     * Builds the nested packet that loadFrom reads back, using the same key names. Totals are sent
     * without the deposit balance and with the return sign applied; item lines go to DocItems,
     * storno lines to DeletedDocItems, and VAT summaries without packages to VatRateInfo and
     * DeletedVatRateInfo. Many keys are fixed values (zero, null, false or empty arrays) rather
     * than fields of this object.
     */
    public DocumentRecord toRecord() throws ComparisonException {
        FieldMap result = new FieldMap();
        // SystemNumber is set again below from receiptId; loadFrom reads this key into both
        // systemNumber and receiptId.
        result.set("SystemNumber", systemNumber);
        result.set("ContainerId", containerId);
        result.set("ExternalId", String.valueOf(externalId));
        // 0 means the receipt has no back-office external id; any other value gives 1.
        result.set("IsDocUpdated", (externalId == 0) ? 0 : 1);
        result.set("FrozenReceiptLastEditedPosId", lastEditedPosId);
        result.set("SystemNumber", receiptId);
        result.set("DocNumber", docNumber);
        result.set("DocCounter", docCounter);
        // docType and active are local copies so the special case below changes only what is sent,
        // not type or isActive.
        int docType = getType().getValue();
        boolean active = isActive;
        // An inactive dtReceipt is sent with type value 2 and IsActive 1 instead of its own type
        // with IsActive 0.
        if (getType() == DocType.dtReceipt && !isActive) {
            docType = 2;
            active = true;
        }
        result.set("Type", docType);
        result.set("ExtType", extType);
        result.set("VatMarkup", vatmarkup ? 1 : 0);
        result.set("IsActive", active ? 1 : 0);
        // PosId carries the pos number and LocalPosId the local id, which is why loadFrom lets
        // LocalPosId replace the posId it read from PosId.
        result.set("PosId", posNo);
        result.set("LocalPosId", posId);
        result.set("LastUpdate", lastUpdate.toDate());
        result.set("DateTime", creation.toDate());
        result.set("OperatorId", operatorId);
        result.set("ShiftId", shiftId);
        if (getType() == DocType.dtFrozenReceipt) {
            result.set("OperatorShiftType", (Integer) null);
            result.set("ShiftExtId", (Integer) null);
        } else {
            result.set("OperatorShiftType", (Integer) null);
            result.set("ShiftExtId", (Integer) null);
        }
        result.set("PostalCode", postalCode);

        // Description depends on the type: frozen receipts send gastroInfo, cash-in and cash-out
        // send refundDescription, and all other types send "".
        String desc = "";
        switch (getType()) {
            case dtFrozenReceipt:
                desc = gastroInfo;
                break;
            case dtCashIn:
            case dtCashOut:
                desc = refundDescription;
                break;
        }

        result.set("Description", desc);
        result.set("NotChangeStockOnPcmSynchronization", false);
        result.set("LinkToAnotherDoc", 0);
        result.set("IsIncludeReturnProductVatInVatRateInfo", false);

        // External-release documents send no customer keys; every other type sends the customer
        // id, or null when it is 0, with an empty CustomerInfo map.
        switch (getType()) {
            case dtReceiptExternalRelease:
                break;
            default:
                result.set("CustomerId", customerId == 0 ? null : Integer.valueOf(customerId));
                result.set("CustomerExtId", (String) null);
                FieldMap ci = new FieldMap();
                result.set("CustomerInfo", ci);
                break;
        }
        result.set("TaxPayerId", taxPayerId == 0 ? null : Integer.valueOf(taxPayerId));
        result.set("TaxPayerExtId", (String) null);
        result.set("PrinterStatus", printerStatus.getValue());
        result.set("PrinterReportNumber", printedReceiptNumber);
        result.set("FiscalNumber", printerNumber);
        result.set("CustomerCardCode", customerCard);

        String rd = "";
        switch (getType()) {
            case dtCashIn:
            case dtCashOut:
                rd = refundDescription;
                break;
        }
        result.set("ReasonDescription", rd);
        result.set("AddOperatorExtId", "");
        result.set("LinkType", 0);
        result.set("CCRate", new BigDecimal(0));
        result.set("CCCustomerNumber", (String) null);
        result.set("TotalPrepaid", new BigDecimal(0));
        result.set("AnotherDocOperationDate", (Date) null);

        if (discountRoundupMethod != null) {
            result.set("DiscountRoundupMethod", discountRoundupMethod.getValue());
        }


        result.set("issuedate", getOperationDate().toDate());
        result.set("PaymentToDate", (Date) null);
        if (getType() == DocType.dtReceiptAdvance) {
            result.set("ReceiptAdvanceID", advanceId);
        }

        // getGroupsText rebuilds the tax-group list if recalculateTotals cleared it; the GrupyGTU
        // key is left out when no item carries a group.
        String p = getGroupsText();
        if (!p.isEmpty())
            result.set("GrupyGTU", p);

        // netto and brutto are sent without the deposit balance
        INumber depositBalance = depositSold.subtract(depositReturned);
        // With depositSold 2.00 and depositReturned 0.50 the balance is 1.50, so brutto 20.00 is
        // sent as 18.50 and netto 16.00 as 14.50.
        INumber nettoWithoutDeposit = totalNetto.subtract(depositBalance);
        INumber bruttoWithoutDeposit = totalBrutto.subtract(depositBalance);
        // VAT is taken from the totals before the deposit adjustment, so the same deposit change
        // in brutto and netto leaves it the same: 20.00 - 16.00 = 4.00 in the example above.
        INumber vatTotal = totalBrutto.subtract(totalNetto);
        // Returns and invoice corrections get negated VAT, brutto and netto; deposits and discount
        // are sent as stored.
        if (getType() == DocType.dtReturnToReceipt || getType() == DocType.dtInvoiceCorrection) {
            vatTotal = vatTotal.negate();
            bruttoWithoutDeposit = bruttoWithoutDeposit.negate();
            nettoWithoutDeposit = nettoWithoutDeposit.negate();
        }

        result.set("DepositSold", depositSold.asBigDecimal());
        result.set("DepositReturned", depositReturned.asBigDecimal());
        result.set("TotalNetto", nettoWithoutDeposit.asBigDecimal());
        result.set("TotalVat", vatTotal.asBigDecimal());
        result.set("TotalBrutto", bruttoWithoutDeposit.asBigDecimal());
        result.set("TotalDiscount", totalDiscount.asBigDecimal());
        // totalToPay already carries the return sign from recalculateTotals, so it is not negated
        // here.
        result.set("TotalToPay", totalToPay.asBigDecimal());
        if (valueDiscount != null)
            result.set("ValueDiscount", valueDiscount.asBigDecimal());
        result.set("TotalBillCount", 0);
        result.set("TotalBill", totalBill.asBigDecimal());

        // DocItems takes top-level non-storno lines from items only, each as a FieldMap, with
        // ParentReceiptItemId added when the line has a parent item.
        ArrayList l = new ArrayList();
        ArrayList source = items;
        Iterator iter = source.iterator();
        while (iter.hasNext()) {
            ReceiptItem3 item = (ReceiptItem3)iter.next();
            if (item.isStorno())
                continue;
            FieldMap pack = RecordToFieldMap.toFieldMap(item.toDataPacket());
            if (item.getParentItem() != null) {
                pack.set("ParentReceiptItemId", item.getParentItem().getReceiptItemId());
            }
            l.add(pack);
        }
        result.set("DocItems", RecordToFieldMap.fromCollection(l));

        l = new ArrayList();
        // DeletedDocItems is built from getAllItems, so storno set children are included, and the
        // packets are added as returned by toDataPacket, without the FieldMap conversion used for
        // DocItems.
        iter = getAllItems().iterator();
        while (iter.hasNext()) {
            ReceiptItem3 item = (ReceiptItem3)iter.next();
            if (!item.isStorno())
                continue;
            l.add(item.toDataPacket());
        }
        result.set("DeletedDocItems", RecordToFieldMap.fromCollection(l));



        // add vat rate entries
        List rates = getVatRateSummary(false, false);
        // Both VAT lists leave packages out (packages false), while recalculateTotals includes
        // them when it computes totalNetto.
        l = new ArrayList();
        iter = rates.iterator();
        while (iter.hasNext()) {
            VatRateSummary entry = (VatRateSummary) iter.next();
            l.add(entry.toVatRateRecord());
        }
        result.set("VatRateInfo", RecordToFieldMap.fromCollection(l));
        // Same summary for storno lines only, sent as DeletedVatRateInfo.
        rates = getVatRateSummary(true, false);
        l = new ArrayList();
        iter = rates.iterator();
        while (iter.hasNext()) {
            VatRateSummary entry = (VatRateSummary) iter.next();
            l.add(entry.toVatRateRecord());
        }
        result.set("DeletedVatRateInfo", RecordToFieldMap.fromCollection(l));


        // The transaction UUID goes both into the DocumentDescription map and to the top level;
        // CustomerNip is added only for a non-empty customerId2.
        FieldMap documentDesc = new FieldMap();
        if (transactionUuid != null) {
            documentDesc.set("TransactionUUID", transactionUuid.toString());
            result.set("TransactionUUID", transactionUuid.toString());
        }
        if (customerId2 != null && !customerId2.isEmpty()) {
            documentDesc.set("CustomerNip", customerId2);
        }
        result.set("DocumentDescription", documentDesc);

        // Only values that are set go into the gastro map, so a zero table or order number and an
        // empty comment leave their keys out, and loadFrom then keeps its own values for them.
        FieldMap gastro = new FieldMap();
        if (gastroInfo != null && !gastroInfo.isEmpty())
        gastro.set("GastroInfo", gastroInfo);
        if (kitchenComment != null && !kitchenComment.isEmpty())
        gastro.set("KitchenComment", kitchenComment);
        if (gastroTableNumber != 0)
            gastro.set("GastroTableNumber", String.valueOf(gastroTableNumber));
        if (kitchenOrderNo != 0)
            gastro.set("KitchenInfoOrderNo", String.valueOf(kitchenOrderNo));
        if (kitchenOrderTime != null)
            gastro.set("KitchenInfoOrderTime", kitchenOrderTime.formatCompact());
        if (kitchenStatus != null)
            gastro.set("FrozenKOSOrderStatus", kitchenStatus.getCode());
        // The "NULL" text that toParams puts in an empty done message is filtered out here, so it
        // is never sent in the packet.
        if (kitchenDoneMessage != null && !kitchenDoneMessage.isEmpty() && !kitchenDoneMessage.equals("NULL"))
            gastro.set("FrozenKOSDoneMessage", kitchenDoneMessage);
        // The kitchen terminal number goes to the top-level KitchenInfoPosNo key, not into the
        // gastro map, matching where loadFrom reads it.
        if (kitchenPosNo != null && !kitchenPosNo.isEmpty())
            result.set("KitchenInfoPosNo", kitchenPosNo);
        result.set("GastroDescription", gastro);

        if (! documentTextComment.isEmpty())
            result.set("TextComment", documentTextComment);

        // Each coupon must be a DiscountValueType, otherwise the cast throws ClassCastException;
        // only the codes are sent.
        String[] arr = new String[loyaltyCoupons.size()];
        for (int i = 0; i < loyaltyCoupons.size(); i++)
            arr[i] = ((DiscountValueType) loyaltyCoupons.get(i)).getCode();
        result.set("AdditionalLoyaltyCoupon", RecordToFieldMap.fromArray((Object[]) arr));

        // The kept unsupported descriptions are passed on in their stored form, which loadFrom
        // turns back into ReceiptDescription objects.
        l = new ArrayList();
        iter = unsupportedDescriptions.iterator();
        while (iter.hasNext()) {
            ReceiptDescription descItem = (ReceiptDescription)iter.next();
            l.add(descItem.toDescriptionRecord());
        }
        result.set("NotSupportedDescriptions", RecordToFieldMap.fromCollection(l));
        result.set("LockedForEditionGastro", lockedForEditionGastro);
        // These collections are always sent empty, whatever loadFrom stored in the matching
        // fields.
        result.set("AutomatyczneRecepturyDoParagonu", RecordToFieldMap.fromArray(new Object[0]));
        result.set("ConnectedDocument", RecordToFieldMap.fromArray(new Object[0]));
        result.set("BillInfo", RecordToFieldMap.fromArray(new Object[0]));
        result.set("LoyaltyPointsTable", RecordToFieldMap.fromArray(new Object[0]));
        result.set("ReceiptRateLogEntries", RecordToFieldMap.fromArray(new Object[0]));

        return result;
    }

    public boolean isVatmarkup() {
        return vatmarkup;
    }

    /**
     * Gathers the distinct tax groups of all non-storno lines, set children included, sorts them
     * with TaxGroupComparator and stores their symbols joined by commas in groupsText. With lines
     * carrying groups A, B and A the result holds two symbols, because the EnumSet drops the
     * repeated one.
     */
    private String computeGroups() {
        // An EnumSet keeps each group only once, so repeated groups across lines do not repeat in
        // the text.
        EnumSet<Gtu> groups = EnumSet.noneOf(Gtu.class);

        // getAllItems is used so groups of set children count too; storno lines are skipped in the
        // loop.
        List<ReceiptItem3> items = getAllItems();
        Iterator<ReceiptItem3> it = items.iterator();
        while (it.hasNext()) {
            ReceiptItem3 item = it.next();

            if (item.isStorno()) continue;

            Gtu code = item.getProduct().getGtu();
            if (code != null)
                groups.add(code);
        }

        // Sorting goes through TaxGroupComparator, not the enum's own order, so the symbol order
        // is whatever that comparator gives for this receipt.
        if (groups.size() > 0) {
            ArrayList<Gtu> sortedGroups = new ArrayList<Gtu>();

            sortedGroups.addAll(groups);
            Collections.sort(sortedGroups, new TaxGroupComparator(this));

            String[] groupSymbols = new String[sortedGroups.size()];
            for (int i = 0; i < sortedGroups.size(); i++) {
                groupSymbols[i] = sortedGroups.get(i).getSymbol();
            }
            groupsText = ThreadUtils.join(",", groupSymbols);
        } else {
            // An empty result is stored as "" rather than null, so getGroupsText does not rebuild
            // it on every call until recalculateTotals clears it again.
            groupsText = "";
        }

        return groupsText;
    }

    /**
     * Returns the cached group text, building it first when recalculateTotals or construction has
     * left it null; the result is never null.
     */
    public String getGroupsText() {
        if (groupsText == null)
            computeGroups();
        return groupsText;
    }
}

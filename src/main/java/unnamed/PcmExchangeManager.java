/*
 * Keeps one shared exchange service that tracks which document types are switched on, tells
 * registered listeners to enable or disable those types, and passes loading, export and update
 * calls on to a DocumentService. checkBoxStates, listeners and flagStore are the shared state:
 * applyCheckBoxes reads changed flags from flagStore and pushes enable or disable calls to every
 * listener, and addListener replays the current flags to a newcomer. collectDocuments walks the
 * documents of one type and pairs each with the documents linked to it. compareDocuments decides
 * whether they differ, and when they do, three payloads plus a stock-correction list are saved.
 * Callers obtain the instance through getInstance, then startRefresh runs the RefreshTask on a
 * background thread that refresh can wake.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pos72db.PcmParameter;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class PcmExchangeManager implements ExchangeService {
    /**
     * Maps an Integer type id to a Boolean. loadCheckBoxes builds it from settings and setCheckBox
     * overwrites single entries. A type id that is not in the map reads as false in
     * isCheckBoxEnabled.
     */
    ConcurrentHashMap checkBoxStates = null;                       //Stan checkboxów
    /**
     * Listeners are compared by identity, and addListener refuses duplicates. notifyEnabled and
     * notifyDisabled call them in registration order.
     */
    private ArrayList listeners = null;                            //Lista obiektów wykorzystujących System wymiany
    /**
     * Built in the constructor with this manager. applyCheckBoxes consumes its changed flags, and
     * addListener walks the keys of its full flag map.
     */
    FlagStore flagStore = null;                                   //Klasa zawierająca flagi
    ActivityLog environment = null;
    /**
     * Built last in the constructor with the refresh interval in milliseconds. It does not run
     * until startRefresh hands it to workerThread.
     */
    private RefreshTask refreshTask = null;                          //Zadanie wykonywane przez wątek pracujący w tle.
    /**
     * Stays null until startRefresh, which is the only place a thread is created, so one manager
     * starts at most one worker.
     */
    private Thread workerThread = null;                          //Wątek pracujący w tle
    private DeviceConfig settings = null;         //Konfiguracja programu MiniMarket
    AppContext configStore = null;
    /**
     * Every cursor, document load, related-id lookup, save and state change in collectDocuments
     * goes through this service.
     */
    private DocumentService documentService = null;                //Wykorzystywany serwis do pobierania dokumentów z serwera
    /**
     * Read from the ExchangeEngine setting Pcm72ImportStockQuantity, default true. When it is
     * false, collectDocuments fills the stock-correction list for a fixed set of document types;
     * when true, that list is saved empty.
     */
    private boolean importStockQuantity = true;

    /**
     * Utworzenie instancji system wymiany
     * @param documentService pobieranie dokumentów
     * @param settings konfiguracja modułu
     */
    public static ExchangeService getInstance(DocumentService documentService, AppContext configStore, DeviceConfig settings, ActivityLog environment) {
        // Only the first call constructs the object. Later calls return the same instance and
        // ignore all four arguments, so the refresh interval, the stock setting and the checkbox
        // states come from the first caller's settings.
        if (instance == null)
            instance = new PcmExchangeManager(documentService, configStore, settings, environment);
        return instance;
    }

    /**
     * Holds the single instance returned by getInstance; it is never reset in this class.
     */
    private static PcmExchangeManager instance = null;

    /**
     * The order of steps matters: settings must be assigned before the interval and loadCheckBoxes
     * read it, and flagStore and listeners exist before any listener can register.
     */
    private PcmExchangeManager(DocumentService documentService, AppContext configStore, DeviceConfig settings, ActivityLog environment) {
        this.configStore = configStore;
        this.documentService = documentService;
        this.settings = settings;
        this.environment = environment;
        flagStore = new FlagStore(this);
        listeners = new ArrayList();
        // The setting is in seconds and is multiplied into milliseconds: the default 1 * 60 gives
        // 60 s, which becomes 60000 ms passed to RefreshTask.
        int refresh = this.settings.getInt("ExchangeEngine", "PCM72_refresh_sek", 1 * 60) * 1000;
        importStockQuantity = this.settings.getBoolean("ExchangeEngine", "Pcm72ImportStockQuantity", true);
        // Must run after this.settings is assigned, because it reads one boolean per checkbox id
        // from the MiniMarket section.
        loadCheckBoxes();
        // Created with a fully set up manager and the millisecond interval. Building it does not
        // start any thread; that waits for startRefresh.
        refreshTask = new RefreshTask(this, refresh);
    }

    /**
     * Returns false when the map has not been built yet or the id has no entry, so an unknown type
     * counts as not checked rather than failing.
     */
    boolean isCheckBoxEnabled(int cboxId) {
        boolean isChecked = false;
        if (checkBoxStates != null) {
            Boolean state = ((Boolean) checkBoxStates.get(new Integer(cboxId)));
            if (state != null)
                isChecked = state.booleanValue();
        }
        return isChecked;
    }

    /**
     * Builds a fresh checkBoxStates from settings. Two ids are always loaded, and twelve more are
     * added when the application runs in its extended version.
     */
    private void loadCheckBoxes() {
        ArrayList cbox = new ArrayList();
        cbox.add(Integer.valueOf(33));
        cbox.add(Integer.valueOf(1017));
        // The extra ids are registered only in the extended version, so in the basic version
        // isCheckBoxEnabled returns false for them and notifyIfChecked finds no entry for them.
        if (AppState.isExtendedVersion()) {
            cbox.add(Integer.valueOf(1001));
            cbox.add(Integer.valueOf(1005));
            cbox.add(Integer.valueOf(1008));
            cbox.add(Integer.valueOf(1007));
            cbox.add(Integer.valueOf(1011));
            cbox.add(Integer.valueOf(1016));
            cbox.add(Integer.valueOf(1006));
            cbox.add(Integer.valueOf(1002));
            cbox.add(Integer.valueOf(1003));
            cbox.add(Integer.valueOf(1012));
            cbox.add(Integer.valueOf(1010));
            cbox.add(Integer.valueOf(1024));
        }

        // The list is copied to an array so the loop below can index it; the order of entries does
        // not affect the resulting map.
        Integer[] myCbox = (Integer[]) cbox.toArray(new Integer[cbox.size()]);
        // Assigning a new map drops every state set earlier through setCheckBox.
        checkBoxStates = new ConcurrentHashMap();
        for (int i = 0; i < myCbox.length; ++i) {
            // The key is "CheckBox" followed by the id, for example CheckBox1017 for id 1017. A
            // missing setting defaults to unchecked.
            boolean state = settings.getBoolean("MiniMarket", "CheckBox" + myCbox[i], false);
            checkBoxStates.put(new Integer(myCbox[i].intValue()), new Boolean(state));
            //Checkbox 1002 steruje również typem 1023
            if (myCbox[i].intValue() == 1002)
                checkBoxStates.put(new Integer(1023), new Boolean(state));
        }
    }

    /**
     * Synchronized on the manager, so registration cannot interleave with another addListener,
     * removeListener or notifyIfChecked call.
     */
    @Override
    public synchronized void addListener(ExchangeListener lis) {
        // Identity comparison: registering the same object twice returns here, before any state is
        // replayed to it.
        for (int i = 0; i < listeners.size(); ++i)
            if (listeners.get(i) == lis)
                return;
        listeners.add(lis);
        // The new listener is brought up to date by being told that every known flag type is
        // disabled. applyCheckBoxes can later switch types on once flags change.
        Iterator iter = flagStore.getFlags().keySet().iterator();
        //Notifikacja o wszystkich flagach
        for (; iter.hasNext();) {
            Integer type = (Integer) iter.next();
            // Type 1017 is left out of the replay, so a new listener only hears about it from
            // applyCheckBoxes.
            if (type.intValue() == 1017)
                continue;
            lis.setEnabled(type.intValue(), false);
        }
    }

    /**
     * Removes only the first entry identical to lis and stops. Removing an object that was never
     * added changes nothing.
     */
    @Override
    public synchronized void removeListener(ExchangeListener lis) {
        for (int i = 0; i < listeners.size(); ++i) {
            if (listeners.get(i) == lis) {
                listeners.remove(i);
                return;
            }
        }
    }

    /**
     * Returns true when flagStore reported at least one changed flag and false when it reported
     * none. For each changed id, a true flag disables the type on all listeners and a false flag
     * enables it, except that type 1017 has its own rule.
     */
    final boolean applyCheckBoxes() {
        boolean r = false;
        // Only flags that flagStore reports as changed are handled, so unchanged types get no
        // listener calls here.
        HashMap flags = flagStore.getChangedFlags();
        Iterator iter = flags.keySet().iterator();
        for (; iter.hasNext();) {
            Integer id = (Integer) iter.next();
            Boolean flag = ((Boolean) flags.get(id));
            try {
                // The Boolean is auto-unboxed. True leads to notifyDisabled for every id except
                // 1017, and false leads to notifyEnabled.
                if (flag)
                    if (id.intValue() == 1017) {
                        // For 1017, collectDocuments runs and also saves any differing documents.
                        // If it returns any ids, 1017 is disabled; otherwise 1017 is enabled only
                        // when loading documents with the type list {-1} returns none, and if
                        // neither holds no listener call is made.
                        if (collectDocuments(1017).size() > 0)
                            notifyDisabled(1017);
                        else
                        if (((DocumentService) AppState.getDocumentService()).getExchangeService()
                                .loadDocuments(new int[]{-1}).size() == 0)
                            notifyEnabled(1017);
                    } else
                        notifyDisabled(id.intValue());
                else
                    notifyEnabled(id.intValue());
            } catch (ExchangeException e) {e.toString();
            }
            // Set for every changed id, even when an ExchangeException interrupted its handling,
            // because the catch only swallows the exception and moves on.
            r = true;
        }
        // Callers learn only whether anything changed, not which ids changed or whether any
        // notification failed.
        return r;
    }

    /**
     * Calls setEnabled(id, false) on each listener in order. It is reached from applyCheckBoxes,
     * which is not synchronized.
     */
    private void notifyDisabled(int id) {
        for (int i = 0; i < listeners.size(); ++i)
            ((ExchangeListener) listeners.get(i)).setEnabled(id, false);
    }

    /**
     * Uses the listener's enable(id) method rather than setEnabled(id, true).
     */
    private void notifyEnabled(int id) {
        for (int i = 0; i < listeners.size(); ++i)
            ((ExchangeListener) listeners.get(i)).enable(id);
    }

    /**
     * Only wakes the background task. The document work happens in whatever RefreshTask runs, not
     * on the caller's thread.
     */
    @Override
    public void refresh() {
        refreshTask.wakeUp();
    }

    /**
     * Fetches the raw documents for the given types and maps them to a DocumentList. A
     * DocumentFetchException is rethrown as ExchangeException with the same message and cause, so
     * callers handle one exception type.
     */
    @Override
    public DocumentList loadDocuments(int[] docTypes) throws ExchangeException {
        try {
            return DocumentListMapper.map(documentService.fetchDocuments(docTypes));
        } catch (DocumentFetchException dfe) {
            throw new ExchangeException(dfe.getMessage(), dfe);
        }
    }

    /**
     * Sends an enable for typ only when its stored state is true. An unchecked type gets no call
     * at all, not a disable.
     */
    @Override
    public synchronized void notifyIfChecked(int typ) {
        boolean checked = ((Boolean) checkBoxStates.get(new Integer(typ))).booleanValue();
        if (checked)
            notifyEnabled(typ);
    }

    /**
     * Straight pass-through to the document service; the returned string is whatever that service
     * produces.
     */
    @Override
    public String exportDocument(Currency deviceId, Currency PCId, ExportOptions opts, DataRecordList items, String pipeName) throws ExchangeException {
        return documentService.exportDocument(deviceId, PCId, opts, items, pipeName);
    }

    /**
     * Adds a fixed true as the fourth argument, which callers of this interface cannot change.
     */
    @Override
    public void updateDocument(Currency deviceId, DateValue rawDate, DateValue issueDate) throws ExchangeException {
        documentService.updateDocument(deviceId, rawDate, issueDate, true);
    }

    /**
     * Not synchronized. Like loadCheckBoxes, setting 1002 also sets 1023 to the same value, so the
     * two always agree after this call.
     */
    @Override
    public void setCheckBox(int id, boolean val) {
        checkBoxStates.put(new Integer(id), val);
        if (id == 1002)
            checkBoxStates.put(new Integer(1023), val);
    }

    /**
     * The null check means repeated calls do nothing once a worker exists. The thread runs
     * refreshTask, the same object that refresh wakes.
     */
    @Override
    public void startRefresh() {
        if (workerThread == null) {
            workerThread = new Thread(refreshTask);
            workerThread.start();
        }
    }

    /**
     * For each document of docType, finds the document linked to it (dokMag), its other linked
     * documents (pcDoc) and a further linked id (dokFin). It builds b72, b7 and b52 payloads and
     * compares dokMag's record with the original. When they differ, it saves everything through
     * saveDocuments. It returns the DocumentType of each saved row, but a row with no difference
     * empties the whole list.
     */
    private ArrayList collectDocuments(int docType) {
        ArrayList ids = new ArrayList();
        try {
            // One provider serves the whole walk; it turns a PosId and ReceiptId pair into an id.
            DefaultValueProvider defProv = AccountResolver.getProvider();
            // cur.c() both advances and reports whether a current row exists, so each row is
            // handled once.
            DbCursor cur = documentService.openDocuments(docType);
            while (cur.c()) {
                // The id is built from the row's PosId and ReceiptId integers and then used both
                // to look up related documents and to load rec2.
                Currency deviceId = defProv.createId(cur.current().getInt("PosId").intValue(),
                        cur.current().getInt("ReceiptId").intValue());
                // Only the first element of the related array is used. If it is null or empty, a
                // second lookup with false and 9 is tried.
                Currency dokMag = documentService.findRelated(deviceId, true,
                        0)[0];
                if (dokMag == null || dokMag.isEmpty()) {
                    dokMag = documentService.findRelated(deviceId,
                            false, 9)[0];
                }
                // Rows with no linked document are skipped entirely: nothing is saved, no type is
                // added to ids and setState is not called for them.
                if (dokMag.isEmpty())
                    continue;
                // rec1 is the linked document dokMag, and rec2 below is the document built from
                // PosId and ReceiptId. compareDocuments treats rec1 as the old side and rec2 as
                // the new side.
                DataRecord rec1 = documentService.loadDocument(dokMag, null);
                Currency[] pcDoc = documentService.findRelated(dokMag, true,
                        1);
                Currency dokFin = documentService.findRelated(dokMag, true,
                        10)[0];
                DataRecord rec2 = documentService.loadDocument(deviceId, null);
                DataRecord recPc1[] = null;
                // The related documents are loaded only when the first id of pcDoc is non-empty.
                // Otherwise recPc1 stays null and b52 is saved as an empty array.
                if (!pcDoc[0].isEmpty()) {
                    recPc1 = new DataRecord[pcDoc.length];
                    for (int c = 0; c < recPc1.length; ++c)
                        recPc1[c] = documentService.loadDocument(pcDoc[c], null);
                }
                // b72 mixes the two records. Type, creation date, totals, number and warehouse
                // come from rec1; delivery data, text, items and retail totals come from rec2;
                // DocId is dokMag.
                DataMapBuilder b72 = new DataMapBuilder();
                int typ = rec1.getInt("DocumentType").intValue();
                b72.put("DocumentType", rec1.getInt("DocumentType"));
                b72.put("DeliveryDateTime", rec2.getDate("DeliveryDateTime"));
                b72.put("ExternalDocNumber", rec2.getString("ExternalDocNumber"));
                b72.put("Description", rec2.getString("Description"));
                if ((rec2.hasField("Status")) && (rec2.getInt("Status") != null))
                    b72.put("Status", rec2.getInt("Status"));
                b72.put("isActive", Boolean.valueOf(rec2.getInt("isActive").intValue() == 1));
                b72.put("DocId", dokMag);
                if (rec2.hasField("OperatorName"))
                    b72.put("OperatorName", rec2.getString("OperatorName"));
                b72.put("CreationDateTime", rec1.getDate("CreationDateTime"));
                // For type 1006 both dates come straight from rec1. Every other type takes
                // OperationDate from rec1's IssueDateTime when present, falling back to its
                // OperationDate, and takes IssueDateTime from rec2.
                if (typ == 1006) {
                    b72.put("OperationDate", rec1.getDate("OperationDate"));
                    b72.put("IssueDateTime", rec1.getDate("IssueDateTime"));
                } else {
                    if (rec1.getDate("IssueDateTime") == null)
                        b72.put("OperationDate", rec1.getDate("OperationDate"));
                    else
                        b72.put("OperationDate", rec1.getDate("IssueDateTime"));
                    b72.put("IssueDateTime", rec2.getDate("IssueDateTime"));
                }
                b72.put("TotalToPay", rec1.getDecimal("TotalToPay"));
                b72.put("WarehouseId", rec1.getId("StoreId"));
                b72.put("DocNumber", rec1.getString("DocNumber"));
                b72.put("TotalRetailBrutto", rec2.getDecimal("TotalRetailBrutto"));
                b72.put("TotalRetailNetto", rec2.getDecimal("TotalRetailNetto"));
                // Stored as DocItems2 so rec2's items can be rewritten below for types 1006, 33
                // and 1003 without touching rec1's DocItems.
                b72.put("DocItems2", rec2.getList("DocItems"));
                b72.put("VatRateRetailInfo", rec2.getList("VatRateRetailInfo"));
                b72.put("TotalRetailVat", rec2.getDecimal("TotalRetailVat"));
                b72.put("Value2", rec2.getDecimal("Value2"));
                b72.put("Value1", rec2.getDecimal("Value1"));
                b72.put("CurrencyInfo", rec2.getList("CurrencyInfo"));
                //Wyciągnij strukturę z powiązanymi dokumentami;
                b72.put("ConnectedDocumentTable",
                        rec1.getList("ConnectedDocumentTable"));
                // Reduces each entry of rec1's DocumentTable to its Type and docid. The list stays
                // empty when that field is missing.
                DataArrayBuilder connectedInDoc = new DataArrayBuilder(DataType.STRUCT);
                if (rec1.hasField("DocumentTable")) {
                    DataRecordList recList = rec1.getList("DocumentTable");
                    for (int i = 0; i < recList.size(); ++i) {
                        DataRecord r = (DataRecord) recList.get(i);
                        DataMapBuilder m = new DataMapBuilder();
                        m.put("type", r.getInt("Type"));
                        m.put("docid", r.getId("docid"));
                        connectedInDoc.add(m);
                    }
                }
                b72.put("ConnectedInDocumentTable", connectedInDoc);
                // rec2's descriptions are copied and one Type 25 entry with text "1" is appended
                // every time. Unlike b52 below, this does not check whether a Type 25 entry
                // already exists.
                DataRecordList descr = rec2.getList("Descriptions");
                DataArrayBuilder b72Descr = new DataArrayBuilder(DataType.STRUCT);
                for (int i = 0; i < descr.size(); ++i)
                    b72Descr.add(descr.get(i));
                DataMapBuilder descrMap = new DataMapBuilder();
                descrMap.put("Type", new Integer(25));
                descrMap.put("Description", "1");
                b72Descr.add(descrMap);
                b72.put("Descriptions", b72Descr);
                b72.put("LastUpdate",
                        rec1.getDate("LastUpdate"));
                b72.put("PcmUpdate", Boolean.valueOf(true));
                // Items are paired by position. Each rec2 item gets BaseItemIndex from the
                // PowiazaniePoz field of the receiptitemconnected record of the rec1 item at the
                // same index.
                if (typ == 1006) {
                    DataRecordList mag7Items = b72.getList("DocItems2");
                    DataRecordList mag72Items = rec1
                            .getList("DocItems");
                    // When the item counts differ, DocItems2 is left as rec2's items with no
                    // BaseItemIndex added.
                    if (mag7Items.size() == mag72Items.size()) {
                        DataArrayBuilder newItems = new DataArrayBuilder(DataType.STRUCT);
                        for (int i = 0; i < mag7Items.size(); ++i) {
                            DataRecord i72 = (DataRecord) mag72Items.get(i);
                            DataMapBuilder i7 = DataUtils.toBuilder((DataRecord) mag7Items.get(i));
                            DataRecord is = i72.getRecord("receiptitemconnected");
                            if (is != null) {
                                if (is.hasField("PowiazaniePoz"))
                                    i7.put("BaseItemIndex", is.getInt("PowiazaniePoz"));
                            }
                            newItems.add(i7);
                        }
                        b72.put("DocItems2", newItems);
                    }
                } else if ((typ == 33) || (typ == 1003)) {
                    DataRecordList mag7Items = b72.getList("DocItems2");
                    DataRecordList mag72Items = rec1
                            .getList("DocItems");
                    List i7Items = new ArrayList();
                    for (int i = 0; i < mag7Items.size(); ++i)
                        i7Items.add((DataRecord) mag7Items.get(i));
                    List i72Items = new ArrayList();
                    for (int i = 0; i < mag72Items.size(); ++i)
                        i72Items.add((DataRecord) mag72Items.get(i));
                    DataArrayBuilder newItems = new DataArrayBuilder(DataType.STRUCT);
                    for (int i = 0; i < i7Items.size(); ++i) {
                        DataMapBuilder i7 = DataUtils.toBuilder((DataRecord) i7Items
                                .get(i));
                        Currency rItemId = null;
                        // Extra rec2 items beyond rec1's count get a null ReceiptItemId. For
                        // example, with 3 rec2 items and 2 rec1 items, the third gets null.
                        if (i < i72Items.size()) {
                            DataRecord r72 = (DataRecord) i72Items.get(i);
                            rItemId = r72.getId("ReceiptItemId");
                        }
                        i7.put("ReceiptItemId", rItemId);
                        newItems.add(i7);
                    }
                    b72.put("DocItems2", newItems);
                }
                // b7 always carries DocumentType 1018 and is filled from rec1, except
                // ExternalDocNumber, which comes from rec2.
                DataMapBuilder b7 = new DataMapBuilder();
                b7.put("DocumentType", new Integer(1018));

                b7.put("IssueDateTime",
                        rec1.getDate(
                                "IssueDateTime"));
                b7.put("DeliveryDateTime",
                        rec1.getDate(
                                "DeliveryDateTime"));
                b7.put("ExternalDocNumber", rec2.getString("ExternalDocNumber"));
                // rec1's connected-document list is copied and one more entry of Type 10 pointing
                // to dokMag is added.
                DataRecordList cdocm = rec1.getList("ConnectedDocumentTable");
                DataArrayBuilder cdocT = new DataArrayBuilder(DataType.STRUCT);
                for (int i = 0; i < cdocm.size(); ++i)
                    cdocT.add(cdocm.get(i));
                DataMapBuilder docmap = new DataMapBuilder();
                docmap.put("Type",
                        new Integer(10));
                docmap.put("DocId", dokMag);
                cdocT.add(docmap);
                b7.put("ConnectedDocumentTable", cdocT);
                b7.put("Description", rec1.getString("Description"));
                // Status is written only when rec2 declares a Status field and rec1's Status is
                // non-null.
                if ((rec2.hasField("Status")) && (rec1.getInt("Status") != null))
                    b7.put("Status", rec1.getInt("Status"));
                b7.put("isActive", Boolean.valueOf(rec1.getInt("isActive").intValue() == 1));
                // DocId is set only when the further linked id exists and is non-empty; otherwise
                // b7 goes out without a DocId.
                if (dokFin != null && !dokFin.isEmpty())
                    b7.put("DocId", dokFin);
                if ((rec2.hasField("OperatorName")) && (rec1.hasField("OperatorName")))
                    b7.put("OperatorName", rec1.getString("OperatorName"));
                b7.put("CreationDateTime",
                        rec1.getDate("CreationDateTime"));
                if (rec1.getDate("IssueDateTime") == null)
                    b7.put("OperationDate", rec1.getDate("OperationDate"));
                else
                    b7.put("OperationDate", rec1.getDate("IssueDateTime"));
                if ((rec1.hasField("CustomerId")) && (rec1.getId("CustomerId") != null))
                    b7.put("CustomerId", rec1.getId("CustomerId"));
                b7.put("TotalToPay", rec1.getDecimal("TotalToPay"));
                b7.put("WarehouseId", rec1.getId("StoreId"));
                b7.put("DocNumber", rec1.getString("DocNumber"));
                b7.put("TotalRetailBrutto",
                        rec1.getDecimal("TotalRetailBrutto"));
                b7.put("TotalRetailNetto",
                        rec1.getDecimal("TotalRetailNetto"));
                b7.put("DocItems", rec1.getList("DocItems"));
                b7.put("VatRateRetailInfo", rec1.getList("VatRateRetailInfo"));
                b7.put("TotalRetailVat",
                        rec1.getDecimal("TotalRetailVat"));
                b7.put("Value2", rec1.getDecimal("Value2"));
                b7.put("Value1", rec1.getDecimal("Value1"));
                b7.put("CurrencyInfo", rec1.getList("CurrencyInfo"));
                b7.put("Descriptions", rec1.getList("Descriptions"));
                b7.put("LastUpdate", rec1.getDate("LastUpdate"));
                b7.put("PcmUpdate", Boolean.valueOf(true));
                b7.put("SetCreationDate", Boolean.valueOf(true));
                // The zero-length default means saveDocuments gets an empty array, never null,
                // when there are no related documents.
                DataMapBuilder b52[] = new DataMapBuilder[0];
                if (recPc1 != null) {
                    b52 = new DataMapBuilder[recPc1.length];
                    for (int i = 0; i < recPc1.length; ++i) {
                        DataRecord rr = recPc1[i];
                        DataMapBuilder m = new DataMapBuilder();
                        m.put("DocId", pcDoc[i]);
                        m.put("DocumentType", rr.getInt("DocumentType"));
                        m.put("IssueDateTime",
                                rr.getDate("IssueDateTime"));
                        m.put("DeliveryDateTime",
                                rr.getDate("DeliveryDateTime"));
                        m.put("ExternalDocNumber", rr
                                .getString("ExternalDocNumber"));
                        m.put("ConnectedDocumentTable",
                                rr.getList("ConnectedDocumentTable"));
                        m.put("Description", rr.getString("Description"));
                        if ((rec2.hasField("Status")) && (rr.getInt("Status") != null))
                            m.put("Status", rr.getInt("Status"));
                        m.put("isActive", Boolean.valueOf(rr.getInt("isActive").intValue() == 1));
                        if ((rec2.hasField("OperatorName")) && (rr.hasField("OperatorName")))
                            m.put("OperatorName", rr.getString("OperatorName"));
                        m.put("CreationDateTime",
                                rr.getDate("CreationDateTime"));
                        m.put("OperationDate",
                                rr.getDate("IssueDateTime"));
                        m.put("TotalToPay", rr.getDecimal("TotalToPay"));
                        m.put("WarehouseId", rr.getId("StoreId"));
                        m.put("DocNumber", rr.getString("DocNumber"));
                        m.put("TotalRetailBrutto",
                                rr.getDecimal("TotalRetailBrutto"));
                        m.put("TotalRetailNetto",
                                rr.getDecimal("TotalRetailNetto"));
                        m.put("VatRateRetailInfo", rr.getList("VatRateRetailInfo"));
                        m.put("TotalRetailVat",
                                rr.getDecimal("TotalRetailVat"));
                        m.put("Value2", rr.getDecimal("Value2"));
                        m.put("Value1", rr.getDecimal("Value1"));
                        m.put("CurrencyInfo", rr.getList("CurrencyInfo"));
                        DataRecordList descrs = rr.getList("Descriptions");
                        DataArrayBuilder newDescr = new DataArrayBuilder(DataType.STRUCT);
                        // Records whether a Type 25 description must still be appended.
                        boolean check = true;
                        for (int c = 0; c < descrs.size(); ++c) {
                            // Entries whose "type" is 13 are dropped. A separate read of "Type"
                            // detects an existing 25, so the marker with text "1" is added only
                            // once.
                            if (((DataRecord) descrs.get(c)).getInt("type").intValue() != 13) {
                                newDescr.add(descrs.get(c));
                            }
                            if (((DataRecord) descrs.get(c)).getInt("Type").intValue() == 25)
                                check = false;
                        }
                        if (check) {
                            DataMapBuilder mc = new DataMapBuilder();
                            mc.put("Type", new Integer(25));
                            mc.put("Description", "1");
                            newDescr.add(mc);
                        }
                        m.put("Descriptions", newDescr);
                        DataRecordList itemList = rr.getList("DocItems");
                        DataRecordList itemListPMM = rec2
                                .getList("DocItems");
                        DataArrayBuilder newItemList = new DataArrayBuilder(DataType.STRUCT);
                        // Collects the ProductId of every item in the related document, so the
                        // loop after it can find rec2 items that this document lacks.
                        List itemConnect = new ArrayList(itemList.size());
                        for (int ic = 0; ic < itemList.size(); ++ic) {
                            DataRecord item = (DataRecord) itemList.get(ic);
                            DataRecord connectItem = null;
                            // The inner loop does not break, so when rec2 has several items with
                            // the same ProductId the last one is paired.
                            for (int ic2 = 0; ic2 < itemListPMM.size(); ++ic2) {
                                int comp = ((DataRecord) itemListPMM.get(ic2)).getId("ProductId").compareTo(item.getId("ProductId"));
                                if (comp == 0) {
                                    connectItem = (DataRecord) itemListPMM.get(ic2);
                                }
                            }
                            DataMapBuilder mItem = null;
                            // An item with no ProductId match in rec2 is sent with original
                            // quantity zero. A matched item takes its original quantity from the
                            // rec2 item's corrected quantity.
                            if (connectItem == null) {
                                mItem = buildZeroItem(item);
                            } else {
                                mItem = buildCorrectionItem(item, connectItem);
                            }
                            newItemList.add(mItem);
                            itemConnect.add(item.getId("ProductId"));
                        }
                        // rec2 items whose ProductId appears nowhere in the related document are
                        // appended through buildRemovedItem. The result therefore covers the union
                        // of both product sets.
                        for (int ic = 0; ic < itemListPMM.size(); ++ic) {
                            boolean check2 = false;
                            DataRecord item = (DataRecord) itemListPMM.get(ic);
                            for (int ic2 = 0; ic2 < itemConnect.size(); ++ic2) {
                                int comp = item.getId("ProductId").compareTo((Currency) itemConnect.get(ic2));
                                if (comp == 0)
                                    check2 = true;
                            }
                            if (!check2)
                                newItemList.add(buildRemovedItem(item));
                        }
                        m.put("DocItems", newItemList);
                        m.put("PcmUpdate", Boolean.valueOf(true));
                        // Only for type 1002 is every related payload flagged with IsPending 2.
                        if (typ == 1002)
                            m.put("IsPending", new Integer(2));
                        b52[i] = m;
                    }
                    //Przy kilku dokumentach zostaw tylko ten o najmniejszym numerze z identyfikatora
                    if ((b52.length > 1) && (isSettingEnabled(PcmParameter.analyzeExistsDocumentsOnDiscrepancyAndReturn))) {
                        Integer odpT = null;
                        DataMapBuilder mo = new DataMapBuilder();
                        for (DataMapBuilder d : b52) {
                            int date[] = AccountResolver.getProvider()
                                            .splitId(d.getId("docId"));
                            // The first payload always sets odpT, and a later one replaces it only
                            // when strictly smaller. For second components 7, 3 and 3, the first
                            // payload with 3 is kept.
                            if (odpT == null || date[1] < odpT.intValue()) {
                                odpT = date[1];
                                mo = d;
                            }
                        }
                        b52 = new DataMapBuilder[1];
                        b52[0] = mo;
                    }
                }
                // The type is added before the comparison, so the clear below can remove it again.
                ids.add(rec1
                        .getInt("DocumentType"));
                // rec1 is the old side and rec2 the new side. A null result means no difference
                // was found, or, for type 33, that rec1's LastUpdate is later than rec2's.
                DifferenceReport dr = compareDocuments(rec1,
                        rec2, rec1.getInt("DocumentType").intValue());
                // The clear empties the whole list, including types added for earlier rows, and
                // nothing is saved for this row.
                if (dr == null) {
                    ids.clear();
                } else {
                    //Przygotuj korektę magazynową.
                    DataArrayBuilder clearMapT = new DataArrayBuilder(DataType.STRUCT);
                    // Corrections are computed only when stock quantities are not imported, and
                    // only for types 1016, 1007, 1005, 1001, 1002 and 1009. In every other case
                    // clearMapT is saved empty.
                    if (!importStockQuantity) {
                        if ((typ == 1016)
                                || (typ == 1007)
                                || (typ == 1005)
                                || (typ == 1001)
                                || (typ == 1002)
                                || (typ == 1009)) {
                            DataRecordList mag7Items = rec2.getList("DocItems");
                            DataRecordList mag72Items = rec1
                                    .getList("DocItems");
                            // An inactive document contributes no items, so every item of the
                            // active side ends up in the only-on-one-side passes.
                            if (rec2.getInt("isActive").intValue() == 0)
                                mag7Items = new DataArrayBuilder(DataType.STRUCT);
                            if (rec1.getInt("isActive").intValue() == 0)
                                mag72Items = new DataArrayBuilder(DataType.STRUCT);
                            // Matched products get a correction here for every listed type except
                            // 1001 and 1002. Type 1001 is handled after the unmatched passes, and
                            // matched 1002 products get no entry.
                            if ((typ != 1001)
                                    && (typ != 1002)) {
                                for (int c = 0; c < mag7Items.size(); ++c) {
                                    DataRecord item7 = (DataRecord) mag7Items.get(c);
                                    for (int d = 0; d < mag72Items.size(); ++d) {
                                        DataRecord item72 = (DataRecord) mag72Items.get(d);
                                        int comp = item7.getId("productid").compareTo(item72.getId("productid"));
                                        if (comp == 0) {
                                            DataMapBuilder map = new DataMapBuilder();
                                            map.put("ProductId", item72.getId("ProductId"));
                                            map.put("isactive", item7.getInt("isactive"));
                                            // Each quantity is rec2's minus rec1's. For example, a
                                            // corrected 5 on rec2 and 3 on rec1 gives 2.
                                            BigDecimal correct = item7.getDecimal("correcteddeliveryquantity");
                                            correct = correct.subtract(item72.getDecimal("correcteddeliveryquantity"));
                                            BigDecimal original = item7.getDecimal("originaldeliveryquantity");
                                            original = original.subtract(item72.getDecimal("originaldeliveryquantity"));
                                            // Type 1005 drops the subtraction and sends rec2's
                                            // quantities as they are.
                                            if (typ == 1005) {
                                                correct = item7.getDecimal("correcteddeliveryquantity");
                                                original = item7.getDecimal("originaldeliveryquantity");
                                            }
                                            map.put("correcteddeliveryquantity", correct);
                                            map.put("originaldeliveryquantity", original);
                                            clearMapT.add(map);
                                        }
                                    }
                                }
                            }
                            // Products present only on rec1 get rec1's quantities negated, for
                            // example corrected 4 becomes -4.
                            for (int d = 0; d < mag72Items.size(); ++d) {
                                boolean check = true;
                                DataRecord item72 = (DataRecord) mag72Items.get(d);
                                for (int c = 0; c < mag7Items.size(); ++c) {
                                    DataRecord item7 = (DataRecord) mag7Items.get(c);
                                    if (item72.getId("ProductId").compareTo(item7.getId("ProductId")) == 0) {
                                        check = false;
                                    }
                                }
                                if (check) {
                                    DataMapBuilder map = new DataMapBuilder();
                                    map.put("ProductId", item72.getId("ProductId"));
                                    map.put("isactive", item72.getInt("isactive"));
                                    // Type 1005 does not negate. It sends rec1's original quantity
                                    // as the corrected one and its corrected quantity as the
                                    // original one.
                                    if (typ == 1005) {
                                        map.put("correcteddeliveryquantity", item72.getDecimal("originaldeliveryquantity"));
                                        map.put("originaldeliveryquantity", item72.getDecimal("correcteddeliveryquantity"));
                                    } else {
                                        map.put("correcteddeliveryquantity", item72.getDecimal("correcteddeliveryquantity").negate());
                                        map.put("originaldeliveryquantity", item72.getDecimal("originaldeliveryquantity").negate());
                                    }
                                    clearMapT.add(map);
                                }
                            }
                            // Products present only on rec2 are sent with rec2's quantities
                            // unchanged.
                            for (int d = 0; d < mag7Items.size(); ++d) {
                                boolean check = true;
                                DataRecord item7 = (DataRecord) mag7Items.get(d);
                                for (int c = 0; c < mag72Items.size(); ++c) {
                                    DataRecord item72 = (DataRecord) mag72Items.get(c);
                                    if (item7.getId("ProductId").compareTo(item72.getId("ProductId")) == 0) {
                                        check = false;
                                    }
                                }
                                if (check) {
                                    DataMapBuilder map = new DataMapBuilder();
                                    map.put("ProductId", item7.getId("ProductId"));
                                    map.put("isactive", item7.getInt("isactive"));
                                    map.put("correcteddeliveryquantity",
                                            item7.getDecimal("correcteddeliveryquantity"));
                                    map.put("originaldeliveryquantity",
                                            item7.getDecimal("originaldeliveryquantity"));
                                    clearMapT.add(map);
                                }
                            }
                            // For type 1001, matched products are added last with rec2 minus rec1
                            // quantities, so their entries follow the unmatched ones in clearMapT.
                            if (typ == 1001) {
                                for (int c7 = 0; c7 < mag7Items.size(); ++c7) {
                                    DataRecord item7 = (DataRecord) mag7Items.get(c7);
                                    for (int c72 = 0; c72 < mag72Items.size(); ++c72) {
                                        DataRecord item72 = (DataRecord) mag72Items.get(c72);
                                        int comp = item72.getId("ProductId").compareTo(item7.getId("ProductId"));
                                        if (comp == 0) {
                                            DataMapBuilder map = new DataMapBuilder();
                                            map.put("ProductId", item72.getId("ProductId"));
                                            map.put("isactive", item72.getInt("isactive"));
                                            BigDecimal correct = item7.getDecimal("correcteddeliveryquantity");
                                            correct = correct.subtract(item72.getDecimal("correcteddeliveryquantity"));
                                            BigDecimal original = item7.getDecimal("originaldeliveryquantity");
                                            original = original.subtract(item72.getDecimal("originaldeliveryquantity"));
                                            map.put("correcteddeliveryquantity", correct);
                                            map.put("originaldeliveryquantity", original);
                                            clearMapT.add(map);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The report is issued before saving. An exception from saveDocuments then
                    // skips setState for this row and ends the walk.
                    dr.report();
                    documentService.saveDocuments(b72,
                            b7, b52, typ,
                            clearMapT);
                }
                // State 4 is set for every row that reached this point, whether or not a
                // difference was saved; skipped rows keep their state.
                documentService.setState(deviceId, 4);
            }
        } catch (ExchangeException e) {
            e.printStackTrace();
        } catch (DataException de) {
            de.printStackTrace();
        }
        return ids;
    }

    /**
     * Returns true only when the setting record exists and its value field equals "1" exactly. A
     * missing record gives false, and a failing lookup propagates as ExchangeException.
     */
    private boolean isSettingEnabled(PcmParameter option) throws ExchangeException {
        //Pobierz ustawienie
        boolean check = false;
        DataRecord rec = documentService.getSetting(option);
        if (rec != null) {
            String value = rec.getString("value");
            if ((value.equals("1")))
                check = true;
        }
        return check;
    }

    /**
     * Porównanie dokumentów
     * @param oldRec dokument docelowy
     * @param newRec dokument źródłowej
     * @param typ typ dokumentu - cechy powinny zależeć od typu dokumentu.
     */
    DifferenceReport compareDocuments(DataRecord oldRec,
                                     DataRecord newRec, int typ) {
        // Stops at the first difference it finds and returns a report whose text starts with the
        // describeDocument prefix of newRec. Price changes are only logged. When nothing
        // qualifies, or for the stale type 33 case, it returns null.
        DifferenceReport dr = null;
        try {
            StringBuilder builder = describeDocument(newRec);
            // For type 33, an oldRec whose LastUpdate is later than newRec's is logged as severe
            // and null is returned. The caller cannot tell this apart from "no difference".
            if (typ == 33 && DateUtils.toDateValue(oldRec.getDate("LastUpdate"))
                    .compareTo(DateUtils.toDateValue(newRec.getDate("LastUpdate"))) > 0) {
                builder.append(
                        "Nie może zostać zaaktualizowany w oparciu o dokument który ma wcześniejszy czas zapisany w polu LastUpdate. ID dokumentu tymczasowego: " + newRec.getId("DocId"));
                AppState.getLogger().log(
                        Level.SEVERE, builder.toString());
                return dr;
            }
            DataRecordList m7Items = oldRec.getList("DocItems");
            DataRecordList m72Items = newRec.getList("DocItems");

            // A different number of items is reported before any per-item check, so the index
            // pairing below never goes past either list.
            if (m7Items.size() != m72Items.size()) {
                builder.append("Ilość pozycji na starym dokumencie: "
                        + m7Items.size() + " . Po aktualizacji na dokumencie powinno być: " + m72Items.size());
                dr = new DifferenceReport(this, builder.toString());
                return dr;
            }
            // An activity change is reported with a message that says which direction the change
            // goes.
            if (oldRec.getInt("IsActive").intValue() != newRec.getInt("IsActive").intValue()) {
                if (oldRec.getInt("IsActive").intValue() == 1)
                    builder.append("Stary dokument jest aktywny, po aktualizacji dokument powinien być nieaktywny.");
                else
                    builder.append("Stary dokument jest nieaktywny, po aktualizacji powinien być aktywny.");
                dr = new DifferenceReport(this, builder.toString());
                return dr;
            }
            boolean logPurchaseNetto = false;
            boolean logRetailBrutto = false;
            // Positions are paired by index, so the same products in a different order are
            // reported as a product change at the first shifted position, numbered from 1.
            for (int c = 0; c < m7Items.size(); ++c) {
                DataRecord i7r = (DataRecord) m7Items.get(c);
                DataRecord i72r = (DataRecord) m72Items.get(c);
                String id = "ProductId";
                int lr = i7r.getId(id).compareTo(i72r
                        .getId(id));
                if (lr != 0) {
                    builder.append("Zmiana towaru w pozycji dokumentu[" + (c + 1) + "]. ");
                    builder.append(" Stary dokument w tej pozycji ma towar o ID=[" + i7r
                            .getId("ProductId") + "].");
                    builder.append(" Po aktualizacji w tej pozycji powinien być towar o ID=[" + i72r.getId("ProductId") + "].");
                    dr = new DifferenceReport(this, builder.toString());
                    return dr;
                }
                // Corrected quantity is compared for every type with BigDecimal.compareTo, so 2.0
                // and 2.00 count as equal.
                id = "correcteddeliveryquantity";
                lr = i7r.getDecimal(id).compareTo(i72r
                        .getDecimal(id));
                if (lr != 0) {
                    builder.append("Zmiana ilości w pozycji dokumentu[" + (c + 1) + "]"
                            + " dla towaru o ID=[" + i7r.getId("ProductId") + "].");
                    builder.append(" Stary dokument w tej pozycji ma ilość=[" + i7r.getDecimal(
                            "correcteddeliveryquantity") + "].");
                    builder.append(" Po aktualizacji w tej pozycji powinna być ilość=[" + i72r
                            .getDecimal("correcteddeliveryquantity") + "].");
                    dr = new DifferenceReport(this, builder.toString());
                    return dr;
                }
                id = "originaldeliveryquantity";
                // Original quantity is compared only for type 1016.
                if ((typ == 1016) && (i7r.getDecimal(id).compareTo(i72r
                        .getDecimal(id)) != 0)) {
                    builder.append("Zmiana ilości w pozycji dokumentu obrotu opakowaniami[" + (c + 1) + "]"
                            + " dla towaru o ID=[" + i7r.getId("ProductId") + "].");
                    builder.append(" Stary dokument w tej pozycji ma ilość=[" + i7r.getDecimal(
                            "correcteddeliveryquantity") + "].");
                    builder.append(" Po aktualizacji w tej pozycji powinna być ilość=[" + i72r
                            .getDecimal("correcteddeliveryquantity") + "].");
                    dr = new DifferenceReport(this, builder.toString());
                    return dr;
                }
                id = "VatRate";
                // The VAT rate is compared only when both items carry that field; if either lacks
                // it, the check is skipped.
                if ((i7r.hasField(id)) && (i72r.hasField(id))) {
                    lr = i7r.getDecimal(id).compareTo(i72r
                            .getDecimal(id));
                    if (lr != 0) {
                        builder.append("Zmiana stawki VAT w pozycji dokumentu [" + (c + 1) + "]"
                                + " dla towaru o ID=[" + i7r.getId("ProductId") + "].");
                        builder.append(" Stary dokument w tej pozycji ma stawkę="
                                + i7r.getDecimal(
                                id) + ".");
                        builder.append(" Po aktualizacji w tej pozycji powinna być stawka="
                                + i72r.getDecimal(id));
                        dr = new DifferenceReport(this, builder.toString());
                        return dr;
                    }
                }
                // A purchase price change is logged once per call and never produces a report, so
                // the loop keeps checking later positions and fields.
                id = "purchasepricenetto";
                lr = i7r.getDecimal(id).compareTo(i72r
                        .getDecimal(id));
                if (lr != 0) {
                    if (!logPurchaseNetto) {
                        StringBuilder priceInfo = new StringBuilder(describeDocument(newRec));
                        priceInfo.append("Zmiana ceny zakupu w pozycji dokumentu [" + (c + 1) + "]"
                                + " dla towaru o ID=[" + i7r.getId("ProductId") + "].");
                        priceInfo.append(" Stary dokument w tej pozycji ma cene=[" + i7r.getDecimal(
                                id) + "].");
                        priceInfo.append(" Po aktualizacji tej pozycji powinna być cena=[" + i72r
                                .getDecimal(id) + "].");
                        priceInfo.append(" Obecna wersja programu MiniMarket nie umożliwia aktualizacji zmiany ceny w pozycji.");
                        AppState.getLogger().log(
                                Level.SEVERE, priceInfo.toString());
                    }
                    logPurchaseNetto = true;
                }
                // Retail price changes follow the same rule: one severe log for the first changed
                // position, and no report.
                id = "retailpricebrutto";
                lr = i7r.getDecimal(id).compareTo(i72r
                        .getDecimal(id));
                if (lr != 0) {
                    if (!logRetailBrutto) {
                        StringBuilder priceInfo = new StringBuilder(describeDocument(newRec));
                        priceInfo.append("Zmiana ceny detalicznej w pozycji dokumentu [" + (c + 1) + "]"
                                + " dla towaru o ID=[" + i7r.getId("ProductId") + "].");
                        priceInfo.append(" Stary dokument w tej pozycji ma cene=[" + i7r.getDecimal(
                                id) + "].");
                        priceInfo.append(" Po aktualizacji tej pozycji powinna być cena=[" + i72r
                                .getDecimal(id) + "].");
                        priceInfo.append(" Obecna wersja programu MiniMarket nie umożliwia aktualizacji zmiany ceny w pozycji.");
                        AppState.getLogger().log(
                                Level.SEVERE, priceInfo.toString());
                    }
                    logRetailBrutto = true;
                }
            }
            // Status is compared only for types 1006, 1003 and 33, after all item checks have
            // passed.
            if (((typ == 1006) || (typ == 1003) || (typ == 33))
                    && (oldRec.getInt("Status").intValue() != newRec.getInt("Status").intValue())) {
                builder.append("Stary dokument ma status: "
                        + oldRec.getInt("Status").intValue());
                builder.append(" nowy dokument ma status: "
                        + newRec.getInt("Status").intValue());
                dr = new DifferenceReport(this, builder.toString());
                return dr;
            }

            DataRecordList recMAPDescr = oldRec.getList("Descriptions");
            DataRecordList recMAG72 = newRec.getList("Descriptions");
            // Types 52 and 0 are seeded with empty text so a document without those descriptions
            // compares as "". Later entries of the same type overwrite earlier ones.
            Map descMAPSET = new HashMap();
            descMAPSET.put(new Integer(52), "");
            descMAPSET.put(new Integer(0), "");
            Map descMAP72SET = new HashMap();
            descMAP72SET.put(new Integer(52), "");
            descMAP72SET.put(new Integer(0), "");
            for (int c = 0; c < recMAPDescr.size(); ++c) {
                DataRecord rec = (DataRecord) recMAPDescr.get(c);
                descMAPSET.put(rec.getInt("Type"),
                        rec.getString("Description"));
            }
            for (int c = 0; c < recMAG72.size(); ++c) {
                DataRecord rec = (DataRecord) recMAG72.get(c);
                descMAP72SET.put(rec.getInt("Type"),
                        rec.getString("Description"));
            }
            Integer key = new Integer(0);
            // The Type 0 description comparison ignores case, so "Abc" and "ABC" count as equal.
            if (!((String) descMAPSET.get(key)).equalsIgnoreCase((String) descMAP72SET
                    .get(key))) {
                builder.append("Zmiana opisu przypisanego do dokumentu. ");
                builder.append(" Stary dokument ma opis = "
                        + (String) descMAPSET.get(key) + ".");
                builder.append(" Nowy dokument ma opis = "
                        + (String) descMAP72SET.get(key) + ".");
                dr = new DifferenceReport(this, builder.toString());
                return dr;
            }
            key = new Integer(52);
            // A change in Type 52 is reported only when the old value is non-empty. An empty old
            // value with any new value passes.
            if ((!((String) descMAPSET.get(key)).equalsIgnoreCase((String) descMAP72SET.get(key)))
                    && (!((String) descMAPSET.get(key)).equalsIgnoreCase(""))) {
                builder.append("Zmiana wartości znaczenia 'Dostawy w drodze'. ");
                builder.append(" Stary dokument ma wartość = "
                        + (String) descMAPSET.get(key) + ".");
                builder.append(" Nowy dokument ma wartość = "
                        + (String) descMAP72SET.get(key) + ".");
                dr = new DifferenceReport(this, builder.toString());
                return dr;
            }
        } catch (DataException e) {
            e.printStackTrace();
            dr = new DifferenceReport(this, "Nie można porównać dokumentów: " + e.getMessage());
        }
        return dr;
    }

    /**
     * Builds the message prefix. With both fields it yields "Dokument o ID=[id], numer=[n]. ",
     * with only a number "Dokument numer=[n]. ", and with neither an empty builder.
     */
    private StringBuilder describeDocument(DataRecord rec) {
        StringBuilder buf = new StringBuilder("");
        if (rec.hasField("DocId"))
            if (rec.getId("DocId") != null)
                buf.append("Dokument o ID=[" + rec.getId("DocId") + "]");
        if (rec.hasField("DocNumber"))
            if (rec.getString("DocNumber") != null) {
                if (buf.length() == 0)
                    buf.append("Dokument");
                else
                    buf.append(",");
                buf.append(" numer=[" + rec.getString("DocNumber") + "]");
            }
        if (buf.length() > 0)
            buf.append(". ");
        return buf;
    }

    /**
     * Copies the related document's item field by field under lowercase keys. The only change is
     * that originaldeliveryquantity comes from the paired rec2 item's corrected quantity.
     */
    private DataMapBuilder buildCorrectionItem(
            DataRecord item, DataRecord connectItem) {
        DataMapBuilder mItem = new DataMapBuilder();
        // This ties the correction to rec2: for example, with rec2 corrected 6 and the related
        // item corrected 4, the payload carries original 6 and corrected 4.
        mItem.put("originaldeliveryquantity",
                connectItem.getDecimal("correcteddeliveryquantity"));
        mItem.put("retailpricenetto", item.getDecimal("retailpricenetto"));
        mItem.put("purchasepricebrutto",
                item.getDecimal("purchasepricebrutto"));
        mItem.put("correctedtotalretailnetto",
                item.getDecimal("correctedtotalretailnetto"));
        mItem.put("correctedpurchasepricenetto",
                item.getDecimal("correctedpurchasepricenetto"));
        mItem.put("productid", item.getId("productid"));
        mItem.put("oldretailpricebrutto",
                item.getDecimal("oldretailpricebrutto"));
        mItem.put("vatratetaxfree", item.getInt("vatratetaxfree"));
        mItem.put("purchasepricenetto", item.getDecimal("purchasepricenetto"));
        mItem.put("producttype", item.getInt("producttype"));
        mItem.put("correctedpurchasepricebrutto",
                item.getDecimal("correctedpurchasepricebrutto"));
        mItem.put("oldretailpricenetto",
                item.getDecimal("oldretailpricenetto"));
        mItem.put("correctedtotalretailbrutto",
                item.getDecimal("correctedtotalretailbrutto"));
        mItem.put("originaltotalpurchasenetto",
                item.getDecimal("originaltotalpurchasenetto"));
        mItem.put("vatratevalue", item.getDecimal("vatratevalue"));
        mItem.put("barcode", item.getString("barcode"));
        mItem.put("originaltotalpurchasebrutto",
                item.getDecimal("originaltotalpurchasebrutto"));
        mItem.put("expiredate", item.getDate("expiredate"));
        mItem.put("receiptitemid", item.getId("receiptitemid"));
        mItem.put("correctedtotalpurchasebrutto",
                item.getDecimal("correctedtotalpurchasebrutto"));
        mItem.put("isactive", item.getInt("isactive"));
        mItem.put("issourceretailvaluebrutto",
                item.getBoolean("issourceretailvaluebrutto"));
        mItem.put("percentdiscount", item.getDecimal("percentdiscount"));
        mItem.put("ispriceretailpurchase",
                item.getInt("ispriceretailpurchase"));
        mItem.put("calctype", item.getInt("calctype"));
        mItem.put("originaltotalretailbrutto",
                item.getDecimal("originaltotalretailbrutto"));
        mItem.put("correctedtotalpurchasenetto",
                item.getDecimal("correctedtotalpurchasenetto"));
        mItem.put("issourcepricevaluequantity",
                item.getInt("issourcepricevaluequantity"));
        mItem.put("defaultpurchasepricebrutto",
                item.getDecimal("defaultpurchasepricebrutto"));
        mItem.put("retailpricebrutto", item.getDecimal("RetailPriceBrutto"));
        mItem.put("issourcepurchasevaluebrutto",
                item.getBoolean("issourcepurchasevaluebrutto"));
        mItem.put("defaultpurchasepricenetto",
                item.getDecimal("defaultpurchasepricenetto"));
        mItem.put("correcteddeliveryquantity",
                item.getDecimal("correcteddeliveryquantity"));
        mItem.put("originaltotalretailnetto",
                item.getDecimal("originaltotalretailnetto"));
        mItem.put("ordinal", item.getInt("ordinal"));
        return mItem;
    }

    /**
     * Used for an item that has no ProductId match in rec2. It copies the item like
     * buildCorrectionItem but starts it from nothing.
     */
    private DataMapBuilder buildZeroItem(DataRecord item) {
        DataMapBuilder mItem = new DataMapBuilder();
        // The original quantity is zero, so the item's corrected quantity stands as the whole
        // change.
        mItem.put("originaldeliveryquantity", TNumbersFactory.ZERO.asBigDecimal());
        mItem.put("retailpricenetto", item.getDecimal("retailpricenetto"));
        mItem.put("purchasepricebrutto",
                item.getDecimal("purchasepricebrutto"));
        mItem.put("correctedtotalretailnetto",
                item.getDecimal("correctedtotalretailnetto"));
        mItem.put("correctedpurchasepricenetto",
                item.getDecimal("correctedpurchasepricenetto"));
        mItem.put("productid", item.getId("productid"));
        mItem.put("oldretailpricebrutto",
                item.getDecimal("oldretailpricebrutto"));
        mItem.put("vatratetaxfree", item.getInt("vatratetaxfree"));
        mItem.put("purchasepricenetto", item.getDecimal("purchasepricenetto"));
        mItem.put("producttype", item.getInt("producttype"));
        mItem.put("correctedpurchasepricebrutto",
                item.getDecimal("correctedpurchasepricebrutto"));
        mItem.put("oldretailpricenetto",
                item.getDecimal("oldretailpricenetto"));
        mItem.put("correctedtotalretailbrutto",
                item.getDecimal("correctedtotalretailbrutto"));
        mItem.put("originaltotalpurchasenetto",
                item.getDecimal("originaltotalpurchasenetto"));
        mItem.put("vatratevalue", item.getDecimal("vatratevalue"));
        mItem.put("barcode", item.getString("barcode"));
        mItem.put("originaltotalpurchasebrutto",
                item.getDecimal("originaltotalpurchasebrutto"));
        mItem.put("expiredate", item.getDate("expiredate"));
        mItem.put("receiptitemid", item.getId("receiptitemid"));
        mItem.put("correctedtotalpurchasebrutto",
                item.getDecimal("correctedtotalpurchasebrutto"));
        mItem.put("isactive", item.getInt("isactive"));
        mItem.put("issourceretailvaluebrutto",
                item.getBoolean("issourceretailvaluebrutto"));
        mItem.put("percentdiscount", item.getDecimal("percentdiscount"));
        mItem.put("ispriceretailpurchase",
                item.getInt("ispriceretailpurchase"));
        mItem.put("calctype", item.getInt("calctype"));
        mItem.put("originaltotalretailbrutto",
                item.getDecimal("originaltotalretailbrutto"));
        mItem.put("correctedtotalpurchasenetto",
                item.getDecimal("correctedtotalpurchasenetto"));
        mItem.put("issourcepricevaluequantity",
                item.getInt("issourcepricevaluequantity"));
        mItem.put("defaultpurchasepricebrutto",
                item.getDecimal("defaultpurchasepricebrutto"));
        mItem.put("retailpricebrutto", item.getDecimal("retailpricebrutto"));
        mItem.put("issourcepurchasevaluebrutto",
                item.getBoolean("issourcepurchasevaluebrutto"));
        mItem.put("defaultpurchasepricenetto",
                item.getDecimal("defaultpurchasepricenetto"));
        mItem.put("correcteddeliveryquantity",
                item.getDecimal("correcteddeliveryquantity"));
        // originaltotalretailnetto is also zeroed here, while the other original totals are copied
        // from the item.
        mItem.put("originaltotalretailnetto", new BigDecimal(0));
        mItem.put("ordinal", item.getInt("ordinal"));
        return mItem;
    }

    /**
     * Used for rec2 items missing from the related document. Every field comes from the rec2 item
     * itself.
     */
    private DataMapBuilder buildRemovedItem(
            DataRecord item) {
        DataMapBuilder mItem = new DataMapBuilder();
        mItem.put("retailpricenetto", item.getDecimal("retailpricenetto"));
        mItem.put("purchasepricebrutto",
                item.getDecimal("purchasepricebrutto"));
        mItem.put("correctedtotalretailnetto",
                item.getDecimal("correctedtotalretailnetto"));
        mItem.put("correctedpurchasepricenetto",
                item.getDecimal("correctedpurchasepricenetto"));
        // The original quantity repeats the item's own corrected quantity, and
        // correcteddeliveryquantity below also keeps it unchanged.
        mItem.put("originaldeliveryquantity",
                item.getDecimal("correcteddeliveryquantity"));
        mItem.put("productid", item.getId("productid"));
        mItem.put("oldretailpricebrutto",
                item.getDecimal("oldretailpricebrutto"));
        mItem.put("vatratetaxfree", item.getInt("vatratetaxfree"));
        mItem.put("purchasepricenetto", item.getDecimal("purchasepricenetto"));
        mItem.put("producttype", item.getInt("producttype"));
        mItem.put("correctedpurchasepricebrutto",
                item.getDecimal("correctedpurchasepricebrutto"));
        mItem.put("oldretailpricenetto",
                item.getDecimal("oldretailpricenetto"));
        mItem.put("correctedtotalretailbrutto",
                item.getDecimal("correctedtotalretailbrutto"));
        mItem.put("originaltotalpurchasenetto",
                item.getDecimal("originaltotalpurchasenetto"));
        mItem.put("vatratevalue", item.getDecimal("vatratevalue"));
        mItem.put("barcode", item.getString("barcode"));
        mItem.put("originaltotalpurchasebrutto",
                item.getDecimal("originaltotalpurchasebrutto"));
        mItem.put("expiredate", item.getDate("expiredate"));
        mItem.put("receiptitemid", item.getId("receiptitemid"));
        mItem.put("correctedtotalpurchasebrutto",
                item.getDecimal("correctedtotalpurchasebrutto"));
        mItem.put("isactive", item.getInt("isactive"));
        mItem.put("issourceretailvaluebrutto",
                item.getBoolean("issourceretailvaluebrutto"));
        mItem.put("percentdiscount", item.getDecimal("percentdiscount"));
        mItem.put("ispriceretailpurchase",
                item.getInt("ispriceretailpurchase"));
        mItem.put("calctype", item.getInt("calctype"));
        mItem.put("originaltotalretailbrutto",
                item.getDecimal("originaltotalretailbrutto"));
        mItem.put("correctedtotalpurchasenetto",
                item.getDecimal("correctedtotalpurchasenetto"));
        mItem.put("issourcepricevaluequantity",
                item.getInt("issourcepricevaluequantity"));
        mItem.put("defaultpurchasepricebrutto",
                item.getDecimal("defaultpurchasepricebrutto"));
        mItem.put("retailpricebrutto", item.getDecimal("retailpricebrutto"));
        mItem.put("issourcepurchasevaluebrutto",
                item.getBoolean("issourcepurchasevaluebrutto"));
        mItem.put("defaultpurchasepricenetto",
                item.getDecimal("defaultpurchasepricenetto"));
        mItem.put("correcteddeliveryquantity",
                item.getDecimal("correcteddeliveryquantity"));
        mItem.put("originaltotalretailnetto",
                item.getDecimal("originaltotalretailnetto"));
        mItem.put("ordinal", item.getInt("ordinal"));
        return mItem;
    }
}

/*
 * Stores the register's loyalty data in its database: offline transactions waiting to be sent, the
 * import state kept as name and text settings, and service rules copied into the promotion engine
 * tables. Each operation opens its own connection through execute or rows and closes it in a
 * finally block, except importRule, which runs all its deletes and inserts on one connection. An
 * imported rule is linked back to the service by a PromotionRuleParam row with key 90, whose
 * IntValue holds the external id and whose Text holds the rule's image names. downloadResources
 * reads that row to fetch missing images into imageFolder.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Dane serwisu PC-Loyalty w bazie kasy: transakcje offline (LoyaltyTransaction), stan importu reguł
 * (LoyaltySetting: data ostatniej reguły, reguły niepełne, reguły bez obrazków) i reguły zaimportowane
 * do tabel silnika promocji (PromotionRule*; parametr 90: identyfikator reguły w serwisie, tekst: nazwy jej obrazków).
 */
public class LoyaltyRepository {

    /**
     * Parameter key of the row that ties an engine rule to its service rule id: importRule deletes
     * by it and downloadResources reads image names from it.
     */
    static final int PARAM_EXTERNAL_ID = 90;

    private final DbConnectionSource database;
    private final JsonObject clientInfo;
    /**
     * Folder where rule images are stored and checked; runStartupAction creates it.
     */
    final File imageFolder;

    public LoyaltyRepository(DbConnectionSource database, JsonObject clientInfo, File imageFolder) {
        this.database = database;
        this.clientInfo = clientInfo;
        this.imageFolder = imageFolder;
    }

    /**
     * Arguments must come in name and value pairs with String names at the even positions, e.g.
     * params("PosId", 3, "ReceiptId", 17) gives two pairs.
     */
    private static List params(Object... pairs) {
        List params = ParamPair.createList();
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(ParamPair.of((String) pairs[i], pairs[i + 1]));
        }
        return params;
    }

    /**
     * Returns the affected row count, which saveSetting uses to choose between update and insert;
     * the connection is closed even when the statement throws.
     */
    private int execute(String sql, List params) {
        DbConnection cn = database.openConnection();
        try {
            return cn.execute(sql, params);
        } finally {
            cn.close();
        }
    }

    /**
     * Runs the query through ProductCatalog.rows on a connection of its own, which is closed in
     * finally whether or not the query succeeds.
     */
    private List<DataRecord> rows(String sql, List params) {
        DbConnection cn = database.openConnection();
        try {
            return ProductCatalog.rows(cn, sql, params);
        } finally {
            cn.close();
        }
    }

    /** Pierwsza czynność wątku offline: katalog obrazków reguł. */
    public void runStartupAction() throws java.io.IOException {
        // An existing folder is not an error for Files.createDirectories, so this can run at every
        // start.
        Files.createDirectories(imageFolder.toPath());
    }

    public JsonObject getClientInfo() {
        return clientInfo;
    }

    // Transakcje offline
    //---------------------------------------------------------------------------------------------

    /** Zapisuje transakcję niewysłaną z powodu braku połączenia; wyśle ją wątek offline. */
    public void storeOfflineTransaction(int posId, int receiptId, INumber guid, ServiceRequest request) {
        // IsSent starts at 0 so that openOfflineTransactions picks the row up; the request is
        // stored in its string form and the guid as a BigDecimal.
        execute("INSERT INTO LoyaltyTransaction (PosId, ReceiptId, ReceiptServiceRequestId, Request, IsSent) VALUES (:PosId, :ReceiptId, :Guid, :Request, 0)",
                params("PosId", posId, "ReceiptId", receiptId, "Guid", guid.asBigDecimal(), "Request", request.toString()));
    }

    public DbCursor openOfflineTransactions() {
        // Only unsent rows, oldest request date first, then by register and by receipt, so sending
        // follows a stable order.
        return new DbCursor(rows("SELECT * FROM LoyaltyTransaction WHERE IsSent = 0 ORDER BY RequestDate, PosId, ReceiptId", null));
    }

    public void markTransactionSent(int receiptId, int posId, INumber points, DateValue requestDate, INumber guid) {
        // The row is matched on register, receipt and request guid together; the request date is
        // converted to a SQL Timestamp.
        execute("UPDATE LoyaltyTransaction SET IsSent = 1, Points = :Points, RequestDate = :RequestDate WHERE PosId = :PosId AND ReceiptId = :ReceiptId "
                + "AND ReceiptServiceRequestId = :Guid", params("Points", points.asBigDecimal(), "RequestDate", new java.sql.Timestamp(requestDate.getDate().getTime()),
                "PosId", posId, "ReceiptId", receiptId, "Guid", guid.asBigDecimal()));
    }

    // Stan importu reguł
    //---------------------------------------------------------------------------------------------

    private String getSetting(String name) {
        // A missing setting reads as an empty string, which the callers treat as nothing stored.
        List<DataRecord> found = rows("SELECT Text FROM LoyaltySetting WHERE Name = :Name", params("Name", name));
        return found.isEmpty() ? "" : found.get(0).getString("Text");
    }

    private void saveSetting(String name, String text) {
        // When the update touches no row, the setting does not exist yet, so it is inserted.
        if (execute("UPDATE LoyaltySetting SET Text = :Text WHERE Name = :Name", params("Name", name, "Text", text)) == 0) {
            execute("INSERT INTO LoyaltySetting (Name, Text) VALUES (:Name, :Text)", params("Name", name, "Text", text));
        }
    }

    private ArrayList<Integer> getIds(String name) {
        ArrayList<Integer> ids = new ArrayList<>();
        // Ids are stored comma separated, e.g. "4, 12,,7" gives [4, 12, 7]; blank pieces from an
        // empty setting or doubled commas are skipped, while a non-numeric piece makes
        // Integer.valueOf throw.
        for (String id : getSetting(name).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Integer.valueOf(id.trim()));
            }
        }
        return ids;
    }

    /** Data zmiany ostatniej zaimportowanej reguły; null przed pierwszym importem. */
    public DateValue getLastRuleDate() throws ParseException {
        String text = getSetting("LastRuleDate");
        // The text is parsed with RuleRef.DATE_FORMAT, the same format saveLastRuleDate writes, so
        // the two must stay in step.
        return text.isEmpty() ? null : new DateValue(new SimpleDateFormat(RuleRef.DATE_FORMAT).parse(text));
    }

    public void saveLastRuleDate(DateValue date) {
        // A null date leaves the stored date unchanged rather than clearing it.
        if (date != null) {
            saveSetting("LastRuleDate", new SimpleDateFormat(RuleRef.DATE_FORMAT).format(date.getDate()));
        }
    }

    public ArrayList<Integer> getIncompleteRuleIds() {
        return getIds("IncompleteRules");
    }

    public void saveIncompleteRuleIds(Integer[] ids) {
        // Ids are unboxed to ints and joined with commas, the form that getIds splits again.
        saveSetting("IncompleteRules", StringUtils.join(",", toInts(ids)));
    }

    public ArrayList<Integer> getRulesWithMissingImages() {
        return getIds("RulesWithMissingImages");
    }

    public void saveRulesWithMissingImages(Integer[] ids) {
        saveSetting("RulesWithMissingImages", StringUtils.join(",", toInts(ids)));
    }

    private static int[] toInts(Integer[] ids) {
        int[] values = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = ids[i].intValue();
        }
        return values;
    }

    // Import reguł
    //---------------------------------------------------------------------------------------------

    /**
     * Zapisuje regułę serwisu w tabelach silnika promocji w miejsce jej poprzedniej wersji. Reguła,
     * której towaru kasa nie zna, jest niepełna: nie trafia do silnika (poprzednia wersja znika), a jej
     * identyfikator wraca do ponownego importu. Rodzaj reguły musi być rodzajem liczonym przez silnik.
     */
    public ImportedRule importRule(RuleRef ref, File images) {
        // The service id arrives as a string, and the type must name a RuleType constant;
        // otherwise parseInt or valueOf throws before anything is deleted.
        JsonObject rule = ref.getJson();
        int externalId = Integer.parseInt(rule.getString("id"));
        RuleType type = RuleType.valueOf(rule.getString("type"));
        ArrayList<Integer> productIds = new ArrayList<>();
        for (JsonObject item : rule.getObjects("items")) {
            // Each item code resolves to the first matching product id, or to null when the
            // catalog has none; a single null marks the whole rule incomplete.
            Currency[] ids = AppState.getProductCatalog().findProductIds(item.getString("code"));
            productIds.add(ids.length == 0 ? null : Integer.valueOf(ids[0].getId()));
        }
        DbConnection cn = database.openConnection();
        try {
            // parametry na końcu: po parametrze 90 szukane są wiersze pozostałych tabel
            for (String table : new String[] { "PromotionRuleItem", "PromotionRuleKey", "PromotionRule", "PromotionRuleParam" }) {
                // Each statement removes rows of any earlier engine rule linked to this external
                // id, so a re-import replaces the old version instead of duplicating it; a rule
                // never imported before makes the deletes touch no rows.
                cn.execute("DELETE FROM " + table + " WHERE RuleId IN (SELECT RuleId FROM PromotionRuleParam WHERE ParamKey = " + PARAM_EXTERNAL_ID
                        + " AND IntValue = :ExternalId)", params("ExternalId", externalId));
            }
            // Incomplete rule: the old version is already deleted and nothing new is written; the
            // external id fills both id positions of the result.
            if (productIds.contains(null)) {
                return new ImportedRule(Integer.valueOf(externalId), Integer.valueOf(externalId), RuleStatus.InCompleted_WriteExternalId, false);
            }
            // A fresh engine rule id from the connection's sequence; it is separate from the
            // external id, which is kept only in the key-90 parameter.
            int ruleId = cn.getNextId();
            // Columns come from the rule's nested rule object plus the fixed id, type, name and
            // code; a rule without a code gets an empty string.
            insert(cn, "PromotionRule", rule.getObject("rule"), params("RuleId", ruleId, "RuleType", type.name(), "Name", rule.getString("name"),
                    "Code", rule.has("code") ? rule.getString("code") : ""));
            JsonObject[] items = rule.getObjects("items");
            for (int i = 0; i < items.length; i++) {
                // Ordinal starts at 1, and items are read in the same order as productIds, so
                // index i matches the product resolved for that item.
                insert(cn, "PromotionRuleItem", items[i], params("RuleId", ruleId, "Ordinal", i + 1, "ItemCode", items[i].getString("code"),
                        "ProductId", productIds.get(i)));
            }
            for (JsonObject param : rule.getObjects("params")) {
                insert(cn, "PromotionRuleParam", param, params("RuleId", ruleId));
            }
            // Image names are the JSON array joined with commas and stripped of quotes, e.g.
            // ["a.png","b.png"] becomes a.png,b.png; a rule without images gives an empty string.
            String names = rule.has("images") ? rule.json().getJSONArray("images").join(",").replace("\"", "") : "";
            // The link row is inserted after the rule's own params, with an empty JSON object so
            // that only the fixed columns are written.
            insert(cn, "PromotionRuleParam", new JsonObject(), params("RuleId", ruleId, "ParamKey", PARAM_EXTERNAL_ID, "IntValue", externalId, "Text", names));
            // The last flag is true when any named image is not yet in the given folder.
            return new ImportedRule(Integer.valueOf(ruleId), Integer.valueOf(externalId), RuleStatus.Completed, !missingImages(names, images).isEmpty());
        } finally {
            cn.close();
        }
    }

    private static List<String> missingImages(String names, File images) {
        ArrayList<String> missing = new ArrayList<>();
        for (String name : names.split(",")) {
            // Only the last path component of each name is looked up, so x/a.png is checked as
            // a.png in the folder; empty pieces are skipped.
            if (!name.isEmpty() && !new File(images, new File(name).getName()).exists()) {
                missing.add(name);
            }
        }
        return missing;
    }

    /** Pola wiersza: stałe (fixed) i kolumny z obiektu JSON reguły (nazwy z samych liter, liczby jako BigDecimal). */
    static List columns(JsonObject columns, List fixed) {
        // Starts from a copy of the fixed pairs, so the caller's list is left as it is and fixed
        // columns come first.
        List params = new ArrayList(fixed);
        for (String name : columns.json().keySet()) {
            Object value = columns.json().get(name);
            // Only keys made of letters become columns, which keeps the quoted identifiers and
            // placeholders to plain letters; code is skipped, since the rule and item inserts
            // write it as the fixed Code and ItemCode.
            if (name.matches("[A-Za-z]+") && !name.equals("code")) {
                // JSON numbers are converted through their string form, e.g. 2.5 becomes
                // BigDecimal 2.5 without binary rounding.
                params.add(ParamPair.of(name, value instanceof Number ? new java.math.BigDecimal(value.toString()) : value));
            }
        }
        return params;
    }

    /** Wiersz w pamięci z pól columns(..). */
    static DataRecord row(List columns) {
        DataMapBuilder row = new DataMapBuilder();
        for (Object param : columns) {
            row.put(((ParamPair) param).getName(), ((ParamPair) param).getValue());
        }
        return row;
    }

    private static void insert(DbConnection cn, String table, JsonObject columns, List fixed) {
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        List params = columns(columns, fixed);
        for (Object param : params) {
            String name = ((ParamPair) param).getName();
            // Column names are double-quoted and comma separated; the first one gets no leading
            // separator.
            names.append(names.length() == 0 ? "" : ", ").append('"').append(name).append('"');
            // Each column gets a placeholder of the same name, e.g. RuleId, Ordinal gives :RuleId,
            // :Ordinal, which are bound from the same params list.
            values.append(values.length() == 0 ? ":" : ", :").append(name);
        }
        cn.execute("INSERT INTO " + table + " (" + names + ") VALUES (" + values + ")", params);
    }

    /**
     * Pobiera brakujące obrazki reguł z listy reguł bez obrazków (adres: url + nazwa) do katalogu
     * obrazków; reguły z kompletem obrazków wychodzą z listy.
     */
    public void downloadResources(String url) {
        // Collects the rule ids that still lack images after this pass; the stored list is
        // replaced with it at the end.
        ArrayList<Integer> still = new ArrayList<>();
        for (Integer ruleId : getRulesWithMissingImages()) {
            // Image names are read from the rule's key-90 row; a rule without such a row is
            // dropped from the list.
            List<DataRecord> found = rows("SELECT Text FROM PromotionRuleParam WHERE RuleId = :RuleId AND ParamKey = " + PARAM_EXTERNAL_ID,
                    params("RuleId", ruleId));
            String names = found.isEmpty() ? "" : found.get(0).getString("Text");
            for (String name : missingImages(names, imageFolder)) {
                try {
                    // The address is url followed by the name as stored, path part included, while
                    // the file is saved under the name's last component.
                    java.net.URLConnection connection = new URL(url + name).openConnection();
                    connection.setReadTimeout(5000);                     // serwer, który nie odpowiada, nie wstrzymuje wątku
                    try (InputStream in = connection.getInputStream()) {
                        // An existing file of the same name is overwritten.
                        Files.copy(in, new File(imageFolder, new File(name).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (java.io.IOException e) {
                    // A failed download is logged and the loop goes on to the next image, so one
                    // bad image does not end the pass.
                    AppState.getLogger().log(java.util.logging.Level.WARNING, "Nie pobrano obrazka reguły " + ruleId + ": " + name, e);
                }
            }
            // The folder is checked again after downloading, so the rule stays listed only if at
            // least one of its images is still missing.
            if (!found.isEmpty() && !missingImages(names, imageFolder).isEmpty()) {
                still.add(ruleId);
            }
        }
        saveRulesWithMissingImages(still.toArray(new Integer[0]));
    }
}

/*
 * Builds an export-ready copy of a till document record. A DataMapBuilder is made from the input
 * record, and fields that are missing or come back empty get defaults. The item and VAT-rate lists
 * are rebuilt entry by entry, each entry with its own defaults. When the record has no
 * CurrencyInfo, one default-currency payment entry is put together from ReceiptPayment rows joined
 * to PaymentForm. A refund that names OrgReceiptExternalId gets an orderfromcustomerinfo record
 * filled from that back-office document's header, unless the record already carries one. posNumber
 * is also used by ReceiptStore.exportDocument, so both pick the same till number.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * Przygotowanie rekordu dokumentu kasy (Receipt.toRecord) do eksportu: kopia z wartościami
 * domyślnymi pól, których rekord nie niesie albo niesie puste (numer kasy, kasjer, zaokrąglenie
 * rabatu, identyfikatory zewnętrzne towarów i stawek, rodzaj towaru, zapłaty z ReceiptPayment,
 * listy puste), oraz powiązanie zwrotu z dokumentem zaplecza, którego dotyczy (OrgReceiptExternalId).
 */
public final class ReceiptRequestBuilder {

    /**
     * Holds only static helpers, so the private constructor blocks instances.
     */
    private ReceiptRequestBuilder() {
    }

    /**
     * Works on a builder made from record. The connection cn is used only for the payment lookup
     * and for reading the original document's header, and each runs only when its target field is
     * missing.
     */
    public static DataRecord a(DataRecord record, Logger log, DbConnection cn) {
        DataMapBuilder result = new DataMapBuilder(record);
        // PosId is always overwritten with posNumber, so a zero PosId is replaced by LocalPosId
        // from here on.
        result.put("PosId", Integer.valueOf(posNumber(record)));
        if (RecordFields.f(result, "OperatorExtId").isEmpty()) {
            result.put("OperatorExtId", RecordFields.f(result, "OperatorId"));
        }
        if (result.getValue("DiscountRoundupMethod") == null) {
            result.put("DiscountRoundupMethod", Integer.valueOf(0));
        }
        // Each of these five totals is put back through RecordFields.a, so every key is present in
        // the result even when the record lacked it.
        for (String field : new String[] {"TotalBill", "TotalPrePaid", "DepositSold", "DepositReturned", "TotalDiscount"}) {
            result.put(field, RecordFields.a(result, field));
        }
        // Missing loyalty-point and bill lists become empty DataRecordLists instead of staying
        // null.
        for (String field : new String[] {"LoyaltyPointsTable", "BillInfo"}) {
            if (result.getValue(field) == null) {
                result.put(field, new DataRecordList());
            }
        }
        // items and rates accept a null list and return an empty one, so absent item or rate lists
        // also come out as empty lists.
        result.put("DocItems", items(result.getRecordList("DocItems")));
        result.put("DeletedDocItems", items(result.getRecordList("DeletedDocItems")));
        result.put("VatRateInfo", rates(result.getRecordList("VatRateInfo")));
        result.put("DeletedVatRateInfo", rates(result.getRecordList("DeletedVatRateInfo")));
        // An existing CurrencyInfo is kept even when it is empty; only a null one triggers the
        // ReceiptPayment lookup.
        if (result.getValue("CurrencyInfo") == null) {
            result.put("CurrencyInfo", payments(result, cn));
        }
        // Integer.parseInt throws NumberFormatException for a non-numeric OrgReceiptExternalId.
        // Because of the hasField check, an orderfromcustomerinfo already supplied by the caller
        // is never replaced.
        String original = RecordFields.f(result, "OrgReceiptExternalId");
        if (!original.isEmpty() && !result.hasField("orderfromcustomerinfo")) {
            DocumentHeader header = DocumentHeader.a(Integer.parseInt(original), cn, false);
            result.put("orderfromcustomerinfo", new DataMapBuilder().put("releateddocnumber", String.valueOf(header.b()))
                    .put("relateddatetime", header.z().getDate()).put("releatedexternalid", original).put("relateddoctype", Integer.valueOf(header.integer("TypDok"))));
        }
        return result;
    }

    /** Numer kasy dokumentu: PosId, a bez niego (0) numer kasy, która go zapisała (LocalPosId). */
    static int posNumber(DataRecord record) {
        // Example: PosId 0 with LocalPosId 3 gives 3, and PosId 5 gives 5 whatever LocalPosId
        // holds.
        int number = RecordFields.d(record, "PosId");
        return number != 0 ? number : RecordFields.d(record, "LocalPosId");
    }

    private static DataRecordList items(DataRecordList source) {
        DataRecordList result = new DataRecordList();
        // Each entry is cast to DataRecord and wrapped in a new builder. A null source stops the
        // loop at once and gives an empty list.
        for (int i = 0; source != null && i < source.size(); i++) {
            DataMapBuilder item = new DataMapBuilder((DataRecord) source.get(i));
            if (RecordFields.f(item, "ProductExtId").isEmpty()) {
                item.put("ProductExtId", RecordFields.f(item, "ProductId"));
            }
            // A missing VAT rate external id falls back to the intValue of VatRateValue as text;
            // for example, a rate value of 23 gives "23".
            if (RecordFields.f(item, "VatRateExtId").isEmpty()) {
                item.put("VatRateExtId", String.valueOf(RecordFields.a(item, "VatRateValue").intValue()));
            }
            if (item.getValue("TypTowaru") == null) {
                item.put("TypTowaru", Integer.valueOf(RecordFields.d(item, "ProductType")));
            }
            item.put("Barcode", RecordFields.f(item, "Barcode"));
            // IsLotClear always ends up as a non-null Boolean: only an explicit TRUE stays true,
            // while null and false both give false.
            item.put("IsLotClear", Boolean.valueOf(Boolean.TRUE.equals(item.getBoolean("IsLotClear"))));
            // Pusty rekord zamiast listy informacji lojalnościowych: pozycja ich nie ma.
            if (item.getValue("PcLoyaltyInfo") instanceof DataRecord) {
                item.remove("PcLoyaltyInfo");
            }
            result.add(item);
        }
        return result;
    }

    private static DataRecordList rates(DataRecordList source) {
        DataRecordList result = new DataRecordList();
        for (int i = 0; source != null && i < source.size(); i++) {
            DataMapBuilder rate = new DataMapBuilder((DataRecord) source.get(i));
            if (RecordFields.f(rate, "VatRateExtId").isEmpty()) {
                // This is the same VatRateExtId fallback as for items, so item lines and rate
                // lines get matching ids.
                rate.put("VatRateExtId", String.valueOf(RecordFields.a(rate, "VatRateValue").intValue()));
            }
            result.add(rate);
        }
        return result;
    }

    /** Zapłaty paragonu w walucie kasy z ReceiptPayment (formy płatności z PaymentForm). */
    private static DataRecordList payments(DataRecord record, DbConnection cn) {
        // Each row adds its Amount to total and adds one payment form carrying that amount, its
        // form type and zero change.
        DataRecordList result = new DataRecordList();
        DataRecordList forms = new DataRecordList();
        BigDecimal total = BigDecimal.ZERO;
        // Rows are matched on the record's LocalPosId and SystemNumber, not on the PosId that a
        // has just rewritten.
        for (DataRecord payment : TableRow.rows(cn, "SELECT P.PaymentFormId, P.Amount, F.Type FROM ReceiptPayment P"
                + " JOIN PaymentForm F ON F.PaymentFormId = P.PaymentFormId WHERE P.PosId = :PosId AND P.ReceiptId = :ReceiptId",
                "PosId", record.getInteger("LocalPosId"), "ReceiptId", record.getInteger("SystemNumber"))) {
            total = total.add(payment.getBigDecimal("Amount"));
            forms.add(new DataMapBuilder().put("paymentformtype", payment.getInteger("Type")).put("PaymentFormExtId", payment.getString("PaymentFormId"))
                    .put("Value", payment.getBigDecimal("Amount")).put("Change", BigDecimal.ZERO));
        }
        // With no payment rows the result is an empty list, not an entry with a zero total.
        // Otherwise there is exactly one default entry at rate 1; for example, rows of 30.00 and
        // 20.00 give Total and TotalInCurrency of 50.00.
        if (forms.size() > 0) {
            result.add(new DataMapBuilder().put("CurrencyExtId", "").put("IsDefault", Boolean.TRUE).put("Total", total).put("Change", BigDecimal.ZERO)
                    .put("TotalInCurrency", total).put("ChangeInCurrency", BigDecimal.ZERO).put("CurrencyRate", BigDecimal.ONE).put("PaymentForms", forms));
        }
        return result;
    }
}

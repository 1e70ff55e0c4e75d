/*
 * Turns POS document records into parts of a back-office document, and turns some of those parts
 * back. Item rows resolve the product (by barcode, otherwise by external id) and derive unit net,
 * retail net and stock prices. Payments become one semicolon-joined text attribute per payment
 * form, and the decoder regroups those texts by their currency part. Other methods take a bill
 * amount off the default currency, pick the largest payment form, and total stock values or gross
 * amounts per tax rate. All methods are static and share no state.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Części dokumentu zaplecza z rekordu dokumentu kasy: pozycje, zapłaty zapisane w TekstDok
 * (znaczenia od 1000, jedna forma płatności w wierszu) i ich odczyt z powrotem, sumy stawek
 * i wartości magazynowe pozycji, oraz rekordy pozycji zapisanych dokumentów.
 */
public final class ReceiptBuilder2 {

    /**
     * Private so the class is never instantiated; everything is reached through static methods.
     */
    private ReceiptBuilder2() {
    }

    /** Dokument zmienia stany: nowy albo ze zmianą stanów, rodzaj zapisu 4 i aktywny. */
    public static boolean a(boolean changeStock, int mode, DataRecord record, DbConnection cn) {
        // IsActive is read as an int, so any nonzero value counts as active.
        return changeStock && mode == 4 && RecordFields.d(record, "IsActive") != 0;
    }

    private static INumber number(DataRecord record, String field) {
        // Wraps the field value read by RecordFields.a in an INumber so item arithmetic can use
        // INumber methods.
        return TNumbersFactory.createNumber(RecordFields.a(record, field));
    }

    private static TaxRate rate(DataRecord item) {
        // The integer rate is shifted two decimal places left, so 2300 becomes 23.00; any
        // fractional part of the field is dropped by intValue.
        int value = RecordFields.a(item, "VatRateValue").intValue();
        // A value of -1, or VatRateTaxFree being TRUE, sets the tax-free flag; a null
        // VatRateTaxFree counts as false.
        return TaxRateCalculator.a(DataUtils.b(), TNumbersFactory.createNumber(value).moveDecimalPoint(-2),
                value == -1 || Boolean.TRUE.equals(item.getBoolean("VatRateTaxFree")));
    }

    /** Towar pozycji: wg kodu kreskowego w tabeli Barcode (kody krótkie bez zer wiodących) albo wg ProductExtId. */
    private static int productId(DataRecord item, ExternalIdMapper mapper, DbConnection cn, BarcodeSearchMode search) {
        String code = RecordFields.f(item, "Barcode").trim();
        // With search mode Brak or an empty code, the Barcode table is skipped and the product
        // comes from ProductExtId.
        if (search != BarcodeSearchMode.Brak && !code.isEmpty()) {
            DataRecord found = TableRow.first(cn, "SELECT ProductId FROM Barcode WHERE Code = :Code", "Code", code);
            // The retry runs only after an exact miss, in mode TakzeKodyKrotkie, for all-digit
            // codes; the BigInteger round trip strips leading zeros, so "000123" is looked up as
            // "123".
            if (found == null && search == BarcodeSearchMode.TakzeKodyKrotkie && code.matches("[0-9]+")) {
                found = TableRow.first(cn, "SELECT ProductId FROM Barcode WHERE Code = :Code", "Code", new java.math.BigInteger(code).toString());
            }
            if (found != null) {
                // The first matching Barcode row decides the product.
                return found.getInteger("ProductId").intValue();
            }
        }
        // Fallback: the mapper translates the external product id.
        return mapper.d(RecordFields.f(item, "ProductExtId"));
    }

    /**
     * Pozycje dokumentu zaplecza (pola PozDok obok pól pozycji kasy): ruch magazynu wg rodzaju
     * zapisu i dokumentu (bez ruchu dla rodzaju 0, przychód dla zwrotu 55 i przyjęcia 10, inaczej
     * rozchód), ceny netto jednostki z wartości netto pozycji i z ceny podstawowej, cena
     * magazynowa z prices; przyjęcie (metJakPZ) liczy podatek od ceny magazynowej.
     */
    public static ArrayList<DataMapBuilder> a(DataRecordList items, ExternalIdMapper mapper, DbConnection cn, HashMap<Integer, DataRecord> exchangeInfo,
            int mode, HashMap<Integer, INumber> prices, ReceiptMethod method, int docType, boolean loyalty, BarcodeSearchMode search) {
        ArrayList<DataMapBuilder> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            DataRecord item = (DataRecord) items.get(i);
            DataMapBuilder row = new DataMapBuilder(item);
            // The same product id fills TowId and is the key into prices.
            int product = productId(item, mapper, cn, search);
            INumber quantity = number(item, "Quantity");
            TaxRate rate = rate(item);
            // Unit net price is TotalNetto divided by Quantity to 4 places, e.g. 10.00 / 3 =
            // 3.3333; zero quantity gives zero instead of dividing by zero.
            INumber net = quantity.isZero() ? TNumbersFactory.ZERO : number(item, "TotalNetto").divideStd(quantity, 4);
            // Price stands in when BasePrice is absent.
            INumber base = item.getValue("BasePrice") == null ? number(item, "Price") : number(item, "BasePrice");
            // Stock price is zero when the map is null or has no entry for the product.
            INumber stockPrice = prices == null || prices.get(Integer.valueOf(product)) == null ? TNumbersFactory.ZERO : prices.get(Integer.valueOf(product));
            int type = RecordFields.d(item, "ProductType");
            row.put("TowId", Integer.valueOf(product));
            // Order numbers are 1-based in list order.
            row.put("Kolejnosc", Integer.valueOf(i + 1));
            // Mode 0 gives 3 whatever the document type; otherwise types 55 and 10 give 1 and
            // every other type gives 4.
            row.put("TypRuchu", Integer.valueOf(mode == 0 ? 3 : docType == 55 || docType == 10 ? 1 : 4));
            row.put("Ilosc", quantity.asBigDecimal());
            row.put("IloscZwrot", BigDecimal.ZERO);
            row.put("CenaNetto", net.asBigDecimal());
            // Retail net is the gross base price minus the VAT contained in it, rounded to 4
            // places; if that VAT is 2.30 on 12.30, the result is 10.0000.
            row.put("CenaDetNetto", base.subtract(rate.calculateVatFromBrutto(base)).round(4).asBigDecimal());
            // For metJakPZ this is the stock price; for every other method it is the unit net
            // price from TotalNetto.
            row.put("CenaPodNetto", (method == ReceiptMethod.metJakPZ ? stockPrice : net).asBigDecimal());
            row.put("Stawka", Integer.valueOf(mapper.c(RecordFields.f(item, "VatRateExtId"))));
            // PACKAGE maps to 2, SERVICE and PREPAID map to 3, and every other product type maps
            // to 1.
            row.put("Rodzaj", Integer.valueOf(type == ProductKindCodes.a(ProductKind2.PACKAGE) ? 2
                    : type == ProductKindCodes.a(ProductKind2.SERVICE) || type == ProductKindCodes.a(ProductKind2.PREPAID) ? 3 : 1));
            row.put("CenaMag", stockPrice.asBigDecimal());
            // Stock value is the stock price times quantity, rounded to 2 places.
            row.put("WartoscMag", stockPrice.multiply(quantity).round(2).asBigDecimal());
            result.add(row);
        }
        return result;
    }

    /** Powiązanie pozycji z pozycją kasy. */
    public static PosItemLink a(DataRecord item, ExportContext context) {
        // The product id comes from ProductExtId through context.h().d, without the barcode lookup
        // that productId does.
        return new PosItemLink(RecordFields.d(item, "ReceiptItemId"), RecordFields.f(item, "UUID"), context.h().d(RecordFields.f(item, "ProductExtId")));
    }

    /** Rekord pozycji kasy z pozycji zaplecza: towar, ilość, ceny netto i brutto, stawka. */
    public static DataMapBuilder a(InvoiceItem item) {
        // item.r() is read like VatRateValue: shifted two places, with -1 marking tax-free.
        TaxRate rate = TaxRateCalculator.a(DataUtils.b(), TNumbersFactory.createNumber(item.r()).moveDecimalPoint(-2), item.r() == -1);
        // Gross Price is computed from the net price and rounded to 2 places, while PriceNetto
        // stays as stored.
        return new DataMapBuilder().put("ItemNo", Integer.valueOf(item.e())).put("ProductExtId", String.valueOf(item.d()))
                .put("Quantity", item.h().asBigDecimal()).put("PriceNetto", item.n().asBigDecimal())
                .put("Price", rate.calculateBruttoFromNetto(item.n()).round(2).asBigDecimal()).put("VatRateValue", Integer.valueOf(item.r()));
    }

    public static DataMapBuilder a(ReceiptItemRecord item) {
        // Converts the record to an InvoiceItem and reuses the InvoiceItem overload.
        return a(item.toItem());
    }

    private static String text(DataRecord record, String field) {
        return RecordFields.f(record, field);
    }

    /**
     * Zapłaty jako atrybuty TekstDok o znaczeniach 1000, 1001, ...: waluta;domyślna;kurs;suma;
     * reszta;suma w walucie;reszta w walucie;rodzaj formy;forma;wartość;reszta formy. Formy
     * są odwzorowane na identyfikatory zaplecza, chyba że keepExternalIds.
     */
    public static ArrayList<DocumentAttribute> a(DataRecordList payments, ExternalIdMapper mapper, boolean keepExternalIds) {
        ArrayList<DocumentAttribute> result = new ArrayList<>();
        for (int i = 0; i < payments.size(); i++) {
            DataRecord payment = (DataRecord) payments.get(i);
            // The head holds seven fields: currency id, 1 or 0 for default (null counts as 0),
            // rate, total, change, total in currency and change in currency. The head is repeated
            // in every form's attribute.
            String head = text(payment, "CurrencyExtId") + ";" + (Boolean.TRUE.equals(payment.getBoolean("IsDefault")) ? 1 : 0) + ";"
                    + RecordFields.a(payment, "CurrencyRate") + ";" + RecordFields.a(payment, "Total") + ";" + RecordFields.a(payment, "Change") + ";"
                    + RecordFields.a(payment, "TotalInCurrency") + ";" + RecordFields.a(payment, "ChangeInCurrency");
            DataRecordList forms = payment.getRecordList("PaymentForms");
            // A payment with a null or empty form list produces no attribute, so its currency part
            // is not written at all.
            for (int j = 0; forms != null && j < forms.size(); j++) {
                DataRecord form = (DataRecord) forms.get(j);
                // Without keepExternalIds, the form id is the mapper's back-office id written as
                // decimal text.
                String formId = keepExternalIds ? text(form, "PaymentFormExtId") : String.valueOf(mapper.b(text(form, "PaymentFormExtId")));
                // Meanings number every written form across all payments, e.g. two forms in the
                // first payment and one in the second give 1000, 1001 and 1002.
                result.add(new DocumentAttribute(head + ";" + RecordFields.d(form, "paymentformtype") + ";" + formId + ";" + RecordFields.a(form, "Value")
                        + ";" + RecordFields.a(form, "Change"), 1000 + result.size()));
            }
        }
        return result;
    }

    /** Zapłaty (CurrencyInfo z PaymentForms) z atrybutów zapisanych przez a(payments, mapper, bool). */
    public static Object a(ArrayList<String> texts) {
        // Insertion order keeps currencies in the order their first form appears.
        LinkedHashMap<String, DataMapBuilder> currencies = new LinkedHashMap<>();
        for (String text : texts) {
            // The limit -1 keeps trailing empty fields, so a text ending in empty fields still
            // counts all 11 of them.
            String[] parts = text.split("[;]", -1);
            // Texts with more than 11 fields are accepted and the extra fields are ignored.
            if (parts.length < 11) {
                continue;                                        // nie zapłata: np. grupy kwot dokumentu (AmountGroups, 5000–5999)
            }
            // Forms whose first seven fields are textually equal are grouped under one currency
            // entry, even if they came from separate payments.
            String head = String.join(";", java.util.Arrays.copyOfRange(parts, 0, 7));
            DataMapBuilder currency = currencies.get(head);
            if (currency == null) {
                // Only "1" reads as default; a non-numeric amount field makes the BigDecimal
                // constructor throw.
                currency = new DataMapBuilder().put("CurrencyExtId", parts[0]).put("IsDefault", Boolean.valueOf(parts[1].equals("1")))
                        .put("CurrencyRate", new BigDecimal(parts[2])).put("Total", new BigDecimal(parts[3])).put("Change", new BigDecimal(parts[4]))
                        .put("TotalInCurrency", new BigDecimal(parts[5])).put("ChangeInCurrency", new BigDecimal(parts[6]))
                        .put("PaymentForms", new DataArrayBuilder(DataType.STRUCT));
                currencies.put(head, currency);
            }
            ((DataArrayBuilder) currency.getValue("PaymentForms")).a(new DataMapBuilder().put("paymentformtype", Integer.valueOf(parts[7]))
                    .put("PaymentFormExtId", parts[8]).put("Value", new BigDecimal(parts[9])).put("Change", new BigDecimal(parts[10])));
        }
        // The result is a DataArrayBuilder of currency structs, returned as Object.
        DataArrayBuilder result = new DataArrayBuilder(DataType.STRUCT);
        for (DataMapBuilder currency : currencies.values()) {
            result.a(currency);
        }
        return result;
    }

    /**
     * Zapłaty bez części zapłaconej rachunkami: kwota bill schodzi z sumy waluty domyślnej
     * i z jej pierwszej formy płatności.
     */
    public static DataRecordList a(DataRecordList payments, INumber bill) {
        DataRecordList result = new DataRecordList();
        // Ensures the deduction hits only the first default payment that has at least one form.
        boolean taken = false;
        for (int i = 0; i < payments.size(); i++) {
            DataMapBuilder payment = new DataMapBuilder((DataRecord) payments.get(i));
            DataRecordList forms = payment.getRecordList("PaymentForms");
            // Payments that are not default, or that have no forms, pass through without changes.
            if (!taken && Boolean.TRUE.equals(payment.getBoolean("IsDefault")) && forms != null && forms.size() > 0) {
                BigDecimal amount = bill.asBigDecimal();
                // The same amount comes off both Total and TotalInCurrency, with no rate applied;
                // Total 100 with bill 30 becomes 70.
                payment.put("Total", RecordFields.a(payment, "Total").subtract(amount));
                payment.put("TotalInCurrency", RecordFields.a(payment, "TotalInCurrency").subtract(amount));
                DataRecordList changed = new DataRecordList();
                for (int j = 0; j < forms.size(); j++) {
                    DataMapBuilder form = new DataMapBuilder((DataRecord) forms.get(j));
                    // Only the first form is reduced, e.g. Value 100 becomes 70 for a bill of 30;
                    // the other forms are kept as they are.
                    if (j == 0) {
                        form.put("Value", RecordFields.a(form, "Value").subtract(amount));
                    }
                    changed.add(form);
                }
                // Replaces the form list with the rebuilt one that holds the reduced first form.
                payment.put("PaymentForms", changed);
                taken = true;
            }
            result.add(payment);
        }
        return result;
    }

    /** Forma płatności dokumentu: ta o największej wartości; -1, gdy zapłat nie ma albo to forma current. */
    public static int a(DataRecordList payments, ExternalIdMapper mapper, int current) {
        int result = -1;
        BigDecimal largest = null;
        for (int i = 0; i < payments.size(); i++) {
            DataRecordList forms = ((DataRecord) payments.get(i)).getRecordList("PaymentForms");
            for (int j = 0; forms != null && j < forms.size(); j++) {
                DataRecord form = (DataRecord) forms.get(j);
                // Strict comparison keeps the earliest form when several share the largest value.
                if (largest == null || RecordFields.a(form, "Value").compareTo(largest) > 0) {
                    largest = RecordFields.a(form, "Value");
                    result = mapper.b(text(form, "PaymentFormExtId"));
                }
            }
        }
        // Returns -1 when no form exists and also when the winner equals current.
        return result == current ? -1 : result;
    }

    /** Kod karty z numerem klienta. */
    public static String a(String cardCode, String customerNumber) {
        // Joined with a semicolon, in the same separator style as the payment attributes.
        return cardCode + ";" + customerNumber;
    }

    /** Wartość magazynowa pozycji (ceny prices razy ilość): nettomag i VAT od niej podatekmag. */
    public static DataRecord a(DataRecordList items, ExportContext context, HashMap<Integer, INumber> prices, boolean deleted) {
        INumber net = TNumbersFactory.ZERO;
        INumber vat = TNumbersFactory.ZERO;
        // context.j() decides whether stock prices are treated as gross.
        DataRecordList rows = a(items, context, prices, deleted, context.j());
        for (int i = 0; i < rows.size(); i++) {
            DataRecord row = (DataRecord) rows.get(i);
            // Sums the per-rate rows into one net and one VAT total for the whole item list.
            net = net.add(number(row, "netto"));
            vat = vat.add(number(row, "podatek"));
        }
        return new DataMapBuilder().put("nettomag", net.asBigDecimal()).put("podatekmag", vat.asBigDecimal());
    }

    /**
     * Wartość magazynowa pozycji wg stawek: Stawka, netto, podatek (od ceny magazynowej; ceny
     * brutto, gdy grossPrices) i nettodet (netto sprzedaży).
     */
    public static DataRecordList a(DataRecordList items, ExportContext context, HashMap<Integer, INumber> prices, boolean deleted, boolean grossPrices) {
        // One row per tax-rate key, in the order each rate is first met.
        LinkedHashMap<Integer, DataMapBuilder> rows = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) {
            DataRecord item = (DataRecord) items.get(i);
            // The grouping key is the back-office rate id mapped from VatRateExtId.
            Integer key = Integer.valueOf(context.h().c(text(item, "VatRateExtId")));
            // prices must not be null here, because it is read without a check.
            INumber price = prices.get(Integer.valueOf(context.h().d(text(item, "ProductExtId"))));
            // A missing price counts as zero; value is price times quantity, rounded to 2 places.
            INumber value = (price == null ? TNumbersFactory.ZERO : price).multiply(number(item, "Quantity")).round(2);
            TaxRate rate = rate(item);
            // Gross prices have VAT extracted from them; net prices have VAT added on top; both
            // are rounded to 2 places.
            INumber vat = grossPrices ? rate.calculateVatFromBrutto(value).round(2) : rate.calculateVatFromNetto(value).round(2);
            DataMapBuilder row = rows.get(key);
            if (row == null) {
                row = new DataMapBuilder().put("Stawka", key).put("netto", BigDecimal.ZERO).put("podatek", BigDecimal.ZERO).put("nettodet", BigDecimal.ZERO);
                rows.put(key, row);
            }
            // For gross prices netto is the value minus its VAT, e.g. 12.30 - 2.30 = 10.00;
            // otherwise it is the value itself.
            row.put("netto", RecordFields.a(row, "netto").add((grossPrices ? value.subtract(vat) : value).asBigDecimal()));
            row.put("podatek", RecordFields.a(row, "podatek").add(vat.asBigDecimal()));
            // nettodet adds the item's sale TotalNetto, whatever its stock price.
            row.put("nettodet", RecordFields.a(row, "nettodet").add(RecordFields.a(item, "TotalNetto")));
        }
        return new DataRecordList(rows.values());
    }

    /** Brutto pozycji (TotalBrutto) wg stawek; negative: kwoty z przeciwnym znakiem; into: tabela do uzupełnienia (null: nowa). */
    public static DiscountTable a(DataRecordList items, boolean negative, DiscountTable into) {
        // Amounts accumulate into the given table, so several item lists can be merged into one.
        DiscountTable table = into == null ? new DiscountTable() : into;
        for (int i = 0; i < items.size(); i++) {
            DataRecord item = (DataRecord) items.get(i);
            INumber brutto = number(item, "TotalBrutto");
            // negative flips the sign, so the lists it is used on are subtracted from the table.
            table.add(rate(item), negative ? brutto.negate() : brutto);
        }
        return table;
    }

    /** Jak a(items, negative, into), z VAT stawek do 4 miejsc, gdy fourDecimals. */
    public static DiscountTable a(DataRecordList items, boolean negative, DiscountTable into, boolean fourDecimals) {
        DiscountTable table = a(items, negative, into);
        // The scale is set after filling and overwrites whatever scale a passed table had.
        table.scale = fourDecimals ? 4 : 2;
        return table;
    }
}

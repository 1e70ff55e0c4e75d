/*
 * Opening a card reads a PC-Loyalty session. Its id, its rules converted for the promotion engine
 * and its coupons go into the LoyaltySession, and the card's type and balance back an anonymous
 * loyalty item. sendSale posts the closed sale together with the session's coupons and returns the
 * points earned as balance after minus balance before. On a connection failure or timeout, the
 * request is stored with its guid for later sending and zero is returned; a refusal by the server
 * becomes DiscountException2.
 */
package unnamed;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Serwis lojalnościowy PC-Loyalty (online, JSON szyfrowany): sesja karty otwarta w serwisie podaje
 * saldo punktów, reguły rabatowe sesji (liczone silnikiem promocji sprzedaży) i kupony klienta;
 * zamknięta sprzedaż idzie do serwisu z naliczeniem punktów, a bez połączenia zostaje w bazie jako
 * transakcja offline, którą wyśle wątek offline (OfflineWorker).
 */
class PcLoyaltyService extends LoyaltyService {

    private final LoyaltyContext context;

    PcLoyaltyService(String name, LoyaltyContext context) {
        super(name, context.logger);
        this.context = context;
    }

    /**
     * All three client failures are wrapped in DiscountException2, so callers catch one type; the
     * session changes only after a successful answer.
     */
    ItemInfo readCard(LoyaltySession session) throws DiscountException2 {
        JsonObject answer;
        try {
            answer = context.service.openSession(session.getNumber(), "");
        } catch (LoyaltyConnectionException | LoyaltyInterfaceException | SocketTimeoutException e) {
            throw new DiscountException2(e.getMessage(), e);
        }
        session.setId(answer.getString("session"));
        ArrayList rules = new ArrayList();
        for (JsonObject rule : answer.getObjects("rules")) {
            rules.add(sessionRule(rule));
        }
        // The session's rules are replaced wholesale with this answer's, kept in the order the
        // service sent them.
        session.rules = (PromotionRule[]) rules.toArray(new PromotionRule[0]);
        // Coupons are appended to whatever the session already holds, not cleared first.
        for (JsonObject coupon : answer.getObjects("coupons")) {
            session.coupons.add(new LoyaltySession.Coupon(coupon.getString("number"), coupon.getString("code"),
                    TNumbersFactory.createNumber(coupon.getString("value"))));
        }
        // The returned item captures this card object, so type and balance reflect this answer
        // only.
        JsonObject card = answer.getObject("card");
        return new AbstractLoyaltySystem() {
            public String getItemName() {
                return name;
            }

            public String getCode() {
                return card.getString("type");
            }

            public String getBarcode() {
                return session.getNumber();
            }

            public CustomerPhoto lookup(WaitHandle mode) throws DiscountException2 {
                throw new DiscountException2(name + " nie obsługuje zdjęcia klienta");
            }

            public boolean isWeighed() {
                return false;
            }

            public boolean isTaxable() {
                return true;
            }

            public INumber getQuantity() {
                // The card's point balance is exposed as the item's quantity, parsed from the
                // string the service sent.
                return TNumbersFactory.createNumber(card.getString("balance"));
            }

            public DbCursor getUnits() {
                ArrayList units = new ArrayList();
                // A single KUP unit whose balance is the session's coupon count at the moment
                // getUnits is called.
                units.add(new DataMapBuilder().put("Unit", "KUP").put("Name", "Kupony").put("Balance", new java.math.BigDecimal(session.coupons.size())));
                return new DbCursor(units);
            }

            public boolean isReturnable() {
                return false;
            }

            public LoyaltyOptions getOptions() {
                return null;
            }

            public LoyaltyProgram getType() {
                return LoyaltyProgram.PCLoyalty;
            }
        };
    }

    /** Reguła sesji z JSON serwisu (jak w imporcie reguł), w pamięci; towar nieznany kasie nie wchodzi do reguły. */
    private static StoredRule sessionRule(JsonObject rule) {
        // Only items whose code the product catalog recognises are kept, each taking the first
        // matching product id. Ordinal counts kept items from 1, so codes A (known), B (unknown)
        // and C (known) get ordinals 1 and 2.
        List<DataRecord> items = new ArrayList<>();
        for (JsonObject item : rule.getObjects("items")) {
            Currency[] ids = pl.com.galnolix.pcpos7.application.main.AppState.getProductCatalog().findProductIds(item.getString("code"));
            if (ids.length > 0) {
                items.add(LoyaltyRepository.row(LoyaltyRepository.columns(item, List.of(ParamPair.of("Ordinal", Integer.valueOf(items.size() + 1)),
                        ParamPair.of("ItemCode", item.getString("code")), ParamPair.of("ProductId", Integer.valueOf(ids[0].getId()))))));
            }
        }
        List<DataRecord> params = new ArrayList<>();
        for (JsonObject param : rule.getObjects("params")) {
            params.add(LoyaltyRepository.row(LoyaltyRepository.columns(param, List.of())));
        }
        // Every session rule gets RuleId -1. RuleType.valueOf throws for a type name the enum
        // lacks, which fails the whole readCard.
        return StoredRule.of(LoyaltyRepository.row(LoyaltyRepository.columns(rule.getObject("rule"), List.of(ParamPair.of("RuleId", Integer.valueOf(-1)),
                ParamPair.of("RuleType", RuleType.valueOf(rule.getString("type")).name()), ParamPair.of("Name", rule.getString("name")),
                ParamPair.of("Code", rule.getString("code"))))), items, params);
    }

    void loadOffers(LoyaltySession session) throws DiscountException2 {
        session.getItemInfo();
    }

    /** Sprzedaż do serwisu; bez połączenia zapisana jako transakcja offline (punkty naliczy serwis później: zero). */
    INumber sendSale(LoyaltySession session, Receipt receipt) throws DiscountException2 {
        JsonObject coupons = new JsonObject();
        for (Object coupon : session.findAll(null)) {
            coupons.put(((ReceiptCoupon) coupon).getNumber(), ((ReceiptCoupon) coupon).getCode());
        }
        // The request body is serialised to a string, with coupons nested inside it as a string.
        // The amount keeps two decimals and pointsUsed is written with none.
        ServiceRequest request = new ServiceRequest(new JsonObject().put("card", session.getNumber()).put("session", session.getId())
                .put("posId", receipt.getPosId()).put("receiptId", receipt.getReceiptId()).put("amount", session.getTotal().toStringFormatted("0.00"))
                .put("pointsUsed", session.getNumber("pointsUsed").toStringFormatted("0")).put("coupons", coupons.toString()).toString());
        // The guid is milliseconds times 1000 plus the receipt id's last three digits: time 1700
        // and receipt 12345 give 1700345. The same guid is stored offline, so a resend carries it.
        INumber guid = TNumbersFactory.createNumber(Long.toString(System.currentTimeMillis() * 1000 + receipt.getReceiptId() % 1000));
        try {
            PointsInfo points = context.service.sendTransaction(request, guid, true).getPoints();
            // A response without points yields zero; otherwise balance after minus before, for
            // example 150 - 120 = 30.
            return points == null ? TNumbersFactory.ZERO : points.getBalanceAfter().subtract(points.getBalanceBefore());
        } catch (LoyaltyConnectionException | SocketTimeoutException e) {
            // Only connection failures and timeouts fall back to offline storage, and the sale
            // earns zero points for now.
            context.repository.storeOfflineTransaction(receipt.getPosId(), receipt.getReceiptId(), guid, request);
            sink.write("Brak połączenia z serwisem PC-Loyalty: transakcja zapisana do wysłania offline");
            return TNumbersFactory.ZERO;
        } catch (LoyaltyInterfaceException e) {
            // A refusal is not queued offline; it propagates as DiscountException2.
            throw new DiscountException2(e.getMessage(), e);
        }
    }
}

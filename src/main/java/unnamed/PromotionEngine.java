package unnamed;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Silnik rabatów sprzedaży: reguły promocji z bazy (StoredRule) liczone na sprzedaży w toku
 * (MutableTransaction) kalkulatorem swojego rodzaju, po każdej zmianie jej pozycji. Rabaty reguł stoją
 * na pozycjach jako wpisy rabatu; revertRules je zdejmuje. Wynik ostatniego przebiegu: wpisy reguł
 * (RuleData) i komunikaty dla kasjera. Kupony i bony wpisane na sprzedaży (tabela Coupon) realizują w każdym
 * przebiegu reguły realizacji o kodzie równym numerowi kuponu; po zapisie paragonu reguły wydania kuponu i bonu
 * wydają swoje kupony. Uwagi dla kasjera (CouponMessages) zbiera silnik jako SettingsStore.
 */
public class PromotionEngine implements DiscountEngine, DiscountOptions, SettingsStore {

    private final DbConnectionSource database;
    private final MutableTransaction sale;
    private final Logger logger;
    private final StoredRule[] rules;
    /** Kupony i bony wpisane na sprzedaży i uwagi dla kasjera z ich realizacji. */
    private final ArrayList<SaleCoupon> coupons = new ArrayList<>();
    private final LinkedHashMap<String, String> notices = new LinkedHashMap<>();
    private Signal context = null;
    private ArrayList results = new ArrayList();
    private ArrayList messages = new ArrayList();
    private INumber customerPoints = TNumbersFactory.ZERO;
    private PromotionRule[] sessionRules = new PromotionRule[0];
    private INumber pointsUsed = TNumbersFactory.ZERO;

    public PromotionEngine(DbConnectionSource database, MutableTransaction sale, Logger logger) {
        this.database = database;
        this.sale = sale;
        this.logger = logger;
        rules = StoredRule.loadAll(database);
    }

    public void setContext(Signal ctx) {
        context = ctx;
    }

    /** Reguły, których nazwa zawiera filter (bez względu na wielkość liter), a rodzaj jest w flags (puste: każdy). */
    public List findRules(String filter, HashSet flags) {
        ArrayList found = new ArrayList();
        for (StoredRule rule : rules) {
            if (rule.getName().toLowerCase().contains(filter.toLowerCase()) && (flags == null || flags.isEmpty() || flags.contains(rule.getRuleType()))) {
                found.add(rule);
            }
        }
        return found;
    }

    public PromotionRule[] getRules() {
        return rules;
    }

    public PromotionRule[] getRulesById(Integer id) {
        ArrayList found = new ArrayList();
        for (StoredRule rule : rules) {
            if (rule.getId().getId() == id.intValue()) {
                found.add(rule);
            }
        }
        return (PromotionRule[]) found.toArray(new PromotionRule[0]);
    }

    public PromotionRule[] getRulesFor(RuleType[] types) {
        List wanted = Arrays.asList(types);
        ArrayList found = new ArrayList();
        for (StoredRule rule : rules) {
            if (wanted.contains(rule.getRuleType())) {
                found.add(rule);
            }
        }
        return (PromotionRule[]) found.toArray(new PromotionRule[0]);
    }

    /**
     * Liczy wszystkie reguły od nowa: zdejmuje rabaty reguł, każda pozycja (full: wszystkie, inaczej
     * from..to-1) wchodzi do filtra ze swoją ilością, a reguły po kolei zużywają pozycje, które objęły.
     */
    public void applyRules(boolean full, int from, int to) {
        revertRules(full, from, to);
        ItemFilter filter = new ItemFilter();
        results = new ArrayList();
        messages = new ArrayList();
        pointsUsed = TNumbersFactory.ZERO;
        notices.clear();
        for (SaleCoupon coupon : coupons) {
            coupon.reset();
        }
        try {
            for (int i = 0; i < sale.getLineCount(); i++) {
                boolean inRange = full || (i >= from && i < to);
                filter.put(i, inRange && !sale.isReserved(i) ? sale.getQuantity(i) : TNumbersFactory.ZERO);
            }
        } catch (DiscountException2 e) {
            throw new DataException(e.getMessage(), e);
        }
        for (PromotionRule rule : sessionRules) {
            apply(rule, filter);
        }
        for (StoredRule rule : rules) {
            apply(rule, filter);
        }
        HashSet unused = new HashSet();
        for (SaleCoupon coupon : coupons) {
            if (!coupon.isEvaluated() || !coupon.getAmount().isPositive()) {
                unused.add(coupon.getCode());
            }
        }
        CouponMessages.reportUnusedCoupons(unused, this);
    }

    public void applyRange(int from, int to) {
        applyRules(false, from, to);
    }

    public void revertRules(boolean full, int from, int to) {
        try {
            for (int i = full ? 0 : from; i < (full ? sale.getLineCount() : Math.min(to, sale.getLineCount())); i++) {
                sale.clearAt(i);
            }
        } catch (DiscountException2 e) {
            throw new DataException(e.getMessage(), e);
        }
    }

    /** Reguła kalkulatorem swojego rodzaju: najpierw sprawdzenie definicji, potem naliczenie. */
    private void apply(PromotionRule rule, ItemFilter filter) {
        switch (rule.getRuleType()) {
            case Regula_Wielopak:
                if (CalculationFacade.isEligible(rule, logger)) {
                    results.addAll(CalculationFacade.calculateSummary(rule, sale, filter, true, logger).getEntries());
                }
                break;
            case Regula_TowaryGratis:
                if (CalculationFacade.isValidForReport(rule, logger)) {
                    distribute(CalculationFacade.calculateReport(rule, sale, filter, true, logger), rule, filter);
                }
                break;
            case Regula_ZestawZaKwote:
                if (CalculationFacade.hasRounding(rule)) {
                    distribute(CalculationFacade.calculateItems(rule, sale, filter, new ArrayList(), logger), rule, filter);
                }
                break;
            case Regula_RabatOdIlosciTow:
            case Regula_SprzedazLimitowanaNaSklep:
                if (DiscountFacade.isApplicable(rule, logger)) {
                    distribute(DiscountFacade.evaluateRuleWithOptions(rule, sale, filter, false, this, logger), rule, filter);
                }
                break;
            case Regula_RabatZaPunkty:
                INumber remainingPoints = customerPoints.subtract(pointsUsed);
                if (remainingPoints.isPositive()) {
                    DiscountContextInfo points = new DiscountContextInfo();
                    points.setPoints(remainingPoints);
                    DiscountCandidateResult candidate = DiscountFacade.createDiscountCandidate(rule, sale, remainingPoints, points, sale.getPolicy());
                    if (candidate != null) {
                        points.setDiscount(candidate.getTotal());
                        DiscountContext discounts = DiscountFacade.evaluateRuleSafely(rule, points, sale, filter, logger);
                        pointsUsed = discounts == null ? pointsUsed : pointsUsed.add(points.getPoints());
                        distribute(discounts, rule, filter);
                    }
                }
                break;
            case Regula_KomunikatDlaKasjera:
                DiscountRuleInfo message = CalculationFacade.buildReceipt(rule, sale, results, logger);
                if (message != null) {
                    messages.add(message);
                }
                break;
            case Regula_KuponKwotowyOnlineRealizacja:
            case Regula_KuponPunktowy:
            case Regula_RealizacjaBonu:
                try {
                    redeem(rule, filter);
                } catch (DiscountException2 e) {
                    throw new DataException(e.getMessage(), e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Kupony kwotowe (kod kuponu porównuje z kodem reguły ItemDiscountApplier), punktowe i bony o numerze
     * równym kodowi reguły, jeszcze nierozliczone w tym przebiegu.
     */
    private void redeem(PromotionRule rule, ItemFilter filter) throws DiscountException2 {
        RuleType type = rule.getRuleType();
        ArrayList<SaleCoupon> entered = new ArrayList<>();
        for (SaleCoupon coupon : coupons) {
            if (!coupon.isEvaluated() && coupon.type == (type == RuleType.Regula_RealizacjaBonu ? CouponType.bon : CouponType.kupon)
                    && (type == RuleType.Regula_KuponKwotowyOnlineRealizacja || coupon.number.equals(rule.getCode()))) {
                entered.add(coupon);
            }
        }
        ReceiptItem5[] items = entered.toArray(new ReceiptItem5[0]);
        if (type == RuleType.Regula_KuponKwotowyOnlineRealizacja) {
            results.addAll(ItemDiscountApplier.applyDiscount(rule, sale, filter, items, true, logger).getEntries());
        } else if (type == RuleType.Regula_KuponPunktowy) {
            results.addAll(PointsCouponApplier.applyPointCoupon(sale, filter, items, rule, true, logger).getEntries());
        } else {
            for (SaleCoupon voucher : entered) {
                voucher.setResult(VoucherDiscounter.applyVoucher(rule, voucher, sale));
            }
        }
    }

    /** Kupon sesji karty klienta w serwisie lojalnościowym do realizacji na sprzedaży (regułą o kodzie coupon.number). */
    void addSessionCoupon(SaleCoupon coupon) {
        coupons.add(coupon);
    }

    /**
     * Kupon albo bon o numerze code do realizacji na sprzedaży. Numer nieznany, kupon zrealizowany,
     * przeterminowany albo już wpisany zostaje odrzucony z uwagą dla kasjera.
     * @return true, gdy kupon przyjęto
     */
    public boolean addCoupon(String code) {
        notices.clear();
        DbConnection cn = database.openConnection();
        List<DataRecord> rows;
        try {
            rows = ProductCatalog.rows(cn, "SELECT * FROM Coupon WHERE Code = :Code", params("Code", code));
        } finally {
            cn.close();
        }
        HashSet unknown = new HashSet();
        HashSet rejected = new HashSet();
        if (rows.isEmpty()) {
            unknown.add(code);
        } else if (rows.get(0).getValue("UsedReceiptId") != null || rows.get(0).getValue("ToDate") != null
                && ((Date) rows.get(0).getValue("ToDate")).before(java.sql.Date.valueOf(LocalDate.now()))
                || coupons.stream().anyMatch(coupon -> coupon.code.equals(code))) {
            rejected.add(code);
        } else {
            coupons.add(new SaleCoupon(rows.get(0)));
        }
        CouponMessages.reportCouponErrors(unknown, rejected, new HashSet(), this);
        return notices.isEmpty();
    }

    /**
     * Po zapisie paragonu (kasa posId, numer receiptId): kupony wykorzystane na nim są zrealizowane, a reguły
     * wydania kuponu i bonu, które sprzedaż spełnia, wydają kupon (drukarka kuponów printer) zapisany w tabeli Coupon.
     * @return wydane kupony (IssuedCoupon)
     */
    public ArrayList finish(int posId, int receiptId, String printer) {
        ArrayList issued = new ArrayList();
        DbConnection cn = database.openConnection();
        try {
            for (SaleCoupon coupon : coupons) {
                if (coupon.isEvaluated() && coupon.getAmount().isPositive()) {
                    cn.execute("UPDATE Coupon SET UsedPosId = :PosId, UsedReceiptId = :ReceiptId WHERE Code = :Code",
                            params("PosId", posId, "ReceiptId", receiptId, "Code", coupon.getCode()));
                }
            }
            for (StoredRule rule : rules) {
                CouponResult result = rule.getRuleType() == RuleType.Regula_WydanieKuponu ? ItemDiscountApplier.createCoupon(rule, sale, printer)
                        : rule.getRuleType() == RuleType.Regula_WydanieBonu ? VoucherDiscounter.createVoucherCoupon(rule, sale, printer)
                        : new CouponResult();
                IssuedCoupon coupon = (IssuedCoupon) result.getCoupon();
                if (coupon != null) {
                    cn.execute("INSERT INTO Coupon (CouponId, Code, Number, CouponType, RuleId, \"Value\", Description, FromDate, ToDate, PosId, ReceiptId) "
                            + "VALUES (:CouponId, :Code, :Number, :CouponType, :RuleId, :Value, :Description, :FromDate, :ToDate, :PosId, :ReceiptId)",
                            params("CouponId", cn.getNextId(), "Code", coupon.getCode(), "Number", coupon.getNumber(), "CouponType", coupon.type.name(),
                                    "RuleId", rule.getId(), "Value", coupon.value, "Description", coupon.description,
                                    "FromDate", date(rule.getFromDate()), "ToDate", date(rule.getToDate()), "PosId", posId, "ReceiptId", receiptId));
                    issued.add(coupon);
                }
            }
        } finally {
            cn.close();
        }
        return issued;
    }

    /** Parametry zapytania z par nazwa, wartość. */
    private static List params(Object... pairs) {
        List list = ParamPair.createList();
        for (int i = 0; i < pairs.length; i += 2) {
            list.add(ParamPair.of((String) pairs[i], pairs[i + 1]));
        }
        return list;
    }

    private static Date date(DateValue value) {
        return value == null ? null : value.getDate();
    }

    /** Wynik realizacji kuponów wpisanych na sprzedaży i uwagi dla kasjera, w jednym wierszu. */
    public String getCouponStatus() {
        StringBuilder text = new StringBuilder();
        for (SaleCoupon coupon : coupons) {
            text.append(text.length() == 0 ? "" : "; ").append(coupon.type == CouponType.bon ? "Bon " : "Kupon ")
                    .append(StringUtils.formatCode(StringUtils.truncate(coupon.getCode(), 12))).append(": ")
                    .append(coupon.getMessage() != null ? coupon.getMessage() : coupon.getStatus() + " " + coupon.getAmount().toStringFormatted("0.00"));
        }
        for (String notice : notices.values()) {
            text.append(text.length() == 0 ? "" : text.charAt(text.length() - 1) == '.' ? " " : ". ").append(notice.trim().replace('\n', ' '));
        }
        return text.toString();
    }

    /** Uwaga dla kasjera pod nazwą name (CouponMessages: "Uwaga"); kolejna pod tą samą nazwą dopisuje się do niej. */
    public void store(String name, String value) {
        notices.merge(name, value, (first, next) -> first.trim() + " " + next);
    }

    /** YES, gdy uwaga pod nazwą name zawiera value; null, gdy nie. */
    public YesNoOption lookup(String name, String value) {
        String notice = notices.get(name);
        return notice != null && notice.contains(value) ? YesNoOption.YES : null;
    }

    /** Usuwa uwagę pod nazwą type, gdy zawiera filter. */
    public void remove(String type, String filter) {
        if (lookup(type, filter) != null) {
            notices.remove(type);
        }
    }

    private void distribute(DiscountContext context, PromotionRule rule, ItemFilter filter) {
        if (context != null) {
            results.addAll(DiscountCalculator2.calculateDiscounts(context, sale, true, rule, filter));
        }
    }

    /** Punkty klienta sprzedaży (z jego karty lojalnościowej) dla rabatu za punkty; bez karty zero. */
    public void setCustomerPoints(INumber points) {
        customerPoints = points;
    }

    /** Punkty klienta wykorzystane przez rabat za punkty w ostatnim przebiegu. */
    public INumber getPointsUsed() {
        return pointsUsed;
    }

    /** Reguły sesji karty klienta w serwisie lojalnościowym, liczone przed regułami z bazy. */
    public void setSessionRules(PromotionRule[] rules) {
        sessionRules = rules;
    }

    /** Wpisy reguł (RuleData) z ostatniego przebiegu. */
    public ArrayList getResults() {
        return results;
    }

    /** Komunikaty dla kasjera (DiscountRuleInfo) reguł spełnionych w ostatnim przebiegu. */
    public ArrayList getMessages() {
        return messages;
    }

    /**
     * Wykorzystanie limitu: ilość towaru sprzedana z rabatem na zapisanych paragonach (wszystkie limity
     * towaru liczą się razem).
     */
    public Limit findLimit(int limitNumber, Currency articleKey, INumber quantity, boolean withoutACL) {
        List params = ParamPair.createList();
        params.add(ParamPair.of("ProductId", Integer.valueOf(articleKey.getId())));
        DbConnection cn = database.openConnection();
        try {
            DataRecord row = (DataRecord) ProductCatalog.rows(cn, "SELECT ifnull(SUM(Quantity), 0) AS Used FROM ReceiptItem "
                    + "WHERE ProductId = :ProductId AND IsStorno = 0 AND TotalDiscount <> 0", params).get(0);
            INumber used = TNumbersFactory.createNumber(row.getBigDecimal("Used"));
            return () -> used;
        } finally {
            cn.close();
        }
    }
}

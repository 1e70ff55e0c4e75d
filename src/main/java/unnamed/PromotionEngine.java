package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Silnik rabatów sprzedaży: reguły promocji z bazy (StoredRule) liczone na sprzedaży w toku
 * (MutableTransaction) kalkulatorem swojego rodzaju, po każdej zmianie jej pozycji. Rabaty reguł stoją
 * na pozycjach jako wpisy rabatu; revertRules je zdejmuje. Wynik ostatniego przebiegu: wpisy reguł
 * (RuleData) i komunikaty dla kasjera.
 */
public class PromotionEngine implements DiscountEngine, DiscountOptions {

    private final DbConnectionSource database;
    private final MutableTransaction sale;
    private final Logger logger;
    private final StoredRule[] rules;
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
                if (customerPoints.isPositive()) {
                    DiscountContextInfo points = new DiscountContextInfo();
                    points.setPoints(customerPoints);
                    DiscountCandidateResult candidate = DiscountFacade.createDiscountCandidate(rule, sale, customerPoints, points, sale.getPolicy());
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
            default:
                break;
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

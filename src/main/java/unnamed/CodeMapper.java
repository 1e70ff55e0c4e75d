package unnamed;

import java.util.HashSet;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Kody rabatów (promocji) z ograniczeniami, z ustawienia [Sale] RestrictedDiscountCodes. */
public final class CodeMapper {

    private CodeMapper() {
    }

    public static HashSet<Integer> getRestrictedCodes() {
        HashSet<Integer> codes = new HashSet<>();
        for (String code : AppState.getSettings().getDeviceConfig().getString("Sale", "RestrictedDiscountCodes", "").split(",")) {
            if (!code.trim().isEmpty()) {
                codes.add(Integer.valueOf(code.trim()));
            }
        }
        return codes;
    }

    /**
     * Rodzaj pozycji paragonu kuponu wydawanego z reguły o numerze typu ruleType
     * (PromotionRule.getType()): numer typu reguły kuponu jest rodzajem jego pozycji.
     */
    public static int map(int ruleType) {
        return ruleType;
    }

    /** Nazwa rodzaju reguły do logu, np. "Regula_Wielopak" daje "Regula Wielopak". */
    public static String describe(RuleType kind) {
        return kind == null ? "" : kind.name().replace('_', ' ');
    }
}

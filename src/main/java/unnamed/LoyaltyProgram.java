/*
 * Eleven loyalty program constants; ItemInfo.getType returns one of them.
 */
package unnamed;

public enum LoyaltyProgram {
    Default,
    PCLoyalty,
    FreeBee,
    Comarch,
    PCFlota,
    Globsoft,
    Pep,
    Pim,
    Nmv,
    LoyaltyPoint,
    ProfitCard;
}

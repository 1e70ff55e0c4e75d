package unnamed;

/** Stan rabatu za punkty liczonego przez regułę promocji. */
public class DiscountContextInfo {
}

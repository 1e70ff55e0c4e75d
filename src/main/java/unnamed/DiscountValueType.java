package unnamed;

/** Kupon lojalnościowy dołączony do paragonu. */
public interface DiscountValueType {

    String getCode();

    /** Identyfikator kuponu w serwisie lojalnościowym. */
    Currency getId();
}

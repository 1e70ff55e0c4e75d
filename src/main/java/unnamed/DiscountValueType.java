package unnamed;

/** Kupon lojalnościowy dołączony do paragonu. */
public interface DiscountValueType {

    String getCode();
}

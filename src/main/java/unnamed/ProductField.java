package unnamed;

/** Pole towaru zmieniane przez Product.setFromFieldMap. */
public enum ProductField {
    ifDescription1,
    ifDescription2,
    ifDescription3,
    ifDescription4,
    ifDescription5,
    ifGastroAttribs,
    ifKitchenPrinterNumber,
    ifZestawJakoReceptura,
    ifDishByWeight
}

/*
 * Enum of product field selectors with no values or methods of its own. Any meaning a constant has
 * lives in the code that checks it. Inserting constants shifts the ordinal() of those after them.
 */
package unnamed;

/**
 * Pole towaru: pola zmieniane przez Product.setFromFieldMap, pola zapytania o towary (ifAll: wszystkie)
 * i porządek wyników (ifOrderBy…).
 */
public enum ProductField {
    ifDescription1,
    ifDescription2,
    ifDescription3,
    ifDescription4,
    ifDescription5,
    ifGastroAttribs,
    ifKitchenPrinterNumber,
    ifZestawJakoReceptura,
    ifDishByWeight,
    ifAll,
    ifProductId,
    ifGroupId,
    ifPackageId,
    ifName,
    ifAbbrevName,
    ifPrice1,
    ifPrice2,
    ifPrice3,
    ifPrice4,
    ifGastroSetElements,
    ifProductType,
    ifPriceModifyLevel,
    ifVatRateId,
    ifDefaultBarcode,
    ifTangoBarcode,
    ifUnitNameId,
    ifExternalId,
    ifIsActive,
    ifFavorite,
    ifImageLink,
    ifPrecission,
    ifSoldAmount,
    ifSoldValue,
    isStockAmount,
    ifHideOnPos,
    /**
     * The three barcode-order constants differ only by their direction suffix; the plain one names
     * no direction.
     */
    ifOrderByDefaultBarcode,
    ifOrderByDefaultBarcodeAsc,
    ifOrderByDefaultBarcodeDesc
}

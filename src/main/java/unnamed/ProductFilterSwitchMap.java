/*
 * Builds one lookup table mapping each ProductFilterType constant's ordinal to a fixed case number
 * from 1 to 18, in the order listed in the static initializer. A switch can branch on
 * table[type.ordinal()] and keep matching the same constant if the enum's declaration order
 * changes. The table is filled once, when the class is first used. Any constant not listed keeps
 * the default 0.
 */
package unnamed;

class ProductFilterSwitchMap {
    static final int[] $SwitchMap$unnamed$ProductFilterType;

    static {
        // The local iArr and the field refer to the same array. The first assignment goes through
        // iArr and the rest through the field, but all of them fill one table.
        int[] iArr = new int[ProductFilterType.values().length];
        $SwitchMap$unnamed$ProductFilterType = iArr;
        // A NoSuchFieldError, raised when a listed constant is not present in the enum at run
        // time, is caught per constant. That slot stays at 0 while later constants are still
        // numbered.
        try {
            // If PRODUCT_ID has ordinal 0, slot 0 becomes 1.
            iArr[ProductFilterType.PRODUCT_ID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_GROUP_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_BARCODE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_BARCODE_LIKE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_BARCODE_BETWEEN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_NAME_LIKE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_NAME_EQUALS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_TYPE_IN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_TYPE_NOT_IN.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_UNITNAMEID_IN.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_ISACTIVE_IN.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_IS_FAVORITE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_ISHIDDENONPANELS.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_ISHIDDENONBILLER.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_ISHIDEONPOS.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_EXTERNAL_ID.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_IS_EXISABLE.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            // PRODUCT_PACKAGE_ID is last with 18. Numbers are fixed per constant, so a missing
            // earlier constant does not shift it.
            $SwitchMap$unnamed$ProductFilterType[ProductFilterType.PRODUCT_PACKAGE_ID.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
    }
}

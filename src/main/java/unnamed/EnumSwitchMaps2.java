/*
 * Builds five lookup tables, one per enum. Each table maps a listed constant's ordinal to a fixed
 * case number, counted from 1 in listing order. A switch over an enum value can read
 * table[value.ordinal()] and branch on that number, so its cases keep matching the same constants
 * even if the enum's declaration order changes. All tables are filled once, in the static
 * initializer, when the class is first used, and nothing here writes them afterwards. Slots for
 * constants not listed keep Java's default 0, which matches none of the case numbers.
 */
package unnamed;

class EnumSwitchMaps2 {
    /**
     * Like the three fields below, this final array gets its one assignment inside the static
     * block. The block creates the tables in this order: DocumentType, ReceiptFilterType,
     * DatePeriod, ProductInfoField, DatabaseType.
     */
    static final int[] $SwitchMap$unnamed$DatabaseType;
    static final int[] $SwitchMap$unnamed$ProductInfoField;
    static final int[] $SwitchMap$unnamed$DatePeriod;
    static final int[] $SwitchMap$unnamed$ReceiptFilterType;
    /**
     * This array is created in its own initializer, which runs before the static block because it
     * appears earlier in the class text. The first five assignments below depend on that, since
     * the array would otherwise still be null.
     */
    static final int[] $SwitchMap$unnamed$DocumentType = new int[DocumentType.values().length];

    static {
        // Each assignment has its own try. If a listed constant does not exist in the enum loaded
        // at run time, the resulting NoSuchFieldError is swallowed: that constant's number is not
        // recorded, and the remaining constants are still mapped.
        try {
            // Worked case: if dtReceipt is declared first, its ordinal is 0, so slot 0 becomes 1.
            // If it were moved to third place, slot 2 would become 1 instead, and a switch reading
            // the table would still take case 1.
            $SwitchMap$unnamed$DocumentType[DocumentType.dtReceipt.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // A failure for one constant does not stop the next: dtFrozenReceipt is still given 2 even
        // if dtReceipt was missing. Numbers are fixed per constant, not packed together.
        try {
            $SwitchMap$unnamed$DocumentType[DocumentType.dtFrozenReceipt.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$DocumentType[DocumentType.dtInvoice.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$DocumentType[DocumentType.dtInvoiceCorrection.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$DocumentType[DocumentType.dtInvoiceFromReceipt.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        // The array is sized from values().length when the class initializes, so every ordinal of
        // the running enum has a slot and ordinal() never indexes past the end. A constant not
        // named below stays 0.
        $SwitchMap$unnamed$ReceiptFilterType = new int[ReceiptFilterType.values().length];
        try {
            // The 13 filter types get the numbers 1 to 13 in the order they are listed here, not
            // in the enum's own order.
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.OPERATOR_ID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.DOC_TYPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.DOC_TYPES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.IS_ACTIVE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.IS_ACTIVE_IN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.PRINTER_STATUS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.CUSTOMER_ID.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            // DATE_PERIOD is 8 in this table, independent of the numbers the DatePeriod table
            // below gives to the periods themselves.
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.DATE_PERIOD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.PAYMENT_FORMS_ARRAY.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.PAYMENT_COMPLETED_IN.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.HAS_INVOICE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.LASTUPDATE_AFTER.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ReceiptFilterType[ReceiptFilterType.ONLY_STORNO.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        // Five date periods, numbered 1 to 5 from ALL to BEGIN_AND_END.
        $SwitchMap$unnamed$DatePeriod = new int[DatePeriod.values().length];
        try {
            $SwitchMap$unnamed$DatePeriod[DatePeriod.ALL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$DatePeriod[DatePeriod.START_DAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$DatePeriod[DatePeriod.TODAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$DatePeriod[DatePeriod.DAYS_BACK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$DatePeriod[DatePeriod.BEGIN_AND_END.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        // This table is named after ProductInfoField but sized and indexed by ProductField. Its
        // numbers follow the order below, so ifAll is 1 and ifOrderByDefaultBarcodeDesc is 36.
        $SwitchMap$unnamed$ProductInfoField = new int[ProductField.values().length];
        try {
            // ifAll comes first with 1; with 36 entries this is the largest table here.
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifAll.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifProductId.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifGroupId.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifPackageId.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifName.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifAbbrevName.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifPrice1.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifPrice2.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifPrice3.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifPrice4.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifDescription1.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifDescription2.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifDescription3.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifDescription4.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifDescription5.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifGastroAttribs.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifGastroSetElements.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifProductType.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifKitchenPrinterNumber.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifPriceModifyLevel.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifVatRateId.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifDefaultBarcode.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifTangoBarcode.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifUnitNameId.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifExternalId.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifIsActive.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifFavorite.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifImageLink.ordinal()] = 28;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifPrecission.ordinal()] = 29;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifSoldAmount.ordinal()] = 30;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifSoldValue.ordinal()] = 31;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.isStockAmount.ordinal()] = 32;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifHideOnPos.ordinal()] = 33;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifOrderByDefaultBarcode.ordinal()] = 34;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifOrderByDefaultBarcodeAsc.ordinal()] = 35;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ProductInfoField[ProductField.ifOrderByDefaultBarcodeDesc.ordinal()] = 36;
        } catch (NoSuchFieldError e) {
        }
        // Created last. Only POSTGRESQL and MS_SQL_SERVER are numbered, 1 and 2, so any further
        // DatabaseType constant keeps 0.
        $SwitchMap$unnamed$DatabaseType = new int[DatabaseType.values().length];
        try {
            // If POSTGRESQL has ordinal 0 and MS_SQL_SERVER ordinal 1, the table reads [1, 2].
            // Reordering the enum would give [2, 1], with each constant keeping its own number.
            $SwitchMap$unnamed$DatabaseType[DatabaseType.POSTGRESQL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$DatabaseType[DatabaseType.MS_SQL_SERVER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}

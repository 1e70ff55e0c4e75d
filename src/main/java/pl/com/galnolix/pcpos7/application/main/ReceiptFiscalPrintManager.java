/*
 * Prints receipts on a primary and a secondary fiscal printer, routing each item by its product's
 * secondary-printer flag, and passes invoices, reports and cashier calls on to the devices from
 * FiscalDevices. In sales mode, updateItems and removeItems only validate the resulting item
 * lists, and printReceipt prints each whole receipt in one pass. Otherwise the first item opens a
 * receipt, items print at once and are recorded per printer, removals are voided, and printReceipt
 * adds discount lines before closing. Failures there call resetCounters, which cancels both
 * receipts and switches to sales mode for the transaction. setCashier must run first, since
 * openReceipt reads receipt numbers from its session.
 */
package pl.com.galnolix.pcpos7.application.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.FiscaltrustPrinter;
import unnamed.PrinterInfo;
import unnamed.PrinterConfig;
import unnamed.PrinterOptions;
import unnamed.TemplateDataFactory;
import unnamed.ProgressDialogs;
import unnamed.TemplateData;
import unnamed.TableReference;
import unnamed.PrintItemFilter;
import unnamed.SourceReceipt;
import unnamed.PrinterTarget;
import unnamed.ReceiptException;
import unnamed.Invoice;
import unnamed.ReceiptItem;
import unnamed.ReceiptItemList;
import unnamed.ProductInfo;
import unnamed.IFiscalPrintManager;
import unnamed.ReceiptNumberProvider;
import unnamed.ExtTypes;
import unnamed.InvoiceDocument;
import unnamed.EventCategory;
import unnamed.PaymentSink;
import unnamed.PaymentSinkException;
import unnamed.ProgressDialog;
import unnamed.Contractor;
import unnamed.ValueDefinition;
import unnamed.ValueType;
import unnamed.ValueFactory;
import unnamed.CurrencyTotals;
import unnamed.LoyaltyPoints;
import unnamed.LoyaltyRequest;
import unnamed.RuleException;
import unnamed.ReportScope;
import unnamed.ItemNotFoundException;
import unnamed.DocumentUpdate;
import unnamed.DateTimeValue;
import unnamed.DocContext;
import unnamed.ProductKind2;
import unnamed.DocumentNumber;
import unnamed.CompanyInfo;
import unnamed.TaxRate;
import unnamed.PortException;
import unnamed.PortHolder;
import unnamed.PrinterStatus;
import unnamed.PrinterDevice;
import unnamed.ReportTemplate;
import unnamed.TemplateSize;
import unnamed.DocumentPrintException;
import unnamed.MoneyAmount;
import unnamed.DisplayMessage;
import unnamed.PrintDiscountLine;
import unnamed.Cashier;
import unnamed.ReceiptPayment;
import unnamed.PrinterReadout;
import unnamed.VatRateEntry;
import unnamed.ReceiptField;
import unnamed.FormField;
import unnamed.ReceiptHandle;
import unnamed.SectionHeader;
import unnamed.PrintedReceipt;
import unnamed.ReceiptHeader2;
import unnamed.ReceiptLine5;
import unnamed.FiscalPrinterException;
import unnamed.PrintStage;
import unnamed.DeviceError;
import unnamed.ErrorDetails;
import unnamed.DeviceUnavailableException;
import unnamed.FreeTextDocument;
import unnamed.FiscalPrinter;
import unnamed.DiscountType3;
import unnamed.ReportType;
import unnamed.DiscountPrintMode;
import unnamed.DeviceMode;
import unnamed.ReceiptEnvironment;
import unnamed.FiscalPrinterState;
import unnamed.InvoicePrinter;
import unnamed.InvoiceParty;
import unnamed.TextLine;
import unnamed.PrinterObjects;
import unnamed.Messages;

class ReceiptFiscalPrintManager implements IFiscalPrintManager {
   /**
    * Result of the last receipt close, from either printing flow. getReceipt hands it out, and it
    * is overwritten by each later close, so it only ever describes the most recent receipt on
    * either printer.
    */
   private PrintedReceipt receipt;
   /**
    * Counts opened receipts, but only while demoReceiptLimit is above zero. Nothing in this class
    * resets it, so the limit applies to the life of this object rather than per session.
    */
   private int printedReceiptCount = 0;
   private int fiscalLimitCount = 0;
   /**
    * Sent to the devices as a decimal string on receipt open, cashier login, logout, registration
    * and invoice headers.
    */
   private int registerNumber = 0;
   private int demoReceiptLimit = 0;
   /**
    * Extra lines kept free on printers that report reservesExtraLines. With a printer maximum of
    * 100, at most 93 items pass checkItemsOnPrinter, and buildDiscountLines also subtracts this
    * value from the lines it may print one by one.
    */
   private int reservedLineCount = 7;
   private FiscalDevices printers = null;
   private String cashierName = "";
   private String cashierId = "";
   private String cashierCode = "";
   private String cashierSurname = "";
   private String cashierTitle = "";
   private ReceiptNumberProvider session = null;
   /**
    * Handle of the receipt open on the primary printer in item-by-item mode. Null means none is
    * open, so the next printed item opens one; resetState sets it back to null.
    */
   private ReceiptHandle primaryReceipt = null;
   private ReceiptHandle secondaryReceipt = null;
   /**
    * Whether the receipt open on the primary printer started with a packaging item. It is set only
    * while no receipt is open and is read by checkItemsOnPrinter as the packaging-only mode that
    * forbids goods lines.
    */
   private boolean primaryFlag = false;
   private boolean secondaryFlag = false;
   /**
    * Current mode. True means items are only checked until printReceipt prints the whole receipt;
    * false means items are printed as they arrive. resetCounters switches it to true, and
    * updateItems may switch it back to defaultSalesMode.
    */
   private boolean salesMode = true;
   /**
    * Mode given at construction, which updateItems restores for any transaction that resetCounters
    * has not recorded.
    */
   private boolean defaultSalesMode = true;
   /**
    * Set by cancelReceipt or setForcedOpen and cleared after a successful printReceipt. While it
    * is true, updateItems uses sales mode whatever the other flags say.
    */
   private boolean forcedOpen = false;
   /**
    * Items already printed on the primary printer in item-by-item mode, in print order. They are
    * matched by key for voids and compared with the final list to find discount lines, and cleared
    * by resetState.
    */
   private ArrayList primaryItems = new ArrayList();
   private ArrayList secondaryItems = new ArrayList();
   /**
    * Transaction number (Integer) to Boolean.TRUE for transactions that resetCounters moved to
    * sales mode. updateItems reads it to keep that transaction in sales mode; printReceipt clears
    * it once a receipt has printed.
    */
   private HashMap itemCountsByTransaction = new HashMap();
   /**
    * When false, checkItemsOnPrinter refuses any packaging item in the first line, before the
    * printer's own packaging capabilities are asked.
    */
   private boolean mergeItemsFlag = true;
   /**
    * When true, lines of the same product with matching prices and discounts are joined by
    * mergeItems before checking and printing in sales mode.
    */
   private boolean mergeSameItems = false;
   /**
    * When true, lines whose value is zero are not printed, and a receipt made only of such lines
    * is not opened at all.
    */
   private boolean zeroValueSkip = false;
   /**
    * Where an item's extra text goes in the printed name: after it, before it, or not at all for
    * any other value.
    */
   private ExtraTextPosition discountMode;
   private ArrayList pendingItems;
   /**
    * Maps a receipt handle's toString to the time its close started. createReceiptPrint fills it,
    * buildReceiptResult reads it into the result, and resetState empties it.
    */
   private HashMap receiptsByKey;
   /**
    * Longest wait, in milliseconds, for a loyalty request's result before the receipt closes.
    */
   private long timeoutMillis;
   /**
    * Company data read once in the constructor; its BDO number, when non-empty, is added to
    * receipt and invoice fields.
    */
   private CompanyInfo bdoInfo;
   /**
    * When false, items are printed at their discounted price with no separate discount, here and
    * on invoices.
    */
   private boolean showVatFlag;
   /**
    * When false, an item with a negative discount value (a markup) is printed at its raised unit
    * price instead of with that discount.
    */
   private boolean allowNegativeFlag;

   /**
    * Static factory over the private constructor; the arguments keep their order.
    */
   public static IFiscalPrintManager create(boolean salesMode, int registerNumber, boolean mergeItemsFlag, int demoReceiptLimit, ExtraTextPosition discountMode, boolean zeroValueSkip, boolean mergeSameItems) {
      return new ReceiptFiscalPrintManager(salesMode, registerNumber, mergeItemsFlag, demoReceiptLimit, discountMode, zeroValueSkip, mergeSameItems);
   }

   /**
    * The default of NO for discountMode is replaced at once by the argument, so a caller's value
    * always wins here.
    */
   private ReceiptFiscalPrintManager(boolean salesMode, int registerNumber, boolean mergeItemsFlag, int demoReceiptLimit, ExtraTextPosition discountMode, boolean zeroValueSkip, boolean mergeSameItems) {
      this.discountMode = ExtraTextPosition.NO;
      this.pendingItems = new ArrayList();
      this.receiptsByKey = new HashMap();
      this.timeoutMillis = 3000L;
      this.bdoInfo = null;
      this.showVatFlag = false;
      this.allowNegativeFlag = true;
      this.salesMode = salesMode;
      this.defaultSalesMode = salesMode;
      this.mergeItemsFlag = mergeItemsFlag;
      this.registerNumber = registerNumber;
      this.demoReceiptLimit = demoReceiptLimit;
      this.printers = FiscalDevices.getInstance();
      this.discountMode = discountMode;
      this.zeroValueSkip = zeroValueSkip;
      this.mergeSameItems = mergeSameItems;
      // Item-by-item mode never merges lines, so each item stays one printed line that can be
      // matched and voided on its own.
      if (!this.salesMode) {
         this.mergeSameItems = false;
      }

      // Any failure reading the shop settings is swallowed and leaves bdoInfo null, so no BDO
      // field is printed later.
      try {
         this.bdoInfo = AppState.getSettings().getShop().getCompanyInfo();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Compares the printer's VAT table with the database rates and returns an empty string when the
    * readout has no rates or every rate matches. Example: printer rates 23%, 8% and exempt against
    * database rates 23% and 5% give "8%, zw" for rates missing in the database and "5%" for rates
    * missing on the printer, each on its own line after a heading line. Exempt rates are shown as
    * zw and others with at most two decimals.
    */
   private String buildVatMismatchMessage(PrinterReadout readout, TaxRate[] taxRates) {
      String message = "";
      if (readout.hasVatRates()) {
         String missingInDatabase = "";
         String missingOnPrinter = "";
         // One flag per database rate, raised when some printer rate matches it; the second pass
         // lists the ones left unraised.
         boolean[] matched = new boolean[taxRates.length];

         for(int i = 0; i < matched.length; ++i) {
            matched[i] = false;
         }

         VatRateEntry[] printerRates = readout.getVatRates();

         for(int i = 0; i < printerRates.length; ++i) {
            boolean found = false;

            for(int j = 0; j < taxRates.length; ++j) {
               // Exempt matches tax-free, otherwise numeric values must compare equal, so 23 and
               // 23.00 match. The break stops at the first database rate that fits, so one printer
               // rate marks at most one database rate.
               if (printerRates[i].getRate().isExempt() && taxRates[j].isTaxFree() || !printerRates[i].getRate().isExempt() && !taxRates[j].isTaxFree() && printerRates[i].getRate().getValue().compareTo(taxRates[j].getNumericValue()) == 0) {
                  matched[j] = true;
                  found = true;
                  break;
               }
            }

            if (!found) {
               if (missingInDatabase.length() > 0) {
                  missingInDatabase = missingInDatabase + ", ";
               }

               if (printerRates[i].getRate().isExempt()) {
                  missingInDatabase = missingInDatabase + "zw";
               } else {
                  missingInDatabase = missingInDatabase + printerRates[i].getRate().getValue().toStringFormattedNoTrailingZeros(2) + "%";
               }
            }
         }

         if (missingInDatabase.length() > 0) {
            missingInDatabase = "Stawki vat, które są na drukarce, ale nie ma ich w bazie: " + missingInDatabase;
         }

         // A database rate is reported only if no printer rate matched it during the first pass.
         for(int i = 0; i < matched.length; ++i) {
            if (!matched[i]) {
               if (missingOnPrinter.length() > 0) {
                  missingOnPrinter = missingOnPrinter + ", ";
               }

               if (taxRates[i].isTaxFree()) {
                  missingOnPrinter = missingOnPrinter + "zw";
               } else {
                  missingOnPrinter = missingOnPrinter + taxRates[i].getNumericValue().toStringFormattedNoTrailingZeros(2) + "%";
               }
            }
         }

         if (missingOnPrinter.length() > 0) {
            missingOnPrinter = "Stawki vat, które są w bazie, ale nie ma ich na drukarce: " + missingOnPrinter;
         }

         // The heading is only added when at least one side has a missing rate, which keeps the
         // empty-string result for a correct setup.
         if (missingInDatabase.length() > 0 || missingOnPrinter.length() > 0) {
            message = "Wykryto nieprawidłową konfigurację stawek vat\n";
            if (missingInDatabase.length() > 0) {
               message = message + missingInDatabase + "\n";
            }

            if (missingOnPrinter.length() > 0) {
               message = message + missingOnPrinter + "\n";
            }
         }
      }

      return message;
   }

   @Override
   public void checkVatRates(TaxRate[] taxRates) throws FiscalPrinterException {
      String primaryMessage = "";
      String secondaryMessage = "";

      try {
         if (false) throw (DeviceUnavailableException) null;
         primaryMessage = this.buildVatMismatchMessage(this.printers.getPrimaryFiscalPrinter().readInfo(4), taxRates);
      } catch (FiscalPrinterException | DeviceUnavailableException e) {
      }

      try {
         if (false) throw (DeviceUnavailableException) null;
         secondaryMessage = this.buildVatMismatchMessage(this.printers.getSecondaryFiscalPrinter().readInfo(4), taxRates);
      } catch (FiscalPrinterException | DeviceUnavailableException e) {
      }

      if (primaryMessage.length() > 0 || secondaryMessage.length() > 0) {
         String message = "";
         if (primaryMessage.length() > 0) {
            message = "Drukarka podstawowa:\n" + primaryMessage;
         }

         if (secondaryMessage.length() > 0) {
            if (message.length() > 0) {
               message = message + "\n";
            }

            message = message + "Drukarka dodatkowa:\n" + secondaryMessage;
         }

         throw new FiscalPrinterException(message);
      }
   }

   @Override
   public void checkReceiptItems(SourceReceipt source) throws FiscalPrinterException {
      ReceiptItemList primaryList;
      ReceiptItemList secondaryList;
      try {
         primaryList = source.getItems(PrinterTarget.PRIMARY);
         secondaryList = source.getItems(PrinterTarget.SECONDARY);
      } catch (ReceiptException e) {
         // A failure reading either list stops the check before any printer is asked.
         throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""), e);
      }

      if (primaryList.getCount() > 0) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            this.checkItemsOnPrinterList(primaryList, this.printers.getPrimaryFiscalPrinter(), false);
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (DeviceUnavailableException e) {
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      }

      if (secondaryList.getCount() > 0) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            this.checkItemsOnPrinterList(secondaryList, this.printers.getSecondaryFiscalPrinter(), true);
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (DeviceUnavailableException e) {
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      }
   }

   /**
    * Copies the list into an array in list order; an empty list gives an empty array.
    */
   private ReceiptItem[] toItemArray(ReceiptItemList list) throws ItemNotFoundException {
      ReceiptItem[] items = new ReceiptItem[list.getCount()];

      for(int i = 0; i < list.getCount(); ++i) {
         items[i] = list.get(i);
      }

      return items;
   }

   /**
    * Joins lines of the same product code, price, base price, return flag and total discount type,
    * in first-seen order. The new line's discount type decides: RATE and MARKUP_RATE join only
    * with equal rates, NONE adds quantities and also discount values when the kept line has
    * discounts, and VALUE and MARKUP_VALUE add both quantities and discount amounts. Example: code
    * A at 5.00 with quantities 1 and 2 and no discount gives one line of 3. The first line of each
    * group is stored through copy(true) and later matches change that stored object.
    */
   private ReceiptItem[] mergeItems(ReceiptItem[] items) throws ReceiptException {
      ArrayList merged = new ArrayList();

      for(int i = 0; i < items.length; ++i) {
         boolean found = false;
         ReceiptItem item = items[i];

         for(int j = 0; j < merged.size(); ++j) {
            ReceiptItem existing = (ReceiptItem)merged.get(j);
            // With different rates under RATE or MARKUP_RATE, found stays false and the search
            // goes on through later kept lines, so a new line may be started.
            if (existing.getProduct().getCode().compareTo(item.getProduct().getCode()) == 0 && existing.getPrice().compareTo(item.getPrice()) == 0 && existing.getBasePrice().compareTo(item.getBasePrice()) == 0 && existing.isReturn() == item.isReturn() && item.getTotalDiscount().getType() == existing.getTotalDiscount().getType()) {
               switch(item.getDiscount().getType()) {
               case MARKUP_RATE:
               case RATE:
                  if (item.getDiscount().getValue().compareTo(existing.getDiscount().getValue()) == 0) {
                     existing.setQuantity(existing.getQuantity().add(item.getQuantity()));
                     found = true;
                  }
                  break;
               case NONE: {
                  INumber existingDiscount = existing.getDiscountValue();
                  INumber itemDiscount = item.getDiscountValue();
                  existing.setQuantity(existing.getQuantity().add(item.getQuantity()));
                  if (existing.getDiscounts().size() > 0) {
                     existing.setDiscountValue(existingDiscount.add(itemDiscount));
                  }

                  found = true;
                  break;
               }
               case MARKUP_VALUE:
               case VALUE: {
                  INumber discountSum = existing.getDiscount().getValue().add(item.getDiscount().getValue());
                  existing.setDiscount(existing.getDiscount().getType(), discountSum);
                  existing.setQuantity(existing.getQuantity().add(item.getQuantity()));
                  found = true;
                  break;
               }
               // Any other discount type never joins, so such lines are always kept apart.
               default:
                  break;
               }
            }

            if (found) {
               break;
            }
         }

         if (!found) {
            // Only new groups are stored; merged lines changed the kept entry in place above.
            merged.add((ReceiptItem)item.copy(true));
         }
      }

      ReceiptItem[] result = new ReceiptItem[merged.size()];

      for(int i = 0; i < merged.size(); ++i) {
         result[i] = (ReceiptItem)merged.get(i);
      }

      return result;
   }

   /**
    * Applies the printer's line limit and packaging rules to the full list a receipt would hold,
    * throwing a FiscalPrinterException with OPERATION_NOT_POSSIBLE on the first broken rule.
    * Merging runs first when enabled, so the limit counts printed lines. Example: 94 items plus 7
    * reserved lines on a printer allowing 100 gives 101 and is refused.
    */
   private void checkItemsOnPrinter(ReceiptItem[] items, FiscalPrinter printer, boolean secondary) throws FiscalPrinterException {
      try {
         if (this.mergeSameItems) {
            items = this.mergeItems(items);
         }
      } catch (Exception e) {
         throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
      }

      boolean packagingFirst = false;
      // The packaging mode starts from the primary flag and is replaced by the secondary flag for
      // the secondary printer before the loop.
      boolean packagingMode = this.primaryFlag;
      int lineCount = items.length;
      if (printer.reservesExtraLines()) {
         lineCount += this.reservedLineCount;
      }

      if (lineCount > printer.getMaxItemCount()) {
         throw new FiscalPrinterException(Messages.getBundle().getString("TReceiptFiscalPrintManager.Wprowadzenie_pozycji_towarowej_na_paragon_nie_bylo_mozliwe"), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, Messages.getBundle().getString("TReceiptFiscalPrintManager.Nie_mozna_dodac_nowej_pozycji_do_paragonu_Maksymalna_ilosc_pozycji_na_paragonie_zostala_osiagnieta")));
      } else {
         if (secondary) {
            packagingMode = this.secondaryFlag;
         }

         try {
            if (false) throw (ReceiptException) null;
            for(int index = 0; index < items.length; ++index) {
               ReceiptItem item = items[index];
               // Packaging in the first line sets packagingFirst, and each printer capability is
               // asked separately for sale, return, and a packaging line that is also the last and
               // only one.
               if (item.getProduct().isPackaging()) {
                  if (index == 0) {
                     if (!this.mergeItemsFlag) {
                        throw new FiscalPrinterException(Messages.getBundle().getString("TReceiptFiscalPrintManager.Sprzedaz_opakowania_w_pierwszej_linii_niedozwolona"), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
                     }

                     // In item-by-item mode a first packaging line is only allowed when the open
                     // receipt is a packaging receipt.
                     if (!this.salesMode && !packagingMode) {
                        throw new FiscalPrinterException(Messages.getBundle().getString("TReceiptFiscalPrintManager.Sprzedaz_opakowania_w_pierwszej_linii_niedozwolona_w_trybie_sprzedazy"), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
                     }

                     packagingFirst = true;
                     if (!item.isReturn() && !printer.allowsPackagingSaleFirst()) {
                        throw new FiscalPrinterException(Messages.getBundle().getString("TReceiptFiscalPrintManager.Sprzedaz_opakowania_w_pierwszej_linii_niedozwolona"), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
                     }

                     if (item.isReturn() && !printer.allowsPackagingReturnFirst()) {
                        throw new FiscalPrinterException(Messages.getBundle().getString("TReceiptFiscalPrintManager.Zwrot_opakowania_w_pierwszej_linii_niedozwolony"), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
                     }

                     if (index == items.length - 1 && !printer.allowsPackagingOnly()) {
                        throw new FiscalPrinterException(Messages.getBundle().getString("TReceiptFiscalPrintManager.Opakowanie_nie_moze_byc_jedyna_pozycja_paragonu"), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
                     }
                  }

                  // Any packaging line, not just the first, needs a whole quantity unless the
                  // printer accepts fractions.
                  if (!item.getQuantity().isIntegral() && !printer.allowsFractionalPackaging()) {
                     throw new FiscalPrinterException(Messages.getBundle().getString("TReceiptFiscalPrintManager.Ulamkowa_ilosc_opakowania_niedopuszczalna"), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
                  }
               } else if (!this.salesMode) {
                  if (packagingMode) {
                     throw new FiscalPrinterException(Messages.getBundle().getString("TReceiptFiscalPrintManager.W_trybie_rozliczenia_opakowan_sprzedaz_towaru_niedozwolona"), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
                  }
               } else if (packagingFirst) {
                  throw new FiscalPrinterException(Messages.getBundle().getString("TReceiptFiscalPrintManager.W_trybie_rozliczenia_opakowan_sprzedaz_towaru_niedozwolona"), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
               }
            }

         } catch (FiscalPrinterException e) {
            throw e;
         } catch (ReceiptException e) {
            throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
         }
      }
   }

   /**
    * Converts the list and checks it. Every failure, a check failure included, is rethrown as a
    * new FiscalPrinterException with OPERATION_NOT_POSSIBLE and the original message, so the
    * original device error code is not kept.
    */
   private void checkItemsOnPrinterList(ReceiptItemList list, FiscalPrinter printer, boolean secondary) throws FiscalPrinterException {
      try {
         this.checkItemsOnPrinter(this.toItemArray(list), printer, secondary);
      } catch (Exception e) {
         throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
      }
   }

   /**
    * Prints one whole receipt in sales mode: converts and maybe merges the items, opens the
    * receipt, prints each item, then closes it and stores the result in receipt. It returns the
    * handle, or null when zeroValueSkip is on and every line is zero, in which case nothing is
    * opened and callers set no result for that printer.
    */
   private ReceiptHandle printReceiptFromItems(ReceiptItemList list, FiscalPrinter printer, String customerCard, int transactionNumber, boolean hasLoyalty, int points, int totalPoints, ReceiptEnvironment callback, String customerName, int pointsIncome, int pointsOutcome, String orderNumber) throws FiscalPrinterException {
      // Tracks how far printing got, so a device error can be reported as failing at the start, on
      // an item or at the end of the receipt.
      PrintStage stage = PrintStage.RECEIPT_START;

      try {
         ReceiptItem[] items = this.toItemArray(list);
         if (this.mergeSameItems) {
            items = this.mergeItems(items);
         }

         // The receipt opens as a packaging receipt when its first line is packaging; with
         // zeroValueSkip the first non-zero line decides instead, since zero lines are not
         // printed.
         boolean packaging = false;
         if (items.length > 0) {
            ReceiptItem first = items[0];

            try {
               if (false) throw (ReceiptException) null;
               if (first.getProduct().isPackaging()) {
                  packaging = true;
               }
            } catch (ReceiptException e) {
               ;
            }
         }

         boolean hasValue = true;
         if (this.zeroValueSkip) {
            hasValue = false;

            for(int i = 0; i < items.length; ++i) {
               ReceiptItem item = items[i];
               if (!item.getValue().isZero()) {
                  hasValue = true;

                  try {
                     if (false) throw (ReceiptException) null;
                     if (item.getProduct().isPackaging()) {
                        packaging = true;
                     } else {
                        packaging = false;
                     }
                  } catch (ReceiptException e) {
                     ;
                  }
                  break;
               }
            }
         }

         if (!hasValue) {
            return null;
         } else {
            ReceiptHandle handle = this.openReceipt(printer, callback, packaging);
            stage = PrintStage.RECEIPT_ITEM;

            for(int i = 0; i < items.length; ++i) {
               // Items go through printItem with immediate false, so under showVat the price and
               // discount are printed separately, and hidden or zero lines are skipped there.
               this.printItem(handle, printer, items[i], false);
            }

            stage = PrintStage.RECEIPT_END;
            this.receipt = this.createReceiptPrint(handle, list, printer, customerCard, (new Integer(transactionNumber)).toString(), hasLoyalty, points, totalPoints, customerName, pointsIncome, pointsOutcome, orderNumber);
            return handle;
         }
      } catch (FiscalPrinterException e) {
         // The device error is rebuilt with the current stage while its code, text and details are
         // kept.
         ErrorDetails error = e.getError();
         throw new FiscalPrinterException(e.getMessage(), PrinterObjects.createError(error.getCode(), error.getMessageText(), error.getDetails(), stage), e);
      } catch (Exception e) {
         throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
      }
   }

   /**
    * Opens a receipt on the given printer with the current cashier, the register number and the
    * session's next receipt number, applying the demo limit first. The session is null until
    * setCashier has run, so a receipt cannot open before that.
    */
   private ReceiptHandle openReceipt(FiscalPrinter printer, ReceiptEnvironment callback, boolean packaging) throws FiscalPrinterException {
      if (this.demoReceiptLimit > 0) {
         // The count is checked before it is raised. With a limit of 5, calls run while the count
         // is 0 to 4, so the fifth open succeeds and the sixth is refused.
         if (this.printedReceiptCount >= this.demoReceiptLimit) {
            throw new FiscalPrinterException(Messages.getBundle().getString("TReceiptFiscalPrintManager.Przekroczony_limit_ilosci_wydrukowanych_paragonow_dla_wersji_DEMO"));
         }

         ++this.printedReceiptCount;
      }

      try {
         Integer receiptNumber = new Integer(this.session.getReceiptNumber());
         // The callback is null when receipt callbacks are off in AppState; the last argument is
         // passed as an empty string.
         return printer.openReceipt(PrinterObjects.createCashier(this.cashierName, this.cashierCode, this.cashierId, this.cashierTitle, this.cashierSurname), (new Integer(this.registerNumber)).toString(), receiptNumber.toString(), packaging, callback, "");
      } catch (FiscalPrinterException e) {
         throw e;
      }
   }

   /**
    * Closes the receipt with the list's total, its whole-receipt discount, the payments and the
    * extra fields, and returns what the printer reports.
    */
   private PrintedReceipt createReceiptPrint(ReceiptHandle handle, ReceiptItemList list, FiscalPrinter printer, String customerCard, String transactionNumber, boolean hasLoyalty, int points, int totalPoints, String customerName, int pointsIncome, int pointsOutcome, String orderNumber) throws FiscalPrinterException {
      try {
         if (false) throw (ReceiptException) null;
         // The close time is stored before the close call so buildReceiptResult can attach it; it
         // stays stored even if the close then fails, until resetState.
         this.receiptsByKey.put(handle.toString(), DateTimeValue.now());
         return printer.closeReceipt(handle, list.getTotal(), new PrintDiscountAdapter(this, list.getDiscount(), ""), this.toPayments(list.getPayments()), this.buildReceiptFields(customerCard, transactionNumber, hasLoyalty, points, totalPoints, list.getNip(), customerName, pointsIncome, pointsOutcome, list.getMarketingTexts(), orderNumber));
      } catch (FiscalPrinterException e) {
         throw e;
      } catch (ReceiptException e) {
         throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
      }
   }

   /**
    * Prints one sale line. Zero-value lines under zeroValueSkip, unprinted gastro sets and hidden
    * items are skipped; packaging with a zero deposit price goes to printPackaging; returns use a
    * negated quantity. The immediate flag is true in item-by-item mode: unless showVat is on, such
    * a line is printed at its discounted price with no separate discount. A device error is
    * rethrown with the item's name added to the message.
    */
   private void printItem(ReceiptHandle handle, FiscalPrinter printer, ReceiptItem item, boolean immediate) throws FiscalPrinterException {
      if (!this.zeroValueSkip || !item.getValue().isZero()) {
         try {
            try {
               if (item.getProduct().getKind() == ProductKind2.GASTROSET) {
                  if (!item.getProduct().getGastroSet().isPrinted()) {
                     return;
                  }
               } else if (item.isHidden()) {
                  return;
               }

               String discountName = item.getDiscountName();
               INumber quantity;
               String name;
               // Packaging whose packaging data has a zero price is sent as a packaging line at
               // the item's unit price, with the item's own discount.
               if (item.getProduct().isPackaging() && item.getProduct().getPackagingData().getPrice().isZero()) {
                  quantity = item.getQuantity();
                  if (item.isReturn()) {
                     quantity = quantity.negate();
                  }

                  name = item.getProduct().getName();
                  switch(this.discountMode) {
                  case AFTER:
                     name = name + " " + item.getExtraText();
                     break;
                  case BEFORE:
                     name = item.getExtraText() + " " + name;
                     break;
                  default:
                     break;
                  }

                  printer.printPackaging(handle, name, quantity, item.getUnitPrice(), new PrintDiscountAdapter(this, item.getDiscount(), discountName));
               } else {
                  quantity = item.getQuantity();
                  if (item.isReturn()) {
                     quantity = quantity.negate();
                  }

                  name = item.getProduct().getName();
                  switch(this.discountMode) {
                  case AFTER:
                     name = name + " " + item.getExtraText();
                     break;
                  case BEFORE:
                     name = item.getExtraText() + " " + name;
                     break;
                  default:
                     break;
                  }

                  INumber price = item.getPrice();
                  ValueDefinition discount = item.getTotalDiscount();
                  // Example: price 10.00 with 1.00 off prints as 9.00 with no discount when
                  // immediate and showVat is off.
                  if (immediate && !this.showVatFlag) {
                     price = item.getPriceAfterDiscount();
                     discount = ValueFactory.create(ValueType.NONE, TNumbersFactory.ZERO);
                  }

                  // a markup is printed as a raised unit price instead of a negative discount
                  if (!this.allowNegativeFlag && item.getDiscountValue().isNegative()) {
                     // Example: quantity 2 and value 12.00 after a markup gives a unit price of
                     // 6.00, rounded to two places, with the discount dropped.
                     price = item.getValue().divideStd(quantity, 2);
                     discount = ValueFactory.create(ValueType.NONE, TNumbersFactory.ZERO);
                  }

                  // The extended call sends more item data: the discount value, external code,
                  // category name, PLU and index.
                  if (printer instanceof FiscaltrustPrinter) {
                     ((FiscaltrustPrinter)printer).printItemExtended(handle, name, item.getProduct().getTaxRate().getSymbol(), new TaxRateAdapter(this, item.getTaxRate()), quantity, price, new PrintDiscountAdapter(this, discount, discountName), item.getProduct().getUnit(), item.getExtraText(), immediate, item.getDiscountValue(), item.getExternalCode(), item.getProduct().getCategory().getName(), item.getProduct().getPlu(), item.getProduct().getIndex());
                  } else {
                     printer.printItem(handle, name, item.getProduct().getTaxRate().getSymbol(), new TaxRateAdapter(this, item.getTaxRate()), quantity, price, new PrintDiscountAdapter(this, discount, discountName), item.getProduct().getUnit(), item.getExtraText(), immediate);
                  }
               }
            } catch (FiscalPrinterException e) {
               throw new FiscalPrinterException(Messages.getBundle().getString("TReceiptFiscalPrintManager.Blad_wydruku_towaru") + item.getProduct().getName(), e.getError(), e);
            }
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (ReceiptException e) {
            throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
         }

      }
   }

   /**
    * Voids a line printed earlier in item-by-item mode, used when an item is removed. It mirrors
    * printItem with immediate true: without showVat the discounted price with no discount, and the
    * markup rule, so the void matches the line as printed. It has no zero-value, gastro set or
    * hidden checks.
    */
   private void printItemSimple(ReceiptHandle handle, FiscalPrinter printer, ReceiptItem item) throws FiscalPrinterException {
      try {
         try {
            INumber quantity;
            String name;
            if (item.getProduct().isPackaging() && item.getProduct().getPackagingData().getPrice().isZero()) {
               quantity = item.getQuantity();
               if (item.isReturn()) {
                  quantity = quantity.negate();
               }

               name = item.getProduct().getName();
               switch(this.discountMode) {
               case AFTER:
                  name = name + " " + item.getExtraText();
                  break;
               case BEFORE:
                  name = item.getExtraText() + " " + name;
                  break;
               default:
                  break;
               }

               // Zero-price packaging is voided through its own call, with the unit price and no
               // discount.
               printer.voidPackaging(handle, name, quantity, item.getUnitPrice());
            } else {
               name = item.getProduct().getName();
               switch(this.discountMode) {
               case AFTER:
                  name = name + " " + item.getExtraText();
                  break;
               case BEFORE:
                  name = item.getExtraText() + " " + name;
                  break;
               default:
                  break;
               }

               INumber price = item.getPrice();
               ValueDefinition discount = item.getTotalDiscount();
               if (!this.showVatFlag) {
                  price = item.getPriceAfterDiscount();
                  discount = ValueFactory.create(ValueType.NONE, TNumbersFactory.ZERO);
               }

               quantity = item.getQuantity();
               if (item.isReturn()) {
                  quantity = quantity.negate();
               }

               if (!this.allowNegativeFlag && item.getDiscountValue().isNegative()) {
                  price = item.getValue().divideStd(quantity, 2);
                  discount = ValueFactory.create(ValueType.NONE, TNumbersFactory.ZERO);
               }

               // The discount is passed with an empty name, unlike printItem, which passes the
               // item's discount name.
               printer.voidItem(handle, name, item.getProduct().getTaxRate().getSymbol(), new TaxRateAdapter(this, item.getTaxRate()), quantity, price, new PrintDiscountAdapter(this, discount, ""));
            }

         } catch (FiscalPrinterException e) {
            throw new FiscalPrinterException(Messages.getBundle().getString("TReceiptFiscalPrintManager.Blad_wydruku_towaru") + item.getProduct().getName(), e.getError(), e);
         }
      } catch (FiscalPrinterException e) {
         throw e;
      } catch (ReceiptException e) {
         throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
      }
   }

   @Override
   public synchronized int printInvoiceCopy() {
      try {
         if (false) throw (DeviceUnavailableException) null;
         if (!this.printers.getPrimaryFiscalPrinter().getDriver().getName().equals("FiscaltrustPrinter")) {
            return 0;
         } else {
            ((FiscaltrustPrinter)this.printers.getPrimaryFiscalPrinter()).printLastDocument();
            return 1;
         }
      } catch (FiscalPrinterException | DeviceUnavailableException e) {
         return -1;
      }
   }

   @Override
   public synchronized int printInvoiceVat() {
      try {
         if (!this.printers.getPrimaryFiscalPrinter().getDriver().getName().equals("FiscaltrustPrinter")) {
            return 0;
         } else {
            ProgressDialog dialog = ProgressDialogs.getInstance().create("Wydruk faktury VAT", 100, true, false, false, false);
            TemplateData data = TemplateDataFactory.create(true, true, true, new TableReference(pl.com.galnolix.pos72db.DbTables.INVOICES));
            FiscaltrustPrinter printer = (FiscaltrustPrinter)this.printers.getPrimaryFiscalPrinter();
            // The template comes from the ini key GraphicTemplateSize: "A4" and "80mm" pick their
            // own templates, and any other value, empty included, picks the 57mm one.
            String templateSize = AppState.getIniFile().getString("FiscaltrustService", "GraphicTemplateSize", "A4");
            ReportTemplate template;
            if (templateSize.equals("A4")) {
               template = AppState.getTemplates().load("InvoiceVat", data.forSize(TemplateSize.SizeA4));
            } else if (templateSize.equals("80mm")) {
               template = AppState.getTemplates().load("InvoiceVat80", data.forSize(TemplateSize.Size80mm));
            } else {
               template = AppState.getTemplates().load("InvoiceVat57", data.forSize(TemplateSize.Size57mm));
            }

            if (printer.getInvoiceData() == null) {
               return 0;
            } else {
               ExtTypes.getInstance().print(template, printer.getInvoiceData(), false, dialog);
               return 1;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return -1;
      }
   }

   @Override
   public synchronized void printReceipt(SourceReceipt source, LoyaltyRequest loyaltyRequest) throws FiscalPrinterException {
      if (this.salesMode) {
         this.printWithTimeout(source, loyaltyRequest);
      } else {
         this.printSeparately(source, loyaltyRequest);
      }

      this.itemCountsByTransaction.clear();
      this.forcedOpen = false;
   }

   /**
    * Prints both receipts in sales mode. Both lists are checked before anything prints, so a rule
    * failure on either printer prints nothing. The primary prints first with any loyalty data,
    * then the secondary without loyalty data. A print failure cancels both receipts through
    * resetReceipts, sets a failed result for that printer and rethrows; an empty list gets a
    * successful empty result.
    */
   private synchronized void printWithTimeout(SourceReceipt source, LoyaltyRequest loyaltyRequest) throws FiscalPrinterException {
      ReceiptCallbackAdapter callback = null;
      if (AppState.isReceiptCallbackEnabled()) {
         callback = new ReceiptCallbackAdapter(this, source);
      }

      ReceiptItemList primaryList;
      ReceiptItemList secondaryList;
      try {
         primaryList = source.getItems(PrinterTarget.PRIMARY);
         secondaryList = source.getItems(PrinterTarget.SECONDARY);
      } catch (ReceiptException e) {
         throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""), e);
      }

      if (primaryList.getCount() > 0) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            this.checkItemsOnPrinterList(primaryList, this.printers.getPrimaryFiscalPrinter(), false);
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (DeviceUnavailableException e) {
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      }

      if (secondaryList.getCount() > 0) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            this.checkItemsOnPrinterList(secondaryList, this.printers.getSecondaryFiscalPrinter(), true);
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (DeviceUnavailableException e) {
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      }

      // Missing customer data does not stop printing: card and name fall back to empty strings and
      // the transaction number to 0.
      String customerCard;
      try {
         customerCard = source.getCustomerCard();
      } catch (ReceiptException e) {
         customerCard = "";
      }

      int transactionNumber;
      try {
         transactionNumber = source.getTransactionNumber();
      } catch (ReceiptException e) {
         transactionNumber = 0;
      }

      String customerName;
      try {
         customerName = source.getCustomer().getName();
      } catch (Exception e) {
         customerName = "";
      }

      ReceiptHandle handle;
      if (primaryList.getCount() > 0) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            boolean hasLoyalty = false;
            int points = 0;
            int totalPoints = 0;
            int pointsIncome = 0;
            int pointsOutcome = 0;
            // Waits up to timeoutMillis for the loyalty result; a RuleException leaves hasLoyalty
            // false, so the receipt prints without loyalty fields.
            if (loyaltyRequest != null) {
               try {
                  loyaltyRequest.waitForResult(this.timeoutMillis);
                  LoyaltyPoints loyaltyPoints = loyaltyRequest.getResult();
                  points = loyaltyPoints.getPoints().asInt();
                  totalPoints = loyaltyPoints.getTotalPoints().asInt();
                  pointsIncome = loyaltyPoints.getIncome().asInt();
                  pointsOutcome = loyaltyPoints.getOutcome().asInt();
                  hasLoyalty = true;
               } catch (RuleException e) {
                  ;
               }
            }

            handle = this.printReceiptFromItems(primaryList, this.printers.getPrimaryFiscalPrinter(), customerCard, transactionNumber, hasLoyalty, points, totalPoints, callback, customerName, pointsIncome, pointsOutcome, source.getCustomerOrderNumber());
            // A null handle means nothing was printed because every line was zero, so no result is
            // set for the primary printer.
            if (handle != null) {
               source.setPrimaryResult(this.buildReceiptResult(this.printers.getPrimaryFiscalPrinter(), handle));
            }
         } catch (FiscalPrinterException e) {
            this.resetReceipts();
            source.setPrimaryResult(new PrintResult(this, 0, 0, false, null, true, ""));
            throw e;
         } catch (DeviceUnavailableException e) {
            this.resetReceipts();
            source.setPrimaryResult(new PrintResult(this, 0, 0, false, null, true, ""));
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      } else {
         source.setPrimaryResult(new PrintResult(this, 0, 0, true, null, false, ""));
      }

      // By now the primary receipt has printed and its result is set, so a secondary failure
      // leaves that result in place.
      if (secondaryList.getCount() > 0) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            handle = this.printReceiptFromItems(secondaryList, this.printers.getSecondaryFiscalPrinter(), customerCard, transactionNumber, false, 0, 0, callback, customerName, 0, 0, source.getCustomerOrderNumber());
            if (handle != null) {
               source.setSecondaryResult(this.buildReceiptResult(this.printers.getSecondaryFiscalPrinter(), handle));
            }
         } catch (FiscalPrinterException e) {
            this.resetReceipts();
            source.setSecondaryResult(new PrintResult(this, 0, 0, false, null, true, ""));
            throw e;
         } catch (DeviceUnavailableException e) {
            this.resetReceipts();
            source.setSecondaryResult(new PrintResult(this, 0, 0, false, null, true, ""));
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      } else {
         source.setSecondaryResult(new PrintResult(this, 0, 0, true, null, false, ""));
      }

      // Clears item lists, handles and close times after both printers are done; the results were
      // already handed to the source.
      this.resetState();
   }

   /**
    * Closes the receipts opened item by item, primary first, through printReceiptBody. A failure
    * on a printer sets a failed result for it and rethrows, so the secondary is not tried after a
    * primary failure.
    */
   private synchronized void printSeparately(SourceReceipt source, LoyaltyRequest loyaltyRequest) throws FiscalPrinterException {
      try {
         if (false) throw (DeviceUnavailableException) null;
         this.printReceiptBody(source, loyaltyRequest, this.printers.getPrimaryFiscalPrinter(), false);
      } catch (FiscalPrinterException e) {
         source.setPrimaryResult(new PrintResult(this, 0, 0, false, null, false, ""));
         throw e;
      } catch (DeviceUnavailableException e) {
         source.setPrimaryResult(new PrintResult(this, 0, 0, false, null, false, ""));
         throw new FiscalPrinterException(e.getMessage(), e);
      }

      // As in sales mode, a secondary printer with nothing printed on it is not asked for, so a
      // register without a secondary printer can close its receipts.
      if (this.secondaryItems.isEmpty() && this.secondaryReceipt == null) {
         source.setSecondaryResult(new PrintResult(this, 0, 0, true, null, false, ""));
      } else try {
         if (false) throw (DeviceUnavailableException) null;
         this.printReceiptBody(source, loyaltyRequest, this.printers.getSecondaryFiscalPrinter(), true);
      } catch (FiscalPrinterException e) {
         source.setSecondaryResult(new PrintResult(this, 0, 0, false, null, false, ""));
         throw e;
      } catch (DeviceUnavailableException e) {
         source.setSecondaryResult(new PrintResult(this, 0, 0, false, null, false, ""));
         throw new FiscalPrinterException(e.getMessage(), e);
      }

      this.resetState();
   }

   /**
    * Builds discount lines for the printed items whose value has since changed in the final list.
    * Example: printed at 10.00 and now 8.50 gives a line of 1.50; a higher current value gives a
    * negative one. Printed items no longer in the list are skipped. Once the line limit is
    * reached, differences are summed per tax group into one line each, appended at the end in the
    * map's order.
    */
   private ArrayList buildDiscountLines(boolean secondary, ReceiptItemList list, FiscalPrinter printer) {
      ArrayList printedItems = this.primaryItems;
      if (secondary) {
         printedItems = this.secondaryItems;
      }

      int itemCount = list.getCount();
      ArrayList lines = new ArrayList();
      HashMap remainingByGroup = new HashMap();
      // Without reserved lines every line up to the printer maximum may be printed on its own;
      // with them, example: maximum 100, 20 items and 7 reserved leave 73 separate lines.
      int maxLines = printer.getMaxItemCount();
      if (printer.reservesExtraLines()) {
         maxLines = printer.getMaxItemCount() - itemCount - this.reservedLineCount;
      }

      for(int i = 0; i < printedItems.size(); ++i) {
         ReceiptItem printed = (ReceiptItem)printedItems.get(i);

         try {
            ReceiptItem current = list.find(printed.getKey());
            // The printer holds each item at its discounted value: with its discount under showVat,
            // at its discounted price without showVat, or at its raised value for a markup (see
            // printItem). The difference is therefore taken against that value.
            INumber printedValue = printed.getValue();

            INumber currentValue = current.getValue();
            if (printedValue.compareTo(currentValue) != 0) {
               if (lines.size() < maxLines) {
                  lines.add(PrinterObjects.createDiscountLine(printed.getName(), "", printedValue.subtract(currentValue), new TaxRateAdapter(this, printed.getTaxRate())));
               } else {
                  // lines over the printer limit are summed up per tax group
                  String group = printed.getTaxRate().getGroup().getSymbol();
                  PrintDiscountLine previous = (PrintDiscountLine)remainingByGroup.get(group);
                  PrintDiscountLine line;
                  if (previous == null) {
                     line = PrinterObjects.createDiscountLine("", "Pozostały rabat", printedValue.subtract(currentValue), new TaxRateAdapter(this, printed.getTaxRate()));
                  } else {
                     line = PrinterObjects.createDiscountLine(previous.getName(), previous.getDescription(), previous.getValue().add(printedValue.subtract(currentValue)), previous.getTaxRate());
                  }

                  remainingByGroup.put(group, line);
               }
            }
         } catch (ItemNotFoundException e) {
            ;
         }
      }

      for (String group : (Set<String>)remainingByGroup.keySet()) {
         lines.add((PrintDiscountLine)remainingByGroup.get(group));
      }

      return lines;
   }

   /**
    * Closes the receipt open on one printer in item-by-item mode. With no printed items it cancels
    * any open receipt, ignoring errors, and reports an empty success. With items and an open
    * receipt it prints any discount lines, closes and reports the result. With items but no
    * receipt, as when every line was zero under zeroValueSkip, neither branch runs and no result
    * is set.
    */
   private synchronized void printReceiptBody(SourceReceipt source, LoyaltyRequest loyaltyRequest, FiscalPrinter printer, boolean secondary) throws FiscalPrinterException {
      ArrayList items = this.primaryItems;
      ReceiptHandle handle = this.primaryReceipt;
      if (secondary) {
         items = this.secondaryItems;
         handle = this.secondaryReceipt;
      }

      if (items.size() == 0) {
         if (handle != null) {
            try {
               if (false) throw (FiscalPrinterException) null;
               printer.cancelReceipt();
            } catch (FiscalPrinterException e) {
               ;
            }
         }

         if (!secondary) {
            source.setPrimaryResult(new PrintResult(this, 0, 0, true, null, false, ""));
         } else {
            source.setSecondaryResult(new PrintResult(this, 0, 0, true, null, false, ""));
         }

      } else if (handle != null) {
         String customerCard;
         try {
            customerCard = source.getCustomerCard();
         } catch (ReceiptException e) {
            customerCard = "";
         }

         int transactionNumber;
         try {
            transactionNumber = source.getTransactionNumber();
         } catch (ReceiptException e) {
            transactionNumber = 0;
         }

         String customerName;
         try {
            customerName = source.getCustomer().getName();
         } catch (Exception e) {
            customerName = "";
         }

         try {
            // The final list for this printer is read from the source, so discount lines compare
            // what was printed with what the receipt holds now.
            ReceiptItemList list = source.getItems(secondary ? PrinterTarget.SECONDARY : PrinterTarget.PRIMARY);
            boolean hasLoyalty = false;
            int points = 0;
            int totalPoints = 0;
            int pointsIncome = 0;
            int pointsOutcome = 0;
            if (loyaltyRequest != null) {
               try {
                  loyaltyRequest.waitForResult(this.timeoutMillis);
                  LoyaltyPoints loyaltyPoints = loyaltyRequest.getResult();
                  points = loyaltyPoints.getPoints().asInt();
                  totalPoints = loyaltyPoints.getTotalPoints().asInt();
                  pointsIncome = loyaltyPoints.getIncome().asInt();
                  pointsOutcome = loyaltyPoints.getOutcome().asInt();
                  hasLoyalty = true;
               } catch (RuleException e) {
                  ;
               }
            }

            try {
               // Discount lines are only sent to printers that report discount support; others
               // close with no correction lines.
               if (printer.supportsDiscounts()) {
                  ArrayList lines = this.buildDiscountLines(secondary, list, printer);
                  if (lines.size() > 0) {
                     PrintDiscountLine[] discountLines = new PrintDiscountLine[lines.size()];

                     for(int i = 0; i < lines.size(); ++i) {
                        discountLines[i] = (PrintDiscountLine)lines.get(i);
                     }

                     printer.printDiscounts(handle, discountLines, true, true);
                  }
               }

               this.receipt = this.createReceiptPrint(handle, list, printer, customerCard, (new Integer(transactionNumber)).toString(), hasLoyalty, points, totalPoints, customerName, pointsIncome, pointsOutcome, source.getCustomerOrderNumber());
            } catch (FiscalPrinterException e) {
               // A failure while printing discounts or closing cancels both printers and moves to
               // sales mode for this transaction before rethrowing.
               this.resetCounters(Integer.valueOf(transactionNumber));
               throw e;
            }

            if (!secondary) {
               source.setPrimaryResult(this.buildReceiptResult(printer, handle));
            } else {
               source.setSecondaryResult(this.buildReceiptResult(printer, handle));
            }

         } catch (ReceiptException e) {
            throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""), e);
         }
      }
   }

   /**
    * Builds the success result from readout kind 9: receipt number, document number plus one (41
    * gives 42) and unique number, with the close time stored for this handle. In training mode
    * both numbers are 0. A failed read is logged and still gives a success result with zero
    * numbers.
    */
   private PrintResult buildReceiptResult(FiscalPrinter printer, ReceiptHandle handle) {
      String uniqueNumber = "";
      int receiptNumber;
      int documentNumber;

      try {
         PrinterReadout readout = printer.readInfo(9);
         receiptNumber = readout.getReceiptNumber();
         documentNumber = readout.getDocumentNumber();
         uniqueNumber = readout.getUniqueNumber();
         if (readout.getMode() == DeviceMode.TRAINING) {
            return new PrintResult(this, 0, 0, true, (DocumentUpdate)this.receiptsByKey.get(handle.toString()), true, "");
         }
      } catch (FiscalPrinterException e) {
         AppState.getLogger().log(Level.WARNING, Messages.getBundle().getString("TReceiptFiscalPrintManager.Blad_odczytu_numeru_paragonu_z_drukarki"));
         receiptNumber = 0;
         documentNumber = 0;
      }

      return new PrintResult(this, receiptNumber, documentNumber + 1, true, (DocumentUpdate)this.receiptsByKey.get(handle.toString()), true, uniqueNumber);
   }

   @Override
   public synchronized void resetReceipts() {
      try {
         FiscalPrinterException error = null;

         try {
            try {
               if (false) throw (FiscalPrinterException) null;
               if (false) throw (DeviceUnavailableException) null;
               this.printers.getPrimaryFiscalPrinter().cancelReceipt();
            } catch (FiscalPrinterException e) {
               error = e;
            } catch (DeviceUnavailableException e) {
               ;
            }

            try {
               if (false) throw (FiscalPrinterException) null;
               if (false) throw (DeviceUnavailableException) null;
               this.printers.getSecondaryFiscalPrinter().cancelReceipt();
            } catch (FiscalPrinterException e) {
               error = e;
            } catch (DeviceUnavailableException e) {
               ;
            }
         } finally {
            this.resetState();
         }

         if (error != null) {
            throw error;
         }
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   @Override
   public synchronized void cancelReceipt() {
      this.resetCounters(Integer.valueOf(0));
      this.forcedOpen = true;
   }

   /**
    * Does nothing in sales mode. Otherwise it cancels both receipts, ignoring errors, switches to
    * sales mode, records the transaction so updateItems keeps it in sales mode, and clears the
    * tracked items and handles.
    */
   private synchronized void resetCounters(Integer transactionNumber) {
      if (!this.salesMode) {
         try {
            if (false) throw (FiscalPrinterException) null;
            if (false) throw (DeviceUnavailableException) null;
            this.printers.getPrimaryFiscalPrinter().cancelReceipt();
         } catch (FiscalPrinterException | DeviceUnavailableException e) {
            ;
         }

         try {
            if (false) throw (FiscalPrinterException) null;
            if (false) throw (DeviceUnavailableException) null;
            this.printers.getSecondaryFiscalPrinter().cancelReceipt();
         } catch (FiscalPrinterException | DeviceUnavailableException e) {
            ;
         }

         this.salesMode = true;
         this.itemCountsByTransaction.put(transactionNumber, new Boolean(true));
         this.resetState();
      }

   }

   @Override
   public void setCashier(Cashier cashier, ReceiptNumberProvider session) {
      this.setCashierInfo(cashier.getName(), cashier.getCode(), cashier.getId(), cashier.getSurname(), cashier.getTitle());
      this.session = session;
   }

   @Override
   public void setCashierInfo(String cashierName, String cashierCode, String cashierId, String cashierSurname, String cashierTitle) {
      this.cashierName = cashierName;
      this.cashierCode = cashierCode;
      this.cashierId = cashierId;
      this.cashierSurname = cashierSurname;
      this.cashierTitle = cashierTitle;
   }

   @Override
   public boolean containsItem(PrintItemFilter filter) {
      if (this.salesMode) {
         return false;
      } else {
         for(int i = 0; i < this.primaryItems.size(); ++i) {
            if (filter.accept(((ReceiptItem)this.primaryItems.get(i)).getKey())) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public DiscountPrintMode getDiscountMode(boolean secondary) {
      try {
         if (false) throw (DeviceUnavailableException) null;
         if (secondary) {
            return this.printers.getSecondaryFiscalPrinter().getDiscountMode();
         }

         return this.printers.getPrimaryFiscalPrinter().getDiscountMode();
      } catch (DeviceUnavailableException e) {
         return DiscountPrintMode.DISCOUNT_IN_PRICE;
      }
   }

   /**
    * Picks the items meant for one printer, the single item first and then the array in order, by
    * the product's secondary-printer flag. The array may be null. Example: item A (primary) and
    * array [B (secondary), C (primary)] give [A, C] for the primary and [B] for the secondary.
    */
   private ReceiptItem[] splitItems(ReceiptItem item, ReceiptItem[] items, boolean primary) throws FiscalPrinterException {
      int position = 0;
      ArrayList selected = new ArrayList();

      try {
         if (false) throw (ReceiptException) null;
         if (primary) {
            if (!item.getProduct().isSecondaryPrinter()) {
               selected.add(position++, item);
            }

            if (items != null) {
               for(int i = 0; i < items.length; ++i) {
                  if (!items[i].getProduct().isSecondaryPrinter()) {
                     selected.add(position++, items[i]);
                  }
               }
            }
         } else {
            if (item.getProduct().isSecondaryPrinter()) {
               selected.add(position++, item);
            }

            if (items != null) {
               for(int i = 0; i < items.length; ++i) {
                  if (items[i].getProduct().isSecondaryPrinter()) {
                     selected.add(position++, items[i]);
                  }
               }
            }
         }

         ReceiptItem[] result = new ReceiptItem[selected.size()];

         for(int i = 0; i < selected.size(); ++i) {
            result[i] = (ReceiptItem)selected.get(i);
         }

         return result;
      } catch (ReceiptException e) {
         throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
      }
   }

   @Override
   public void updateItems(SourceReceipt source, ReceiptItem item, ReceiptItem[] items) throws FiscalPrinterException {
      boolean switchedToSales = false;

      try {
         Integer transactionNumber = new Integer(source.getTransactionNumber());
         // Any failure reading the transaction number or the map, a cast included, is ignored and
         // leaves the transaction treated as not switched.
         if (this.itemCountsByTransaction.get(transactionNumber) != null) {
            switchedToSales = (Boolean)this.itemCountsByTransaction.get(transactionNumber);
         }
      } catch (Throwable e) {
         ;
      }

      // Example: with a default of item-by-item, transaction 12 recorded by resetCounters stays in
      // sales mode, while a call for transaction 13 finds nothing and goes back to item-by-item.
      if (this.salesMode != this.defaultSalesMode && !switchedToSales) {
         this.salesMode = this.defaultSalesMode;
      }

      if (this.forcedOpen) {
         this.salesMode = true;
      }

      ReceiptItem[] primaryNew = this.splitItems(item, items, true);
      ReceiptItem[] secondaryNew = this.splitItems(item, items, false);
      if (this.salesMode) {
         this.printItemLists(source, primaryNew, secondaryNew);
      } else {
         this.printItemArrays(source, primaryNew, secondaryNew);
      }

   }

   /**
    * Sales-mode check for new items: each printer's current list plus its new items must pass
    * checkItemsOnPrinter. Nothing is printed; a printer is checked only when it has existing or
    * new items.
    */
   private void printItemLists(SourceReceipt source, ReceiptItem[] primaryNew, ReceiptItem[] secondaryNew) throws FiscalPrinterException {
      ReceiptItemList primaryList;
      ReceiptItemList secondaryList;
      try {
         primaryList = source.getItems(PrinterTarget.PRIMARY);
         secondaryList = source.getItems(PrinterTarget.SECONDARY);
      } catch (ReceiptException e) {
         throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""), e);
      }

      if (primaryList.getCount() > 0 || primaryNew.length > 0) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            int position = 0;
            ReceiptItem[] allItems = new ReceiptItem[primaryList.getCount() + primaryNew.length];

            for(int i = 0; i < primaryList.getCount(); ++i) {
               allItems[position++] = primaryList.get(i);
            }

            for(int i = 0; i < primaryNew.length; ++i) {
               allItems[position++] = primaryNew[i];
            }

            this.checkItemsOnPrinter(allItems, this.printers.getPrimaryFiscalPrinter(), false);
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (ItemNotFoundException e) {
            throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
         } catch (DeviceUnavailableException e) {
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      }

      if (secondaryList.getCount() > 0 || secondaryNew.length > 0) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            int position = 0;
            ReceiptItem[] allItems = new ReceiptItem[secondaryList.getCount() + secondaryNew.length];

            for(int i = 0; i < secondaryList.getCount(); ++i) {
               allItems[position++] = secondaryList.get(i);
            }

            for(int i = 0; i < secondaryNew.length; ++i) {
               allItems[position++] = secondaryNew[i];
            }

            this.checkItemsOnPrinter(allItems, this.printers.getSecondaryFiscalPrinter(), true);
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (ItemNotFoundException e) {
            throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
         } catch (DeviceUnavailableException e) {
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      }

   }

   /**
    * Item-by-item printing of new items, primary then secondary. For each printer it checks the
    * printed items plus the new ones, opens a receipt if none is open, prints each new item with
    * immediate true, and only after that records copies of them. A print failure or an unavailable
    * device during printing cancels both receipts through resetCounters and rethrows.
    */
   private void printItemArrays(SourceReceipt source, ReceiptItem[] primaryNew, ReceiptItem[] secondaryNew) throws FiscalPrinterException {
      if (primaryNew.length > 0) {
         ReceiptCallbackAdapter callback = null;
         if (AppState.isReceiptCallbackEnabled()) {
            callback = new ReceiptCallbackAdapter(this, source);
         }

         try {
            if (false) throw (DeviceUnavailableException) null;
            // The packaging mode is taken from the first new item only while no receipt is open,
            // so the check below judges a new receipt by its first line.
            if (this.primaryReceipt == null) {
               try {
                  if (false) throw (ReceiptException) null;
                  if (primaryNew[0].getProduct().isPackaging()) {
                     this.primaryFlag = true;
                  } else {
                     this.primaryFlag = false;
                  }
               } catch (ReceiptException e) {
                  this.primaryFlag = false;
               }
            }

            int position = 0;
            ReceiptItem[] allItems = new ReceiptItem[this.primaryItems.size() + primaryNew.length];

            for(int i = 0; i < this.primaryItems.size(); ++i) {
               allItems[position++] = (ReceiptItem)this.primaryItems.get(i);
            }

            for(int i = 0; i < primaryNew.length; ++i) {
               allItems[position++] = primaryNew[i];
            }

            // A failed check is rethrown without cancelling, so the receipt already open stays as
            // it was.
            this.checkItemsOnPrinter(allItems, this.printers.getPrimaryFiscalPrinter(), false);
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (DeviceUnavailableException e) {
            throw new FiscalPrinterException(e.getMessage(), e);
         }

         try {
            if (false) throw (DeviceUnavailableException) null;
            if (this.primaryReceipt == null) {
               boolean packaging = false;
               if (primaryNew.length > 0) {
                  try {
                     if (false) throw (ReceiptException) null;
                     if (primaryNew[0].getProduct().isPackaging()) {
                        packaging = true;
                     }
                  } catch (ReceiptException e) {
                     ;
                  }
               }

               // With zeroValueSkip the first non-zero line decides the packaging mode, and when
               // every new line is zero no receipt is opened.
               boolean hasValue = true;
               if (this.zeroValueSkip) {
                  hasValue = false;

                  for(int i = 0; i < primaryNew.length; ++i) {
                     if (!primaryNew[i].getValue().isZero()) {
                        hasValue = true;

                        try {
                           if (false) throw (ReceiptException) null;
                           if (primaryNew[i].getProduct().isPackaging()) {
                              packaging = true;
                           } else {
                              packaging = false;
                           }
                        } catch (ReceiptException e) {
                           ;
                        }

                        this.primaryFlag = packaging;
                        break;
                     }
                  }
               }

               if (hasValue) {
                  // The printed list is emptied before a new receipt opens, so it only ever holds
                  // items of the current receipt.
                  this.primaryItems.clear();
                  this.primaryReceipt = this.openReceipt(this.printers.getPrimaryFiscalPrinter(), callback, packaging);

                  for(int i = 0; i < primaryNew.length; ++i) {
                     this.printItem(this.primaryReceipt, this.printers.getPrimaryFiscalPrinter(), primaryNew[i], true);
                  }
               }
            } else {
               for(int i = 0; i < primaryNew.length; ++i) {
                  this.printItem(this.primaryReceipt, this.printers.getPrimaryFiscalPrinter(), primaryNew[i], true);
               }
            }
         } catch (FiscalPrinterException e) {
            int transactionNumber = 0;

            try {
               transactionNumber = source.getTransactionNumber();
            } catch (ReceiptException ex) {
               ;
            }

            this.resetCounters(Integer.valueOf(transactionNumber));
            throw e;
         } catch (DeviceUnavailableException e) {
            int transactionNumber = 0;

            try {
               transactionNumber = source.getTransactionNumber();
            } catch (ReceiptException ex) {
               ;
            }

            this.resetCounters(Integer.valueOf(transactionNumber));
            throw new FiscalPrinterException(e.getMessage(), e);
         }

         // Copies are recorded even when no receipt was opened because all lines were zero, so the
         // list holds every item the receipt is meant to include.
         for(int i = 0; i < primaryNew.length; ++i) {
            this.primaryItems.add(this.primaryItems.size(), (ReceiptItem)primaryNew[i].copy(true));
         }
      }

      // The secondary printer follows the same steps; here an unavailable device during the check
      // also cancels both receipts before rethrowing.
      if (secondaryNew.length > 0) {
         ReceiptCallbackAdapter callback = null;
         if (AppState.isReceiptCallbackEnabled()) {
            callback = new ReceiptCallbackAdapter(this, source);
         }

         try {
            if (false) throw (DeviceUnavailableException) null;
            if (this.secondaryReceipt == null) {
               try {
                  if (false) throw (ReceiptException) null;
                  if (secondaryNew[0].getProduct().isPackaging()) {
                     this.secondaryFlag = true;
                  } else {
                     this.secondaryFlag = false;
                  }
               } catch (ReceiptException e) {
                  this.secondaryFlag = false;
               }
            }

            int position = 0;
            ReceiptItem[] allItems = new ReceiptItem[this.secondaryItems.size() + secondaryNew.length];

            for(int i = 0; i < this.secondaryItems.size(); ++i) {
               allItems[position++] = (ReceiptItem)this.secondaryItems.get(i);
            }

            for(int i = 0; i < secondaryNew.length; ++i) {
               allItems[position++] = secondaryNew[i];
            }

            this.checkItemsOnPrinter(allItems, this.printers.getSecondaryFiscalPrinter(), true);
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (DeviceUnavailableException e) {
            int transactionNumber = 0;

            try {
               transactionNumber = source.getTransactionNumber();
            } catch (ReceiptException ex) {
               ;
            }

            this.resetCounters(Integer.valueOf(transactionNumber));
            throw new FiscalPrinterException(e.getMessage(), e);
         }

         try {
            if (false) throw (DeviceUnavailableException) null;
            if (this.secondaryReceipt == null) {
               boolean packaging = false;
               if (secondaryNew.length > 0) {
                  try {
                     if (false) throw (ReceiptException) null;
                     if (secondaryNew[0].getProduct().isPackaging()) {
                        packaging = true;
                     }
                  } catch (ReceiptException e) {
                     ;
                  }
               }

               boolean hasValue = true;
               if (this.zeroValueSkip) {
                  hasValue = false;

                  for(int i = 0; i < secondaryNew.length; ++i) {
                     if (!secondaryNew[i].getValue().isZero()) {
                        hasValue = true;

                        try {
                           if (false) throw (ReceiptException) null;
                           if (secondaryNew[i].getProduct().isPackaging()) {
                              packaging = true;
                           } else {
                              packaging = false;
                           }
                        } catch (ReceiptException e) {
                           ;
                        }

                        this.secondaryFlag = packaging;
                        break;
                     }
                  }
               }

               if (hasValue) {
                  this.secondaryItems.clear();
                  this.secondaryReceipt = this.openReceipt(this.printers.getSecondaryFiscalPrinter(), callback, packaging);

                  for(int i = 0; i < secondaryNew.length; ++i) {
                     this.printItem(this.secondaryReceipt, this.printers.getSecondaryFiscalPrinter(), secondaryNew[i], true);
                  }
               }
            } else {
               for(int i = 0; i < secondaryNew.length; ++i) {
                  this.printItem(this.secondaryReceipt, this.printers.getSecondaryFiscalPrinter(), secondaryNew[i], true);
               }
            }
         } catch (FiscalPrinterException e) {
            int transactionNumber = 0;

            try {
               transactionNumber = source.getTransactionNumber();
            } catch (ReceiptException ex) {
               ;
            }

            this.resetCounters(Integer.valueOf(transactionNumber));
            throw e;
         } catch (DeviceUnavailableException e) {
            int transactionNumber = 0;

            try {
               transactionNumber = source.getTransactionNumber();
            } catch (ReceiptException ex) {
               ;
            }

            this.resetCounters(Integer.valueOf(transactionNumber));
            throw new FiscalPrinterException(e.getMessage(), e);
         }

         for(int i = 0; i < secondaryNew.length; ++i) {
            this.secondaryItems.add(this.secondaryItems.size(), (ReceiptItem)secondaryNew[i].copy(true));
         }
      }

   }

   @Override
   public void removeItems(SourceReceipt source, ReceiptItem[] items) throws FiscalPrinterException {
      if (this.salesMode) {
         this.dispatchItemsReceipt(source, items);
      } else {
         this.dispatchItemsSeparately(source, items);
      }

   }

   /**
    * Splits the removed items by printer, then checks each printer's current list minus the items
    * whose keys match a removed one. Example: a list of 5 with 2 removed is checked as the 3 left,
    * so removing the only goods line from behind a packaging line is refused.
    */
   private void dispatchItemsReceipt(SourceReceipt source, ReceiptItem[] items) throws FiscalPrinterException {
      ReceiptItem[] primaryRemoved = new ReceiptItem[items.length];
      ReceiptItem[] secondaryRemoved = new ReceiptItem[items.length];
      int primaryCount = 0;
      int secondaryCount = 0;

      try {
         if (false) throw (ReceiptException) null;
         for(int i = 0; i < items.length; ++i) {
            if (items[i].getProduct().isSecondaryPrinter()) {
               secondaryRemoved[secondaryCount++] = items[i];
            } else {
               primaryRemoved[primaryCount++] = items[i];
            }
         }
      } catch (ReceiptException e) {
         throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
      }

      ReceiptItemList primaryList;
      ReceiptItemList secondaryList;
      try {
         primaryList = source.getItems(PrinterTarget.PRIMARY);
         secondaryList = source.getItems(PrinterTarget.SECONDARY);
      } catch (ReceiptException e) {
         throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""), e);
      }

      if (primaryList.getCount() > 0 || primaryCount > 0) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            // The array is sized as the list count minus the removed count, which assumes every
            // removed item is present in the list exactly once.
            ReceiptItem[] remaining = new ReceiptItem[primaryList.getCount() - primaryCount];
            int position = 0;

            for(int i = 0; i < primaryList.getCount(); ++i) {
               ReceiptItem item = primaryList.get(i);
               boolean removed = false;

               for(int j = 0; j < primaryCount; ++j) {
                  if (primaryRemoved[j].getKey().matches(item.getKey())) {
                     removed = true;
                     break;
                  }
               }

               if (!removed) {
                  remaining[position++] = item;
               }
            }

            this.checkItemsOnPrinter(remaining, this.printers.getPrimaryFiscalPrinter(), false);
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (ItemNotFoundException e) {
            throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
         } catch (DeviceUnavailableException e) {
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      }

      if (secondaryList.getCount() > 0 || secondaryCount > 0) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            ReceiptItem[] remaining = new ReceiptItem[secondaryList.getCount() - secondaryCount];
            int position = 0;

            for(int i = 0; i < secondaryList.getCount(); ++i) {
               ReceiptItem item = secondaryList.get(i);
               boolean removed = false;

               for(int j = 0; j < secondaryCount; ++j) {
                  if (secondaryRemoved[j].getKey().matches(item.getKey())) {
                     removed = true;
                     break;
                  }
               }

               if (!removed) {
                  remaining[position++] = item;
               }
            }

            this.checkItemsOnPrinter(remaining, this.printers.getSecondaryFiscalPrinter(), true);
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (ItemNotFoundException e) {
            throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
         } catch (DeviceUnavailableException e) {
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      }

   }

   /**
    * Item-by-item removal: for each printer it checks the printed items left after removal, then
    * voids each removed item on the device and drops it from the printed list. Only the first
    * printed item matching a removed key is voided. A failure while voiding cancels both receipts
    * through resetCounters.
    */
   private void dispatchItemsSeparately(SourceReceipt source, ReceiptItem[] items) throws FiscalPrinterException {
      ReceiptItem[] primaryRemoved = new ReceiptItem[items.length];
      ReceiptItem[] secondaryRemoved = new ReceiptItem[items.length];
      int primaryCount = 0;
      int secondaryCount = 0;

      try {
         if (false) throw (ReceiptException) null;
         for(int i = 0; i < items.length; ++i) {
            if (items[i].getProduct().isSecondaryPrinter()) {
               secondaryRemoved[secondaryCount++] = items[i];
            } else {
               primaryRemoved[primaryCount++] = items[i];
            }
         }
      } catch (ReceiptException e) {
         throw new FiscalPrinterException(e.getMessage(), new ErrorInfo(this, DeviceError.OPERATION_NOT_POSSIBLE, ""));
      }

      if (this.primaryItems.size() > 0 || primaryCount > 0) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            ReceiptItem[] remaining = new ReceiptItem[this.primaryItems.size() - primaryCount];
            int position = 0;

            for(int i = 0; i < this.primaryItems.size(); ++i) {
               ReceiptItem item = (ReceiptItem)this.primaryItems.get(i);
               boolean removed = false;

               for(int j = 0; j < primaryCount; ++j) {
                  if (primaryRemoved[j].getKey().matches(item.getKey())) {
                     removed = true;
                     break;
                  }
               }

               if (!removed) {
                  remaining[position++] = item;
               }
            }

            // The check runs before any void, so a removal that would break a rule leaves the
            // receipt and the printed list untouched.
            this.checkItemsOnPrinter(remaining, this.printers.getPrimaryFiscalPrinter(), false);

            try {
               if (false) throw (DeviceUnavailableException) null;
               for(int i = 0; i < primaryCount; ++i) {
                  for(int j = 0; j < this.primaryItems.size(); ++j) {
                     ReceiptItem item = (ReceiptItem)this.primaryItems.get(j);
                     if (primaryRemoved[i].getKey().matches(item.getKey())) {
                        ReceiptItem printed = (ReceiptItem)this.primaryItems.get(j);
                        this.printItemSimple(this.primaryReceipt, this.printers.getPrimaryFiscalPrinter(), printed);
                        this.primaryItems.remove(j);
                        break;
                     }
                  }
               }
            } catch (FiscalPrinterException e) {
               int transactionNumber = 0;

               try {
                  transactionNumber = source.getTransactionNumber();
               } catch (ReceiptException ex) {
                  ;
               }

               this.resetCounters(Integer.valueOf(transactionNumber));
               throw e;
            } catch (DeviceUnavailableException e) {
               int transactionNumber = 0;

               try {
                  transactionNumber = source.getTransactionNumber();
               } catch (ReceiptException ex) {
                  ;
               }

               this.resetCounters(Integer.valueOf(transactionNumber));
               throw new FiscalPrinterException(e.getMessage(), e);
            }
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (DeviceUnavailableException e) {
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      }

      if (this.secondaryItems.size() > 0 || secondaryCount > 0) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            ReceiptItem[] remaining = new ReceiptItem[this.secondaryItems.size() - secondaryCount];
            int position = 0;

            for(int i = 0; i < this.secondaryItems.size(); ++i) {
               ReceiptItem item = (ReceiptItem)this.secondaryItems.get(i);
               boolean removed = false;

               for(int j = 0; j < secondaryCount; ++j) {
                  if (secondaryRemoved[j].getKey().matches(item.getKey())) {
                     removed = true;
                     break;
                  }
               }

               if (!removed) {
                  remaining[position++] = item;
               }
            }

            this.checkItemsOnPrinter(remaining, this.printers.getSecondaryFiscalPrinter(), true);

            try {
               if (false) throw (DeviceUnavailableException) null;
               for(int i = 0; i < secondaryCount; ++i) {
                  for(int j = 0; j < this.secondaryItems.size(); ++j) {
                     ReceiptItem item = (ReceiptItem)this.secondaryItems.get(j);
                     if (secondaryRemoved[i].getKey().matches(item.getKey())) {
                        ReceiptItem printed = (ReceiptItem)this.secondaryItems.get(j);
                        this.printItemSimple(this.secondaryReceipt, this.printers.getSecondaryFiscalPrinter(), printed);
                        this.secondaryItems.remove(j);
                        break;
                     }
                  }
               }
            } catch (FiscalPrinterException e) {
               int transactionNumber = 0;

               try {
                  transactionNumber = source.getTransactionNumber();
               } catch (ReceiptException ex) {
                  ;
               }

               this.resetCounters(Integer.valueOf(transactionNumber));
               throw e;
            } catch (DeviceUnavailableException e) {
               int transactionNumber = 0;

               try {
                  transactionNumber = source.getTransactionNumber();
               } catch (ReceiptException ex) {
                  ;
               }

               this.resetCounters(Integer.valueOf(transactionNumber));
               throw new FiscalPrinterException(e.getMessage(), e);
            }
         } catch (FiscalPrinterException e) {
            throw e;
         } catch (DeviceUnavailableException e) {
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      }

   }

   /**
    * Wraps each currency total as a payment, one per entry in the same order; an empty array gives
    * no payments.
    */
   private ReceiptPayment[] toPayments(CurrencyTotals[] totals) {
      ReceiptPayment[] payments = new ReceiptPayment[totals.length];

      for(int i = 0; i < totals.length; ++i) {
         payments[i] = new PaymentAdapter(this, totals[i]);
      }

      return payments;
   }

   /**
    * Builds the extra receipt fields in two passes: one counts them to size the array, the other
    * fills it, so the two sets of conditions must stay the same. Order: card, transaction number,
    * loyalty points and total, income and outcome when non-zero, tax number, customer name,
    * marketing texts, BDO number, order number. Example: card "123", transaction "45" and one
    * marketing text give 3 fields.
    */
   private ReceiptField[] buildReceiptFields(String customerCard, String transactionNumber, boolean hasLoyalty, int points, int totalPoints, String nip, String customerName, int pointsIncome, int pointsOutcome, String[] marketingTexts, String orderNumber) {
      int fieldCount = 0;
      boolean hasNip = false;
      String bdoNumber = null;
      if (this.bdoInfo != null && this.bdoInfo.getBdoNumber() != null && this.bdoInfo.getBdoNumber().length() > 0) {
         bdoNumber = this.bdoInfo.getBdoNumber();
      }

      if (customerCard.trim().length() > 0) {
         ++fieldCount;
      }

      // The transaction number is the text of an int, so it is never blank and always adds a
      // field, "0" included.
      if (transactionNumber.trim().length() > 0) {
         ++fieldCount;
      }

      if (hasLoyalty) {
         fieldCount += 2;
         if (pointsIncome != 0) {
            ++fieldCount;
         }

         if (pointsOutcome != 0) {
            ++fieldCount;
         }
      }

      // The tax number is tested by length without trimming, so a value of only spaces still adds
      // a field.
      if (nip.length() > 0) {
         hasNip = true;
         ++fieldCount;
      }

      if (customerName.trim().length() > 0) {
         ++fieldCount;
      }

      if (marketingTexts.length > 0) {
         fieldCount += marketingTexts.length;
      }

      if (bdoNumber != null) {
         ++fieldCount;
      }

      if (orderNumber != null && orderNumber.length() > 0) {
         ++fieldCount;
      }

      ReceiptField[] fields = new ReceiptField[fieldCount];
      int position = 0;
      if (customerCard.trim().length() > 0) {
         fields[position++] = new ReceiptFieldValue(this, FormField.CUSTOMER_CARD, customerCard);
      }

      if (transactionNumber.trim().length() > 0) {
         fields[position++] = new ReceiptFieldValue(this, FormField.TRANSACTION_NUMBER, transactionNumber);
      }

      if (hasLoyalty) {
         fields[position++] = new ReceiptFieldValue(this, FormField.LS_POINTS, points);
         fields[position++] = new ReceiptFieldValue(this, FormField.LS_POINTS_TOTAL, totalPoints);
         if (pointsIncome != 0) {
            fields[position++] = new ReceiptFieldValue(this, FormField.LS_POINTS_INCOME, pointsIncome);
         }

         if (pointsOutcome != 0) {
            fields[position++] = new ReceiptFieldValue(this, FormField.LS_POINTS_OUTCOME, pointsOutcome);
         }
      }

      if (hasNip) {
         fields[position++] = new ReceiptFieldValue(this, FormField.NIP_NUMBER, nip);
      }

      if (customerName.trim().length() > 0) {
         fields[position++] = new ReceiptFieldValue(this, FormField.CUSTOMER_NAME, customerName);
      }

      for (String text : marketingTexts) {
         fields[position++] = new ReceiptFieldValue(this, FormField.MARKETING_TEXT, text);
      }

      if (bdoNumber != null) {
         fields[position++] = new ReceiptFieldValue(this, FormField.BDO_NUMBER, bdoNumber);
      }

      if (orderNumber != null && orderNumber.length() > 0) {
         fields[position++] = new ReceiptFieldValue(this, FormField.ORDER_FROM_CUSTOMER_NUMBER, orderNumber);
      }

      return fields;
   }

   /**
    * Builds invoice fields in this order: card, driver, plate, mileage, BDO number, comment and
    * GTU groups. Blank driver, plate, mileage and card are skipped; comment and groups may also be
    * null.
    */
   private ReceiptField[] buildInvoiceFields(String customerCard, String driverName, String licensePlate, String mileage, String comment, String gtuGroups) {
      ArrayList fields = new ArrayList();
      if (customerCard.trim().length() > 0) {
         fields.add(new ReceiptFieldValue(this, FormField.CUSTOMER_CARD, customerCard));
      }

      if (driverName.trim().length() > 0) {
         fields.add(new ReceiptFieldValue(this, FormField.CAR_DRIVER_NAME, driverName));
      }

      if (licensePlate.trim().length() > 0) {
         fields.add(new ReceiptFieldValue(this, FormField.CAR_LICENSE_PLATE, licensePlate));
      }

      if (mileage.trim().length() > 0) {
         fields.add(new ReceiptFieldValue(this, FormField.CAR_MILEAGE, mileage));
      }

      if (this.bdoInfo != null && this.bdoInfo.getBdoNumber() != null && this.bdoInfo.getBdoNumber().length() > 0) {
         fields.add(new ReceiptFieldValue(this, FormField.BDO_NUMBER, this.bdoInfo.getBdoNumber()));
      }

      if (comment != null && comment.length() > 0) {
         fields.add(new ReceiptFieldValue(this, FormField.INVOICE_COMMENT, comment));
      }

      if (gtuGroups != null && gtuGroups.length() > 0) {
         fields.add(new ReceiptFieldValue(this, FormField.GTU_GROUPS, gtuGroups));
      }

      return (ReceiptField[])fields.toArray(new ReceiptField[fields.size()]);
   }

   @Override
   public synchronized void loginCashier(Cashier cashier, String first, String second, MoneyAmount[] amounts) throws FiscalPrinterException {
      try {
         if (false) throw (DeviceUnavailableException) null;
         this.printers.getPrimaryFiscalPrinter().loginCashier(cashier, (new Integer(this.registerNumber)).toString(), first, second, amounts);
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }

      this.openDrawer();
   }

   @Override
   public synchronized void logoutCashier(Cashier cashier, String first, String second, MoneyAmount[] amounts) throws FiscalPrinterException {
      try {
         if (false) throw (DeviceUnavailableException) null;
         this.printers.getPrimaryFiscalPrinter().logoutCashier(cashier, (new Integer(this.registerNumber)).toString(), first, second, amounts);
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }

      this.openDrawer();
   }

   @Override
   public synchronized void openDrawer() {
      try {
         AppState.getEventLog().add(EventCategory.DEVICE, EventCodes.DRAWER_OPENED, "");
         this.printers.getDrawer().openDrawer();
      } catch (Throwable e) {
         AppState.getLogger().log(Level.WARNING, Messages.getBundle().getString("TReceiptFiscalPrintManager.Blad_otwarcia_szuflady"), e);
      }

   }

   @Override
   public synchronized DocumentUpdate getLastReceiptNumber() throws FiscalPrinterException {
      try {
         if (false) throw (DeviceUnavailableException) null;
         return this.printers.getPrimaryFiscalPrinter().readLastDocumentDate();
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }
   }

   @Override
   public void registerCashier(Cashier cashier) {
      try {
         if (false) throw (DeviceUnavailableException) null;
         this.printers.getPrimaryFiscalPrinter().registerCashier(cashier, (new Integer(this.registerNumber)).toString());
      } catch (FiscalPrinterException e) {
         AppState.getLogger().log(Level.WARNING, Messages.getBundle().getString("TReceiptFiscalPrintManager.Blad_zalogowania_kasjera") + cashier.getName() + Messages.getBundle().getString("TReceiptFiscalPrintManager.na_podstawowej_drukarce_fiskalnej"), e);
      } catch (DeviceUnavailableException e) {
         AppState.getLogger().log(Level.WARNING, Messages.getBundle().getString("TReceiptFiscalPrintManager.Blad_zalogowania_kasjera") + cashier.getName() + Messages.getBundle().getString("TReceiptFiscalPrintManager.na_podstawowej_drukarce_fiskalnej"), e);
      }

      try {
         FiscalPrinter secondary = null;

         try {
            if (false) throw (DeviceUnavailableException) null;
            secondary = this.printers.getSecondaryFiscalPrinter();
         } catch (DeviceUnavailableException e) {
            ;
         }

         if (secondary != null) {
            secondary.registerCashier(cashier, (new Integer(this.registerNumber)).toString());
         }
      } catch (FiscalPrinterException e) {
         AppState.getLogger().log(Level.WARNING, Messages.getBundle().getString("TReceiptFiscalPrintManager.Blad_zalogowania_kasjera") + cashier.getName() + Messages.getBundle().getString("TReceiptFiscalPrintManager.na_dodatkowej_drukarce_fiskalnej"), e);
      }

   }

   @Override
   public void unregisterCashier(Cashier cashier) {
      try {
         if (false) throw (DeviceUnavailableException) null;
         this.printers.getPrimaryFiscalPrinter().unregisterCashier(cashier, (new Integer(this.registerNumber)).toString());
         this.printers.getPrimaryFiscalPrinter().releasePort(true, false, "");
      } catch (FiscalPrinterException e) {
         AppState.getLogger().log(Level.WARNING, Messages.getBundle().getString("TReceiptFiscalPrintManager.Blad_wylogowania_kasjera") + cashier.getName() + Messages.getBundle().getString("TReceiptFiscalPrintManager.na_podstawowej_drukarce_fiskalnej"), e);
      } catch (PortException e) {
         AppState.getLogger().log(Level.WARNING, Messages.getBundle().getString("TReceiptFiscalPrintManager.Blad_zwalniania_portu_podstawowej_drukarki_fiskalnej"), e);
      } catch (DeviceUnavailableException e) {
         AppState.getLogger().log(Level.WARNING, Messages.getBundle().getString("TReceiptFiscalPrintManager.Blad_wylogowania_kasjera") + cashier.getName() + Messages.getBundle().getString("TReceiptFiscalPrintManager.na_podstawowej_drukarce_fiskalnej"), e);
      }

      try {
         FiscalPrinter secondary = null;

         try {
            if (false) throw (DeviceUnavailableException) null;
            secondary = this.printers.getSecondaryFiscalPrinter();
         } catch (DeviceUnavailableException e) {
            ;
         }

         if (secondary != null) {
            secondary.unregisterCashier(cashier, (new Integer(this.registerNumber)).toString());
            secondary.releasePort(true, false, "");
         }
      } catch (FiscalPrinterException e) {
         AppState.getLogger().log(Level.WARNING, Messages.getBundle().getString("TReceiptFiscalPrintManager.Blad_wylogowania_kasjera") + cashier.getName() + Messages.getBundle().getString("TReceiptFiscalPrintManager.na_dodatkowej_drukarce_fiskalnej"), e);
      } catch (PortException e) {
         AppState.getLogger().log(Level.WARNING, Messages.getBundle().getString("TReceiptFiscalPrintManager.Blad_zwalniania_portu_dodatkowej_drukarki_fiskalnej"), e);
      }

   }

   @Override
   public synchronized PrinterReadout getItemsLine(int kind, boolean secondary) throws FiscalPrinterException {
      if (!secondary) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            return new PrinterReadoutAdapter(this, this.printers.getPrimaryFiscalPrinter().readInfo(kind));
         } catch (DeviceUnavailableException e) {
            throw new FiscalPrinterException(e.getMessage(), e);
         }
      }

      return new PrinterReadoutAdapter(this, this.printers.getSecondaryFiscalPrinter().readInfo(kind));
   }

   @Override
   public synchronized boolean isPrinterBusy(boolean secondary) {
      boolean busy = false;
      if (!secondary) {
         try {
            if (false) throw (DeviceUnavailableException) null;
            busy = this.printers.getPrimaryFiscalPrinter().isBusy();
         } catch (DeviceUnavailableException e) {
            ;
         }
      } else {
         try {
            if (false) throw (DeviceUnavailableException) null;
            busy = this.printers.getSecondaryFiscalPrinter().isBusy();
         } catch (DeviceUnavailableException e) {
            ;
         }
      }

      return busy;
   }

   @Override
   public int getRegisterNumber() {
      return this.registerNumber;
   }

   @Override
   public synchronized void addListener(DisplayMessage message) throws FiscalPrinterException {
      try {
         this.printers.getDisplay().showMessage(message);
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }
   }

   @Override
   public synchronized void removeListener(DisplayMessage message) throws FiscalPrinterException {
      try {
         if (false) throw (DeviceUnavailableException) null;
         this.printers.getPrimaryFiscalPrinter().clearMessage(message);
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }
   }

   @Override
   public synchronized void setVatRates(boolean primary, boolean secondary, VatRateEntry[] rates) throws FiscalPrinterException {
      try {
         if (false) throw (DeviceUnavailableException) null;
         if (primary) {
            this.printers.getPrimaryFiscalPrinter().setVatRates(rates, null, String.valueOf(AppState.getSettings().getShopNumber()));
         }
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }

      if (secondary) {
         FiscalPrinter secondaryPrinter = null;

         try {
            if (false) throw (DeviceUnavailableException) null;
            secondaryPrinter = this.printers.getSecondaryFiscalPrinter();
         } catch (DeviceUnavailableException e) {
            ;
         }

         if (secondaryPrinter != null) {
            secondaryPrinter.setVatRates(rates, null, "");
         }
      }

   }

   @Override
   public void printReport(DocumentUpdate from, DocumentUpdate to, ReportScope scope) throws FiscalPrinterException {
      ReportType type = scope == ReportScope.FULL ? ReportType.FULL : ReportType.SUMMARY;

      try {
         if (false) throw (DeviceUnavailableException) null;
         this.printers.getPrimaryFiscalPrinter().printPeriodicReport(from, to, type);
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }

      FiscalPrinter secondary = null;

      try {
         if (false) throw (DeviceUnavailableException) null;
         secondary = this.printers.getSecondaryFiscalPrinter();
      } catch (DeviceUnavailableException e) {
         ;
      }

      if (secondary != null) {
         secondary.printPeriodicReport(from, to, type);
      }

   }

   @Override
   public void printFreeText(FreeTextDocument document) throws FiscalPrinterException {
      try {
         if (false) throw (DeviceUnavailableException) null;
         this.printers.getPrimaryFiscalPrinter().printFreeText(document);
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }
   }

   @Override
   public void printLines(String[] lines, String title) throws FiscalPrinterException {
      try {
         if (false) throw (DeviceUnavailableException) null;
         this.printers.getPrimaryFiscalPrinter().printLines(lines, title);
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }
   }

   @Override
   public void printSection(SectionHeader header, TextLine[] lines) throws FiscalPrinterException {
      try {
         if (false) throw (DeviceUnavailableException) null;
         this.printers.getPrimaryFiscalPrinter().printSection(header, lines);
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }
   }

   @Override
   public int getItemCount() throws FiscalPrinterException {
      try {
         if (false) throw (DeviceUnavailableException) null;
         return this.printers.getPrimaryFiscalPrinter().getItemCount();
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }
   }

   @Override
   public synchronized void setCopyCount(int copyCount) throws FiscalPrinterException {
      try {
         if (false) throw (DeviceUnavailableException) null;
         this.printers.getPrimaryFiscalPrinter().setCopyCount(copyCount);
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }

      FiscalPrinter secondary = null;

      try {
         if (false) throw (DeviceUnavailableException) null;
         secondary = this.printers.getSecondaryFiscalPrinter();
      } catch (DeviceUnavailableException e) {
         ;
      }

      if (secondary != null) {
         secondary.setCopyCount(copyCount);
      }

   }

   @Override
   public synchronized boolean isCashRegisterReady() throws FiscalPrinterException {
      boolean primaryReady;
      boolean secondaryReady = false;

      try {
         if (false) throw (DeviceUnavailableException) null;
         primaryReady = this.printers.getPrimaryFiscalPrinter().isReady();
      } catch (DeviceUnavailableException e) {
         throw new FiscalPrinterException(e.getMessage(), e);
      }

      FiscalPrinter secondary = null;

      try {
         if (false) throw (DeviceUnavailableException) null;
         secondary = this.printers.getSecondaryFiscalPrinter();
      } catch (DeviceUnavailableException e) {
         ;
      }

      if (secondary != null) {
         secondaryReady = secondary.isReady();
      }

      return primaryReady || secondaryReady;
   }

   @Override
   public PortHolder getPortHolder() throws PortException {
      return this.printers.getPortHolder();
   }

   @Override
   public boolean isInSalesMode() {
      return this.salesMode;
   }

   @Override
   public PrintedReceipt getReceipt() {
      return this.receipt;
   }

   @Override
   public boolean isSecondaryReady() {
      return this.defaultSalesMode;
   }

   @Override
   public boolean isFiscalPrinterReady() {
      boolean primaryReady = false;

      try {
         if (false) throw (DeviceUnavailableException) null;
         primaryReady = this.printers.getPrimaryFiscalPrinter().supportsDiscounts();
      } catch (DeviceUnavailableException e) {
         ;
      }

      boolean secondaryReady = true;
      FiscalPrinter secondary = null;

      try {
         if (false) throw (DeviceUnavailableException) null;
         secondary = this.printers.getSecondaryFiscalPrinter();
      } catch (DeviceUnavailableException e) {
         ;
      }

      if (secondary != null) {
         secondaryReady = secondary.supportsDiscounts();
      }

      return primaryReady && secondaryReady;
   }

   /**
    * Clears the items, handles and close times of both printers; the mode, packaging flags and
    * forcedOpen are left as they are.
    */
   private void resetState() {
      this.primaryItems.clear();
      this.secondaryItems.clear();
      this.primaryReceipt = null;
      this.secondaryReceipt = null;
      this.receiptsByKey.clear();
   }

   @Override
   public PaymentSink getFiscalStatus() throws PaymentSinkException {
      return this.printers.getPaymentSink();
   }

   @Override
   public InvoicePrinter getPrimaryPrinter() throws FiscalPrinterException {
      return this.printers.getPrimaryDocumentPrinter();
   }

   @Override
   public InvoicePrinter getSecondaryPrinter() throws FiscalPrinterException {
      return this.printers.getSecondaryDocumentPrinter();
   }

   @Override
   public FiscalPrinterState getFiscalPrinterState() throws FiscalPrinterException {
      return this.printers.getFiscalPrinterState();
   }

   @Override
   public PrinterStatus getPrinterStatus() throws FiscalPrinterException {
      return this.printers.getPrinterStatus();
   }

   @Override
   public PrinterInfo getPrinterInfo() throws FiscalPrinterException {
      return this.printers.getPrinterInfo();
   }

   @Override
   public PrinterOptions getPrinterOptions() throws FiscalPrinterException {
      return this.printers.getPrinterOptions();
   }

   @Override
   public PrinterConfig getPrinterConfig() throws FiscalPrinterException {
      return this.printers.getPrinterConfig();
   }

   @Override
   public PrinterDevice getPrinterDevice() throws FiscalPrinterException {
      return this.printers.getPrinterDevice();
   }

   @Override
   public void flushPrinter() {
      try {
         if (false) throw (DeviceUnavailableException) null;
         this.printers.getPrimaryFiscalPrinter().flush();
      } catch (FiscalPrinterException e) {
         e.printStackTrace();
      } catch (DeviceUnavailableException e) {
         e.printStackTrace();
      }

   }

   @Override
   public void printDocument(Invoice invoice, Contractor buyer, Contractor recipient, String description, CompanyInfo company, boolean itemized, boolean copy) throws DocumentPrintException {
      try {
         if (itemized) {
            StringBuilder receiptNumbers = new StringBuilder();

            // Each receipt adds its transaction number, plus a space and its date as dd.MM.yyyy
            // when it has one, then a comma. Example: receipts 45 and 46 without dates give
            // "45,46" once the trailing comma is removed.
            for(int i = 0; i < invoice.getReceiptCount(); ++i) {
               receiptNumbers.append(invoice.getReceipt(i).getTransactionNumber());
               if (invoice.getReceipt(i).getDate() != null) {
                  receiptNumbers.append(" ");
                  receiptNumbers.append(invoice.getReceipt(i).getDate().format("dd.MM.yyyy"));
               }

               receiptNumbers.append(',');
            }

            if (receiptNumbers.length() > 0 && receiptNumbers.charAt(receiptNumbers.length() - 1) == ',') {
               receiptNumbers.deleteCharAt(receiptNumbers.length() - 1);
            }

            InvoiceParty buyerParty = new InvoiceParty(buyer, invoice.getVehicle().getDriverName());
            InvoiceParty recipientParty = new InvoiceParty(recipient, "");
            ReceiptHandle handle = this.getPrimaryPrinter().openInvoice(new DocumentNumber(invoice.getNumber()), String.valueOf(this.registerNumber), receiptNumbers.toString(), company, description, invoice.getPaymentForm().getName(), invoice.getPaymentDate() == null ? invoice.getSaleDate() : invoice.getPaymentDate(), buyerParty, recipientParty, invoice.getComment());

            for(int i = 0; i < invoice.getItemCount(); ++i) {
               ReceiptItem item = invoice.getItem(i);
               ProductInfo product = item.getProduct();
               // Returned and canceled lines are left out, as is packaging whose packaging price
               // is zero.
               if (!item.isReturn() && !item.isCanceled() && (!product.isPackaging() || !product.getPackagingData().getPrice().isZero())) {
                  INumber price = item.getUnitPrice();
                  PrintDiscountAdapter discount = new PrintDiscountAdapter(this, DiscountType3.VALUE, item.getDiscountValue());
                  if (!this.showVatFlag) {
                     price = item.getPriceAfterDiscount();
                     discount = new PrintDiscountAdapter(this, DiscountType3.NONE, TNumbersFactory.ZERO);
                  }

                  this.getPrimaryPrinter().addLine(handle, item.getProduct().getName(), item.getProduct().getTaxRate().getSymbol(), new TaxRateAdapter(this, item.getTaxRate()), item.getQuantity(), price, discount, item.getProduct().getUnit(), item.getExtraText());
               }
            }

            PrintDiscountAdapter invoiceDiscount;
            if (!invoice.getDiscount().isZero()) {
               invoiceDiscount = new PrintDiscountAdapter(this, DiscountType3.VALUE, invoice.getDiscount());
            } else {
               invoiceDiscount = new PrintDiscountAdapter(this, DiscountType3.NONE, TNumbersFactory.ZERO);
            }

            String customerCard = "";

            // The first receipt with a non-empty card supplies it; receipts that fail to read are
            // skipped.
            for(int i = 0; i < invoice.getReceiptCount(); ++i) {
               try {
                  if (!invoice.getReceipt(i).getCustomerCard().isEmpty()) {
                     customerCard = invoice.getReceipt(i).getCustomerCard();
                     break;
                  }
               } catch (ReceiptException e) {
                  ;
               }
            }

            String gtuGroups = "";

            // GTU groups from all receipts are joined with commas, skipping blank ones and
            // receipts that fail to read.
            for(int i = 0; i < invoice.getReceiptCount(); ++i) {
               try {
                  if (invoice.getReceipt(i).getGtuGroups().trim().length() > 0) {
                     if (gtuGroups.length() > 0) {
                        gtuGroups = gtuGroups + ",";
                     }

                     gtuGroups = gtuGroups + invoice.getReceipt(i).getGtuGroups();
                  }
               } catch (ReceiptException e) {
                  ;
               }
            }

            this.getPrimaryPrinter().closeInvoice(handle, invoice.getTotal(), invoiceDiscount, this.toPayments(invoice.getPayments()), this.buildInvoiceFields(customerCard, invoice.getVehicle().getDriverName(), invoice.getVehicle().getLicensePlate(), invoice.getVehicle().getMileage(), invoice.getComment(), gtuGroups));
            return;
         }

         InvoiceDocument document = new InvoiceDocument(invoice, buyer, recipient, company, String.valueOf(this.registerNumber), copy);
         ReceiptPayment[] payments = new ReceiptPayment[0];
         this.getPrimaryPrinter().printDocument(document, payments, false);
         this.getPrimaryPrinter().printDocument(document, payments, true);
      } catch (Exception e) {
         throw new DocumentPrintException(e.getMessage(), e);
      }
   }

   @Override
   public PrintedReceipt printFiscalDocument(ReceiptHeader2 document, ReceiptPayment[] payments, boolean unused, boolean itemized, CompanyInfo company, DocContext context) throws DocumentPrintException {
      PrintedReceipt printed = null;

      try {
         if (itemized) {
            StringBuilder number = new StringBuilder(document.getNumber());
            InvoiceParty buyerParty = new InvoiceParty(document.getBuyer(), document.getDriverName());
            InvoiceParty recipientParty;
            // With no recipient, the buyer party is used as the recipient too.
            if (document.getRecipient() == null) {
               recipientParty = buyerParty;
            } else {
               recipientParty = new InvoiceParty(document.getRecipient());
            }

            ReceiptHandle handle = this.getSecondaryPrinter().openInvoice(new DocumentNumber(context), String.valueOf(this.registerNumber), number.toString(), company, number.toString(), document.getPaymentForm(), document.getPaymentDate() == null ? document.getSaleDate() : document.getPaymentDate(), buyerParty, recipientParty, document.getComment());

            for (ReceiptLine5 line : (List<ReceiptLine5>)document.getLines()) {
               INumber price = line.getPriceBaseBrutto();
               PrintDiscountAdapter discount = new PrintDiscountAdapter(this, DiscountType3.VALUE, line.getDiscountValue());
               // The base price with a separate discount is used only when the line has a discount
               // and showVat is on; otherwise the final price with no discount.
               if (line.getDiscountValue().isZero() || !this.showVatFlag) {
                  price = line.getPriceBrutto();
                  discount = new PrintDiscountAdapter(this, DiscountType3.NONE, TNumbersFactory.ZERO);
               }

               this.getSecondaryPrinter().addLineWithTexts(handle, line.getProductName(), line.getTaxSymbol(), new TaxRateAdapter(this, line.getVat()), line.getQuantity(), price, discount, new String[]{line.getDescription1(), line.getDescription2(), line.getDescription3(), line.getDescription4(), line.getDescription5()}, line.getUnitName());
            }

            PrintDiscountAdapter noDiscount = new PrintDiscountAdapter(this, DiscountType3.NONE, TNumbersFactory.ZERO);
            // The document discount is taken off the total here and the close gets no discount, so
            // the printer sees only the net total.
            this.getSecondaryPrinter().closeInvoice(handle, document.getTotal().subtract(document.getDiscount()), noDiscount, this.toPayments(document.getPayments()), this.buildInvoiceFields("", document.getDriverName(), document.getLicensePlate(), document.getMileage(), document.getComment(), document.getGtuGroups()));
         } else {
            printed = this.getSecondaryPrinter().printDocument(document, payments, false);
            this.getSecondaryPrinter().printDocument(document, payments, true);
         }

         return printed;
      } catch (Exception e) {
         throw new DocumentPrintException(e.getMessage(), e);
      }
   }

   @Override
   public void printVatInvoice() {
      try {
         if (this.getSecondaryPrinter() instanceof FiscaltrustPrinter && ((FiscaltrustPrinter)this.getSecondaryPrinter()).hasPendingInvoice()) {
            this.printInvoiceVat();
         }
      } catch (FiscalPrinterException e) {
         e.printStackTrace();
      }

   }

   @Override
   public boolean checkPriceDifference(String name, String extraText, TaxRate taxRate) {
      try {
         if (false) throw (DeviceUnavailableException) null;
         String fullName = name;
         switch(this.discountMode) {
         case AFTER:
            fullName = fullName + " " + extraText;
            break;
         case BEFORE:
            fullName = extraText + " " + fullName;
            break;
         default:
            break;
         }

         return this.printers.getPrimaryFiscalPrinter().verifyItem(fullName, new TaxRateAdapter(this, taxRate));
      } catch (FiscalPrinterException e) {
         return true;
      } catch (DeviceUnavailableException e) {
         return true;
      }
   }

   @Override
   public void setShowVat(boolean showVat) {
      this.showVatFlag = showVat;
   }

   @Override
   public boolean isShowVat() {
      return this.showVatFlag;
   }

   @Override
   public boolean isPrinterOnline() {
      try {
         if (false) throw (DeviceUnavailableException) null;
         return this.printers.getPrimaryFiscalPrinter().supportsDiscounts();
      } catch (DeviceUnavailableException e) {
         return false;
      }
   }

   @Override
   public void setAllowNegative(boolean allowNegative) {
      this.allowNegativeFlag = allowNegative;
   }

   @Override
   public void setForcedOpen(boolean forcedOpen) {
      this.forcedOpen = forcedOpen;
   }

   // rethrows a checked exception from a method that does not declare it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is unchecked, so the exception leaves as it is; callers never receive the
      // returned value.
      throw (T) thrown;
   }
}

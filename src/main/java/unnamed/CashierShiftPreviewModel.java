/*
 * Builds a read-only, two-column Swing table of label/value strings that summarises one cashier
 * shift. The constructor stores the shift, the settings and the Operator2 and Tender arrays, takes
 * the visibility flags and column definitions from the settings, and calls buildRows, which fills
 * the shared rows list. getRowCount and getValueAt only read that list. setColumnVisibility and
 * setShift replace their state, rebuild the list and fire a full data-changed event, so changes
 * must go through them. The PreviewCellRenderer made here reads the same list to pick a font per
 * row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import pl.com.galnolix.pcpos7.application.main.ColumnDefinition;
import pl.com.galnolix.pcpos7.application.main.RowType;
import pl.com.galnolix.pcpos7.application.main.ShiftOptions;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

//******************************************************************************
//Rozliczenie zmiany
//******************************************************************************
public class CashierShiftPreviewModel extends AbstractTableModel
{

  /**
   * Split by buildRows into two passes: domestic-currency sources are handled first, all others
   * second, regardless of their order in the array.
   */
  private Operator2[] paymentSources;
  private Tender[] paymentMethods;
  private CashierShift shift = null;
  private ShiftOptions settings;
  /**
   * Package-visible so PreviewCellRenderer can read a row's RowType; a table row index is used
   * directly as the index into this list.
   */
  ArrayList rows = new ArrayList();
  /**
   * Read by position in buildRows: index 0 turns per-source detail rows on, index 3 turns
   * partial-collection rows on, and indices 1 to 25 gate the summary blocks. Blocks that are shown
   * also read columnDefinitions at the same index. Both arrays therefore need at least 26 entries,
   * and a null entry fails when it is unboxed.
   */
  private Boolean[] columnVisibility = null;
  private ColumnDefinition[] columnDefinitions = null;
  private PreviewCellRenderer renderer = null;

  //****************************************************************************
  public CashierShiftPreviewModel(CashierShift cShift, ShiftOptions settings, Operator2[] srcs, Tender[] mets)
	  {
	  super();

	  this.paymentSources = srcs;
	  this.paymentMethods = mets;
	  this.shift = cShift;
	  this.settings = settings;

	  // Widocznoœæ i etykiety kolumn
	  columnVisibility = this.settings.getColumnVisibility();
	  columnDefinitions = this.settings.getColumnDefinitions();

	  // The renderer only keeps a reference to this model and reads rows when cells are painted,
	  // so it can be created before the rows exist.
	  renderer = new PreviewCellRenderer(this);

	  // Rows are built once here; later changes take effect only through setColumnVisibility or
	  // setShift, which rebuild.
	  buildRows();
	  }

  //****************************************************************************
  public int getColumnCount()
	  {

	  // Fixed layout: column 0 holds labels and column 1 holds formatted values.
	  return 2;
	  }

  //****************************************************************************
  public String getColumnName(int column)
	  {
	  // Any column index other than 0 gets the value header.
	  return (column == 0 ? LocalizedMessages.getBundle().getString("TCashierShiftStatePrewievTableModel.Parametr") : LocalizedMessages.getBundle().getString("TCashierShiftStatePrewievTableModel.Wartosc"));
	  }

  //****************************************************************************
  public int getRowCount()
	  {
	  return rows.size();
	  }


  //****************************************************************************
  public Object getValueAt(int row, int column)
	  {

	  // A row index at or past the list size returns the literal text "null" instead of throwing;
	  // negative indices are not checked and go on to rows.get.
	  String result = "null";

	  // Zabezpieczenie przed odwo³aniem do nieistniej¹cych wierszy
	  if(row < rows.size())
		  {
		  // Column 0 returns the label; every other column returns the value string.
		  result = (column == 0 ? ((PreviewRow) rows.get(row)).getLabel() : ((PreviewRow) rows.get(row)).getValue());
		  }

	  return result;
	  }

  //****************************************************************************
  public boolean isCellEditable(int rowIndex, int columnIndex)
	  {
	  return(false);
	  }

  //****************************************************************************
  public Class getColumnClass(int columnIndex)
	  {
	  return (String.class);
	  }

  //****************************************************************************
  private void buildRows()
	  {

	  // Clearing first keeps repeated rebuilds from setShift or setColumnVisibility from appending
	  // a second copy of every row.
	  rows.clear();

	  // Partial-collection rows gathered during both currency passes; they are not added to rows
	  // inline but emitted later under a single partial-collection heading.
	  ArrayList cashArrayDescriptions = new ArrayList();
	  // Names of the cash tenders seen in the domestic pass. A foreign source with no entry reuses
	  // them to add zero rows. The list is filled only when detail (index 0) is on, because it is
	  // written inside that branch.
	  ArrayList cashArrayNames = new ArrayList();

	  // Flag 0 controls whether per-source and per-tender detail rows are added.
	  boolean aDetale = columnVisibility[0];
	  int cnt = 0;
	  // Running total across all sources: domestic entries are added as-is and foreign entries
	  // after conversion by their exchange rate.
	  INumber uWSrodkachPienieznych = TNumbersFactory.ZERO; // utarg w p³paytach
	  INumber zaladowanoDoKasetki = shift.getCashboxLoaded();
	  INumber wybranoZkasetki = shift.getCashboxWithdrawn();
	  INumber odbiorCzesciowy = shift.getPartialCollection();
	  // Example: loaded 500.00, partial collection 120.00, withdrawn 80.00 gives 300.00, which is
	  // shown later only if flag 23 is on.
	  INumber gotowkaWKasetce = zaladowanoDoKasetki.subtract(odbiorCzesciowy).subtract(wybranoZkasetki);

	  // The same flag 3 gates both collecting these rows here and the summary block at index 3.
	  boolean pokazOdbioryCzesciowe = columnVisibility[3];

	  // Dla ka¿dej wykorzystywanej waluty
	  for(int i = 0; i < paymentSources.length; i++)
		  {
		  // Domestic pass: every shift entry is scanned and kept only when its currency matches
		  // this source through amountsEqual.
		  if(paymentSources[i].isDomesticCurrency() == true)
			  {
			  // Przechodzisz przez wszystkie wpisy obrotu i sprawdzasz czy nale¿
			  for(int j = 0; j < shift.getEntryCount(); j++)
				  {
				  CashierEntry cEntry = shift.getEntry(j);

				  // Jeœli nale¿y do rozpatrywanej waluty
				  if(amountsEqual(cEntry.getCurrencyDef().getCurrency(), paymentSources[i].getCurrency()) == true)
					  {
					  // The total is cumulative, so if several entries match, each one adds to
					  // what the header rows after it show.
					  uWSrodkachPienieznych = uWSrodkachPienieznych.add(cEntry.getSalesAmount().add(cEntry.getDepositsAmount()));
					  if(aDetale == true)
						  {
						  // The header value is the running total minus the shift total in this
						  // currency. Example: running total 1000.00 and currency total 1000.00
						  // show 0.00.
						  INumber totalInDocumentCurrency = shift.getTotalInCurrency(cEntry.getCurrencyDef().getCurrency());
						  rows.add(new PreviewRow(this,
												  RowType.Waluta_nazwa,
												  paymentSources[i].getName(),

												  uWSrodkachPienieznych.subtract(totalInDocumentCurrency).toStringFormatted("0.00")));
						  // First tender pass takes only CASH tenders. Each one gives an indented
						  // detail row, an optional partial-collection row built from the
						  // payment's cashbox amount, and its name in cashArrayNames.
						  for(int k = 0; k < paymentMethods.length; k++)
							  {
							  Tender paymentMethod = paymentMethods[k];

							  if(paymentMethod.getMethod() == PaymentMethod2.CASH)
								  {

								  INumber val = TNumbersFactory.ZERO;
								  INumber cashbox = TNumbersFactory.ZERO;

								  // A null payment means this entry has no payment with this
								  // tender, so both the amount and the cashbox amount stay zero.
								  CashierPayment cPayment = cEntry.getPayment(paymentMethod);

								  if(cPayment != null)
									  {
									  val = cPayment.getAmount();
									  cashbox = cPayment.getCashboxAmount();
									  }

								  if(aDetale == true)
									  {
									  rows.add(new PreviewRow(this,
															  null,
															  "   " + paymentMethod.getName(),
															  val.toStringFormatted("0.00")));
									  }

								  if(pokazOdbioryCzesciowe == true)
									  {
									  // Dodaj do spisu odbiory czêœciowe nie proœ
									  cashArrayDescriptions.add(new PreviewRow(this,
																			   null,
																			   paymentSources[i].getName() + " " + paymentMethod.getName(),
																			   cashbox.toStringFormatted("0.00")));
									  }
									  // Dodaj do spisu nazwy sposobów p³atnoœci (gotówka)
									  cashArrayNames.add(paymentMethod.getName());
								  }
							  }

						  // Second tender pass lists every non-cash tender, so under each source
						  // header the cash rows always come before the others.
						  for(int k = 0; k < paymentMethods.length; k++)
							  {
							  Tender paymentMethod = paymentMethods[k];

							  

							  
							  if(paymentMethod.getMethod().compareTo(PaymentMethod2.CASH) != 0)
								  {
								  // Again, a missing payment shows as 0.00 rather than being
								  // skipped, so every non-cash tender gets a row.
								  CashierPayment cPayment = cEntry.getPayment(paymentMethod);
								  INumber val = TNumbersFactory.ZERO;

								  if(cPayment != null)
									  {
									  val = cPayment.getAmount();
									  }

									{
									  rows.add(new PreviewRow(this,
															  null,
															  "   " + paymentMethod.getName(),
															  val.toStringFormatted("0.00")));
									  }
								  }
							  
							  }
						  }
					  }
				  }
			  }
		  }

	  // Wszystko co nie jest w walucie krajowej
	  for(int i = 0; i < paymentSources.length; i++)
		  {
		  // Foreign pass: at most one entry per source, found by findEntry instead of a currency
		  // comparison.
		  if(paymentSources[i].isDomesticCurrency() == false)
			  {
			  CashierEntry cEntry = shift.findEntry(paymentSources[i]);

			  if(cEntry != null)
				  {
				  INumber sum = cEntry.getSalesAmount().add(cEntry.getDepositsAmount());
				  // Example: sales plus deposits of 100.00 at rate 4.25 add 425.00 to the running
				  // total, while the detail row below shows the unconverted 100.00.
				  INumber sumInRefCurr = sum.multiply(cEntry.getCurrencyDef().getExchangeRate());
				  uWSrodkachPienieznych = uWSrodkachPienieznych.add(sumInRefCurr);

				  if(aDetale == true)
					  {
					  rows.add(new PreviewRow(this,
											  null,
											  paymentSources[i].getName() + LocalizedMessages.getBundle().getString("TCashierShiftStatePrewievTableModel.Gotowka"),
											  sum.toStringFormatted("0.00")));
					  }
				  // Szukaj wp³aty gotówkowej
				  for(int j = 0; j < paymentMethods.length; j++)
					  {
					  Tender paymentMethod = paymentMethods[j];
					  // Only the first CASH tender is used here; the break below stops the search,
					  // so later CASH tenders add no partial-collection row for foreign sources.
					  if(paymentMethod.getMethod() == PaymentMethod2.CASH)
						  {
						  INumber val = TNumbersFactory.ZERO;
						  INumber cashbox = TNumbersFactory.ZERO;

						  CashierPayment cPayment = cEntry.getPayment(paymentMethod);

						  if(cPayment != null)
							  {
							  val = cPayment.getAmount();
							  cashbox = cPayment.getCashboxAmount();
							  }

						  if(pokazOdbioryCzesciowe == true)
							  {
							  // Dodaj do spisu odbiory czêœciowe
							  cashArrayDescriptions.add(new PreviewRow(this,
																	   null,
																	   paymentSources[i].getName() + "   " + paymentMethod.getName(),
																	   cashbox.toStringFormatted("0.00")));
							  }
						  // Nie szukaj dalej bo raz tylko mo¿e byæ p³atnoœæ gotówkowa
						  break;
						  }
					  }
				  }
			  else
				  {
				  // A source with no entry still gets a 0.00 detail row and, when flag 3 is on, a
				  // 0.00 partial-collection row for each cash tender name from the domestic pass.
				  if(aDetale == true)
					  {
					  rows.add(new PreviewRow(this,
											  null,
											  "   " + paymentSources[i].getName(),
											  "0.00"));
					  }

				  if(pokazOdbioryCzesciowe == true)
					  {
					  for(int j = 0; j < cashArrayNames.size(); j++)
						  {
						  // Dodaj wiersz z wartoœci¹ zero
						  cashArrayDescriptions.add(new PreviewRow(this,
																   null,
																   paymentSources[i].getName() + " " + (String) cashArrayNames.get(j),
																   "0.00"));
						  }
					  }
				  }
			  }
		  }

	  // Utarg
	  {
	  // cnt is fixed at 1 here and increased before each later block, so each block's index comes
	  // from its position alone; inserting or moving a block shifts every later index in both
	  // configuration arrays.
	  cnt = 1;
	  if(columnVisibility[cnt] == true)
		  {
		  // Utarg nale¿y podzieliæ na gotówkê i bony
		  INumber wartoscBonow = shift.getVoucherValue();
		  INumber wartoscGotowki = shift.getCashValue();
		  // The shown total is the voucher value plus the cash value.
		  INumber suma = wartoscBonow.add(wartoscGotowki);

			  rows.add(new PreviewRow(this,
									  columnDefinitions[cnt].getRowType(),
									  columnDefinitions[cnt].getLabel(),
									  suma.toStringFormatted("0.00")));

            // One indented row per VAT total follows, with its rate label translated by the
            // configured language: EN uses translateEn and every other language uses translate.
            CashierTotal[] vat = shift.getVatTotals();
            for(int idx=0 ; idx<vat.length; ++idx)
            {
            String stawkaVat = "";
			switch(shift.getConfig().getLanguage())
			{
			  case EN:
				stawkaVat = NameTranslator.translateEn(vat[idx].getRate());
			  break;
			  default:
				stawkaVat = NameTranslator.translate(vat[idx].getRate());
			  break;
			}
            String stawka = vat[idx].getAmount().toStringFormatted("0.00");
            rows.add(new PreviewRow(this,
										null,
										"   - "+stawkaVat,
										stawka));
             }
		  }
	  }

	  // Ilo¶æ paragonów
	  cnt++;
	  // Block 2 shows the shift's cash amount formatted with two decimals.
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getCashAmount().toStringFormatted("0.00")));
		  }

	  // Odbiór czêœciowy
	  cnt++;
	  // Block 3 reads flag 3 through pokazOdbioryCzesciowe and uses a localized label instead of
	  // columnDefinitions[3].getLabel(). With exactly one collected row its value goes on a single
	  // line. Otherwise, including zero rows, a heading with an empty value is added and each
	  // collected row follows, indented.
	  if(pokazOdbioryCzesciowe == true)
		  {

		  // Odbiór czêœciowy pojawia siê tylko je¿eli jest skonfigurowany
		  // i nastêpnie jest widoczny

		  // Jeœli zaaplikowano tylko jedn¹ walutê to wszêdzie siê pojawi
		  if(cashArrayDescriptions.size() == 1)
			  {
			  rows.add(new PreviewRow(this,
									  columnDefinitions[cnt].getRowType(),
									  LocalizedMessages.getBundle().getString("TCashierShiftStatePrewievTableModel.Odbior_czesciowy"),
									  ((PreviewRow) cashArrayDescriptions.get(0)).getValue()));
			  }
		  else
			  {
			  // w przeciwnym razie poka¿ jako dodatkowy tekst
			  rows.add(new PreviewRow(this,
									  columnDefinitions[cnt].getRowType(),
									  LocalizedMessages.getBundle().getString("TCashierShiftStatePrewievTableModel.Odbior_czesciowy"),
									  ""));
			  for(int i = 0; i < cashArrayDescriptions.size(); i++)
				  {
				  rows.add(new PreviewRow(this,
										  columnDefinitions[cnt].getRowType(),
										  "   " + ((PreviewRow) cashArrayDescriptions.get(i)).getLabel(),
										  ((PreviewRow) cashArrayDescriptions.get(i)).getValue()));
				  }
			  }
		  // Wyczysæ odbiory czqestkowe
		  cashArrayDescriptions.clear();
		  }

	  // Iiloœæ wp³at
	  cnt++;
	  // Block 4 shows the shift's deposit amount.
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getDepositAmount().toStringFormatted("0.00")));
		  }

	  // Zaladowano do kasetki
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {

		  // Value is the running total plus cash amount minus the loaded amount. Example: 1000.00
		  // + 200.00 − 500.00 gives 700.00.
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  uWSrodkachPienieznych.add(shift.getCashAmount().subtract(zaladowanoDoKasetki)).toStringFormatted("0.00")));
		  }

	  // Gotowka w kasie - pojawia siê zamiast zaloadowano do kasetki jeœli ten parametr
	  // jest odznaczony w konfiguracji
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  // Block 6 shows the cash amount plus correction cash, e.g. 200.00 + 15.00 gives 215.00.
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getCashAmount().add(shift.getCorrectionCash()).toStringFormatted("0.00")));
		  }

	  // Iloœæ bezparagonów
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getNonReceiptValue().toStringFormatted("0.00")));
		  }

	  // Iloœæ bezparagonPLUŒ
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  // Count blocks join the integer to an empty string, so they are shown without the
		  // two-decimal format.
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getNonReceiptCount() + ""));
		  }

	  // Gotówka ko¿ykowa
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getCorrectionCash().toStringFormatted("0.00")));
		  }

	  // Wartoœæ bezparagonPLUŒ
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getNonReceiptPluValue().toStringFormatted("0.00")));
		  }
	  // zni¿ki
	  cnt++;
	  // Block 11 shows percent plus amount discounts, followed by two rows holding each part.
	  // Those two rows have a null type, so the renderer keeps them in the normal font.
	  if(columnVisibility[cnt] == true)
		  {

		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),

								  shift.getPercentDiscount().add(shift.getAmountDiscount()).toStringFormatted("0.00")));

		  // Dodaj podsumowanie zniżek % i kwotowych

		  // And now discount
		  rows.add(new PreviewRow(this,
								  null,
								  LocalizedMessages.getBundle().getString("TCashierShiftStatePrewievTableModel.procentowe"),
								  shift.getPercentDiscount().toStringFormatted("0.00")));

		  rows.add(new PreviewRow(this,
								  null,
								  LocalizedMessages.getBundle().getString("TCashierShiftStatePrewievTableModel.kwotowe"),
								  shift.getAmountDiscount().toStringFormatted("0.00")));
		  }

	  // Nale¿noœci
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getReceivables().toStringFormatted("0.00")));

		  }

	  // Iloœæ faktur
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getInvoiceCount() + ""));
		  }

	  // Zapadniête do zap³aty
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getDueCount() + ""));
		  }

	  // Niezap³acone w terminie
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getOverdueValue().toStringFormatted("0.00")));
		  }
	  // Iilœæ wypisanych faktur
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getIssuedInvoiceCount() + ""));
		  }

	  // Iilœæ zapisanych zamówieñ
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getSavedOrdersValue().toStringFormatted("0.00")));
		  }

	  // Iilœæ Wpisanych zamówieñ
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getEnteredOrderCount() + ""));
		  }

	  // Iilœæ paragonów pracownika
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getEmployeeReceiptCount() + ""));
		  }

	  // Iilœæ zestawiena bit tel
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getPhoneSummaryValue().toStringFormatted("0.00")));
		  }

	  // Iilœæ blokad bit tel
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  shift.getPhoneBlockCount() + ""));
		  }

	  // Wybrano z kasetki
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  wybranoZkasetki.toStringFormatted("0.00")));
		  }

	  // Gotowka w kasetce
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  gotowkaWKasetce.toStringFormatted("0.00")));
		  }

	  // Zaladowano do kasetki
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {

		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  zaladowanoDoKasetki.toStringFormatted("0.00")));

		  // The CARD and CREDIT totals are read only when block 24 is visible. Their rows are
		  // listed under it, debit before credit; the order within each map follows HashMap
		  // iteration, so it is not fixed.
		  HashMap debitHash = shift.getAmountsByMethod(PaymentMethod2.CARD);
		  HashMap creditHash = shift.getAmountsByMethod(PaymentMethod2.CREDIT);

		  // Wypisz listê bonów
		  Iterator hit = debitHash.entrySet().iterator();

		  if(debitHash.size() > 0)
			  {
			  while(hit.hasNext())
				  {
				  // Keys are cast to String and values to INumber; entries of any other type throw
				  // ClassCastException while rows are being built.
				  Map.Entry entry = (Map.Entry) hit.next();
				  rows.add(new PreviewRow(this,
										  null,
										  "      - " + (String) entry.getKey(),
										  ((INumber) entry.getValue()).toStringFormatted("0.00")));
				  }
			  }

		  hit = creditHash.entrySet().iterator();

		  if(creditHash.size() > 0)
			  {
			  while(hit.hasNext())
				  {
				  Map.Entry entry = (Map.Entry) hit.next();
				  rows.add(new PreviewRow(this,
										  null,
										  "      - " + (String) entry.getKey(),
										  ((INumber) entry.getValue()).toStringFormatted("0.00")));
				  }
			  }
		  }

	  // Aktualna gotówka w kasetce
	  cnt++;
	  if(columnVisibility[cnt] == true)
		  {
		  // The last block, index 25, shows the shift's partial collection amount read at the
		  // start of buildRows.
		  rows.add(new PreviewRow(this,
								  columnDefinitions[cnt].getRowType(),
								  columnDefinitions[cnt].getLabel(),
								  odbiorCzesciowy.toStringFormatted("0.00")));
		  }
	  }

  //****************************************************************************
  public void setColumnVisibility(Boolean[] value)
	  {
	  // Only the flags are replaced; columnDefinitions stays as read from the settings, so the new
	  // array must keep the same indexing and length.
	  columnVisibility = value;
	  // Czy¶cimy i przebudowywujemy wiersze;
	  buildRows();
	  // Przerysowujemy ca³¹ tabelê
	  this.fireTableDataChanged();
	  }

  //****************************************************************************
  public void setShift(CashierShift value)
	  {
	  // The new shift is read at once by buildRows, and a null shift fails on its first getter
	  // call there.
	  shift = value;
	  // Czy¶cimy i przebudowywujemy wiersze;
	  buildRows();
	  // Przerysowujemy ca³¹ tabelê
	  this.fireTableDataChanged();
	  }

  //**************************************************************************
  private boolean amountsEqual(Currency value1, Currency value2)
	  {
	  // Returns true only when compare gives 0. A DataException is printed and counts as not
	  // equal, so that entry is left out of the domestic pass.
	  boolean result = false;

	  try
		  {
		  if(value1.compare(value2) == 0)
			  {
			  result = true;
			  }
		  }
	  catch(DataException e)
		  {
		  e.printStackTrace();
		  }

	  return (result);
	  }

  public PreviewCellRenderer getRenderer()
	  {
	  // Returns the one renderer made in the constructor, which is bound to this model's rows.
	  return renderer;
	  }


  }

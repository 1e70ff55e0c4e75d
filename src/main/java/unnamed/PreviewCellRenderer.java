/*
 * A Swing cell renderer that shows header rows in bold. For each cell it takes the default label,
 * looks up the PreviewRow at the same index in its owner model's rows list, and switches to a bold
 * copy of the current font when that row's RowType is Utarg_stan_kasetki_wplaty_wyplaty or
 * Waluta_nazwa. Rows with any other type or with none keep the default appearance.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import pl.com.galnolix.pcpos7.application.main.RowType;

//******************************************************************************
//Wyswietlacz tabeli podsumowania
//******************************************************************************
class PreviewCellRenderer extends DefaultTableCellRenderer
  {
	
	final CashierShiftPreviewModel owner ;
  //****************************************************************************
  public PreviewCellRenderer(CashierShiftPreviewModel own)
	  {
	  super();
	  owner= own ;
	  }

  //****************************************************************************
  public Component getTableCellRendererComponent(final JTable table,
												  final Object value,
												  final boolean isSelected,
												  final boolean hasFocus,
												  final int row,
												  final int column)
	  {
	  Component result = super.getTableCellRendererComponent(table,
															  value,
															  isSelected,
															  hasFocus,
															  row,
															  column);

	  // The row index from the table is used directly on owner.rows, so it must match the model's
	  // row order.
	  RowType typ = ((PreviewRow) owner.rows.get(row)).rowType;

	  if(typ != null)
		  {
		  if(typ == RowType.Utarg_stan_kasetki_wplaty_wyplaty || typ == RowType.Waluta_nazwa)
			  {
			  Font fnt = result.getFont();
			  // Keeps the current font's name and size and changes only the style to bold.
			  result.setFont(new Font(fnt.getFontName(), Font.BOLD, fnt.getSize()));
			  }
		  }

	  return result;
	  }
  }

/*
 * Holds one summary line: a label, a value already formatted as text, and an optional RowType that
 * the renderer reads to decide whether the row is shown in bold. Rows are built only by the model
 * and are not changed after construction.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.RowType;

//******************************************************************************
//Wiersz podsumowania obrotu.
//******************************************************************************
class PreviewRow
  {
  
  
  final CashierShiftPreviewModel owner ; 
  //****************************************************************************
  private String label = null;
  private String value = null;
  /**
   * Package-visible and read directly by PreviewCellRenderer; null marks a plain, non-bold row.
   */
  RowType rowType = null;

  //****************************************************************************
  PreviewRow(CashierShiftPreviewModel own, RowType rowTp, String etykieta, String wartosc)
	  {
	  owner=own ;
	  label = etykieta;
	  value = wartosc;
	  rowType = rowTp;
	  }

  //****************************************************************************
  String getLabel()
	  {
	  return (label);
	  }

  //****************************************************************************
  String getValue()
	  {
	  return (value);
	  }

  }

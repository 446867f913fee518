/*
 * Table model that refuses every cell edit, so a JTable shows the given rows under the given
 * column names read-only.
 */
package de.vallemex.AutoDoc.GUI;

import javax.swing.table.DefaultTableModel;

/**
 * A TableModel that returns false for isCellEditable(int,int).
 */
public class AutoDocGUINonEditableTableModel extends DefaultTableModel
{
  private static final long serialVersionUID = 1L;

  public AutoDocGUINonEditableTableModel( Object[][] aData, Object[] saColumnNames )
  {
    super( aData, saColumnNames );
  }

  
  public boolean isCellEditable( int row, int column )
  {
    return false;
  }
}

package de.vallemex.AutoDoc.GUI;

import javax.swing.table.DefaultTableModel;

/**
 * Table model for the plugin manager dialog
 */
public class AutoDocGUIPluginTableModel extends DefaultTableModel
{
  /**
   * Column types and editability are supplied per column by the caller; both arrays are indexed by
   * column number.
   */
  private static final long serialVersionUID = 1L;
  // Class definitions for the columns
  private Class[] aColumnClasses = null;
  // Flag if the column is editable or not
  private boolean[] aIsEditable = null;
  
  
  /**
   * Constructor, which adds the "Edit" flag for the cell
   * @param data data of the cell
   * @param saColumnNames names of the columns
   * @param aColumnClasses  classes per column
   * @param aIsEditable  edit flags per column
   */
  public AutoDocGUIPluginTableModel( Object[][] data, Object[] saColumnNames, Class[] aColumnClasses, boolean[] aIsEditable )
  {
    super( data, saColumnNames );
    this.aColumnClasses = aColumnClasses;
    this.aIsEditable = aIsEditable;
  }

  
  /**
   * This function returns true if the cell is editable
   * @param row    row of the cell
   * @param column column of the cell
   */
  public boolean isCellEditable( int row, int column )
  {
    // Columns beyond the flag array are never editable.
    if( column >= 0 && column < aIsEditable.length )
    {
      return aIsEditable[column];
    }
    
    return false;
  }

  
  /**
   * Returns the class type for a column
   */
  public Class getColumnClass( int columnIndex )
  {
    // Without a class array every column reports String; with one, columnIndex must be inside its
    // length, since it is not checked. Boolean entries make JTable render and edit those columns
    // as checkboxes.
    if( aColumnClasses != null )
    {
      return aColumnClasses[columnIndex];
    }
    
    return String.class;
  }
}

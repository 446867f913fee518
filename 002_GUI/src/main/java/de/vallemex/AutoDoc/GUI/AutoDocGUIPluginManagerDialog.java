package de.vallemex.AutoDoc.GUI;

import de.vallemex.AutoDoc.AutoDocMessageTexts;
import de.vallemex.AutoDoc.AutoDocPluginInfo;
import de.vallemex.AutoDoc.AutoDocPluginUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Dialog for plugin management
 */
public class AutoDocGUIPluginManagerDialog extends JDialog
        implements ActionListener, WindowListener, FocusListener, ListSelectionListener, TableModelListener
{
  /**
   * Modal dialog that is shown from inside the constructor; the constructor returns only after the
   * dialog is disposed, and callers then read getResult, getToInstall and getToRemove.
   */
  private static final long serialVersionUID = 1L;

  // Window dimensions
  protected int WinWidth = 700;
  protected int WinHeight = 300;
  /**
   * Overwritten in initDataGrid with the sum of fixed column widths, 470, so createTopContainer
   * sizes the description from that sum.
   */
  protected int iDataTableWidth = 470;
  protected int iDataTableHeight = 180;
  protected int iInnerBoundsWidth = 42;

  protected String sProgDir = "";
  
  // Messages
  protected AutoDocMessageTexts myTexts = null;
  
  // Result
  protected boolean bResult = false;

  // Available plugins and installed plugins
  protected List pluginList = new ArrayList();
  protected List lInstalledPlugins = new ArrayList();
  // Table of plugins
  protected Object[][] aTableData = null;

  // Data to be removed or installed
  protected List lToInstall = new ArrayList();
  protected List lToRemove = new ArrayList();

  // Buttons
  protected JButton butOK = null;
  protected JButton butCancel = null;
  
  // Table and descriptions
  protected DefaultTableModel tableModel = null;
  protected JTable dataTable = null;
  protected JScrollPane DataScrollPane = null;
  protected JTextArea curDescription = new JTextArea( "" );
  
  /**
   * Constructor to create the plugin manager dialog
   * @param owner    parent frame
   * @param sTitle   title
   * @param pluginList  available plugins
   * @param lInstalledPlugins  installed plugins
   * @param myTexts   message texts
   */
  public AutoDocGUIPluginManagerDialog( Frame owner, String sTitle, 
                                        String sProgDir,
                                        List pluginList, List lInstalledPlugins,
                                        AutoDocMessageTexts myTexts )
  {
    super( owner );
    
    this.myTexts = myTexts;
    this.sProgDir = sProgDir;
    this.pluginList = pluginList;
    this.lInstalledPlugins = lInstalledPlugins;
    
    // Set modal to disable other windows
    setModal( true );
    // Calculates the window size
    setWindowSize();
    // Set title
    setTitle( sTitle );
    addWindowListener( this );
    // Create table model for data grid
    initDataGrid();
    // Create window content
    createDialogComponents();
    // Do not allow to resize the dialog
    setResizable( false );
    // Show frame
    pack();
    setVisible( true );
  }

  
  /**
   * Create dialog components and add them
   */
  public void createDialogComponents()
  {
    // Container with all widgets
    Container cAll = new Container();
    cAll.setLayout( new BoxLayout( cAll, BoxLayout.Y_AXIS ) );

    // The plugin list and description container
    Container cTop = createTopContainer();
    cAll.add( cTop );

    Container cBottom = createBottomContainer();
    cAll.add( cBottom );
    
    getContentPane().add( cAll );
  }
  
  
  /**
   * Create the top container
   * @return Container  generated top container
   */
  protected Container createTopContainer()
  {
    // The plugin list and description container
    Container cTop = new Container();
    cTop.setLayout( new FlowLayout( FlowLayout.LEFT ) );
    Container cPluginList = new Container();
    cPluginList.setLayout( new BoxLayout( cPluginList, BoxLayout.Y_AXIS ) );
    Container cPluginTitle = new Container();
    cPluginTitle.setLayout( new FlowLayout( FlowLayout.LEFT ) );
    cPluginTitle.add( new JLabel( myTexts.getMessageTextDef( "MSG_GUI_PLUGMGR_PLUGINS", "Plugins" ) + ":" ) );
    cPluginList.add( cPluginTitle );
    Container cPluginGrid = new Container();
    cPluginGrid.setLayout( new FlowLayout( FlowLayout.LEFT ) );
    cPluginGrid.add( DataScrollPane );
    cPluginList.add( cPluginGrid );
    cTop.add( cPluginList );
    Container cDescription = new Container();
    cDescription.setLayout( new BoxLayout( cDescription, BoxLayout.Y_AXIS ) );
    Container cDescrTitle = new Container();
    cDescrTitle.setLayout( new FlowLayout( FlowLayout.LEFT ) );
    cDescrTitle.add( new JLabel( myTexts.getMessageTextDef( "MSG_GUI_PLUGMGR_DESCR", "Description" ) + ":" ) );
    cDescription.add( cDescrTitle );
    // With the defaults 700 - 470 - 42 gives a description area 188 pixels wide; WinWidth may have
    // been shrunk by setWindowSize, which can make this small or negative on tiny screens.
    int iDescrWidth = WinWidth - iDataTableWidth - iInnerBoundsWidth;
    Container cDescrDescr = new Container();
    cDescrDescr.setLayout( new FlowLayout( FlowLayout.LEFT ) );
    curDescription.setEditable( false );
    curDescription.setPreferredSize( new Dimension( iDescrWidth, iDataTableHeight ) );
    curDescription.setLineWrap( true ); 
    curDescription.setWrapStyleWord( true );
    curDescription.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.RAISED ) );
    curDescription.setBackground( this.getBackground() );
    cDescrDescr.add( curDescription );
    cDescription.add( cDescrDescr );
    cTop.add( cDescription );
    return cTop;
  }

  
  /**
   * Create the bottom container (Buttons)
   * @return generated container
   */
  protected Container createBottomContainer()
  {
    // The bottom container
    Container cBottom = new Container();
    cBottom.setLayout( new FlowLayout( FlowLayout.CENTER ) );

    // Ok button
    butOK = new JButton( myTexts.getMessageTextDef( "MSG_GUI_OK", "OK" ) );
    butOK.setActionCommand( "PLUGDLG_OK" );
    butOK.addActionListener( this );
    cBottom.add( butOK );
    
    // Cancel button
    butCancel = new JButton( myTexts.getMessageTextDef( "MSG_GUI_CANCEL", "Cancel" ) );
    butCancel.setActionCommand( "PLUGDLG_CANCEL" );
    butCancel.addActionListener( this );
    cBottom.add( butCancel );

    return cBottom;
  }
  
  
  /**
   * Create table model for data grid
   */
  public void initDataGrid()
  {
    // Column names (1. line of grid, description)
    String sStrSelected = myTexts.getMessageTextDef( "MSG_GUI_PLUGMGR_INST", "Install" );
    String sStrRemove = myTexts.getMessageTextDef( "MSG_GUI_PLUGMGR_REMOVE", "Remove" );
    String sStrName = myTexts.getMessageTextDef( "MSG_GUI_PLUGMGR_NAME", "Name" );
    String sStrVersion = myTexts.getMessageTextDef( "MSG_GUI_PLUGMGR_VERSION", "Version" );
    String sStrInstalled = myTexts.getMessageTextDef( "MSG_GUI_PLUGMGR_INSTALLED", "Installed" );
    String[] saColumnNames = { sStrSelected, sStrRemove, sStrName, sStrVersion, sStrInstalled };

    // Columns of the table are of type boolean or String
    Class[] aColumnClasses = new Class[] { Boolean.class, Boolean.class, String.class, String.class, String.class };
    // Only the Install and Remove checkbox columns can be edited.
    boolean[] aIsEditable = new boolean[] { true, true, false, false, false };

    // One row per plugin
    int iLen = pluginList.size();
    // Row i of the table always corresponds to entry i of pluginList; getToInstall, getToRemove
    // and valueChanged rely on this index match.
    aTableData = new Object[iLen][5];   // 5 columns: install, remove, name, version, installed version
    for( int i=0; i<iLen; i++ )
    {
      AutoDocPluginInfo curInfo = (AutoDocPluginInfo)pluginList.get(i);
      AutoDocPluginInfo curAutoDocInfo = AutoDocPluginUtils.findMatchingPluginFromList( lInstalledPlugins, curInfo );
      aTableData[i][0] = new Boolean(false);
      aTableData[i][1] = new Boolean(false);
      aTableData[i][2] = curInfo.getName();
      aTableData[i][3] = curInfo.getVersion();
      aTableData[i][4] = "";
      // Install is preselected only when an installed copy exists and compareVersion reports it as
      // lower than the available version; otherwise both checkboxes start unchecked and column 4
      // shows the installed version or stays empty.
      if( curAutoDocInfo == null )
      {
        // Plugin not installed --> do nothing
        aTableData[i][0] = new Boolean(false);
      }
      else
      {
        aTableData[i][4] = curAutoDocInfo.getVersion();
        int iCmp = curAutoDocInfo.compareVersion( curInfo.getVersion() );
        if( iCmp == 0 )
        {
          // Plugin installed and has correct version --> Nothing to do
          aTableData[i][0] = new Boolean(false);
        }
        else if( iCmp < 0 )
        {
          // Plugin installed and has a new version --> Select to be updated
           aTableData[i][0] = new Boolean(true);
        }
      }
    }
    
    // Table model defines the column types and editable columns
    tableModel = new AutoDocGUIPluginTableModel( aTableData, saColumnNames,
                                                 aColumnClasses, aIsEditable );
    
    // Create the Data grid
    dataTable = new JTable( tableModel );        
    // Do this to ensure editing stops when focus is lost
    dataTable.putClientProperty( "terminateEditOnFocusLost", new Boolean(true) );
    
    // Add listener when something is changed
    dataTable.getModel().addTableModelListener( this );

    // Adjust columns
    iDataTableWidth = 0;
    // Minimum, maximum and preferred width are all fixed, so columns cannot be resized; the five
    // widths sum to 470.
    setTableColumnWidth( dataTable, 0,   50 ); iDataTableWidth += 50;
    setTableColumnWidth( dataTable, 1,   50 ); iDataTableWidth += 50;
    setTableColumnWidth( dataTable, 2,  250 ); iDataTableWidth += 250;
    setTableColumnWidth( dataTable, 3,   60 ); iDataTableWidth += 60;
    setTableColumnWidth( dataTable, 4,   60 ); iDataTableWidth += 60;

    // Align header text left
    JTableHeader header = dataTable.getTableHeader();
    // The cast assumes the look and feel header renderer is a DefaultTableCellRenderer; a
    // different renderer class throws ClassCastException here.
    DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)header.getDefaultRenderer();
    renderer.setHorizontalAlignment( SwingConstants.LEFT );
    
    // Cell selection only (no rows!)
    dataTable.setCellSelectionEnabled( true );
    ListSelectionModel cellSelectionModel = dataTable.getSelectionModel();
    cellSelectionModel.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    cellSelectionModel.addListSelectionListener( this );
    
    // Add the table into ScrollPane
    DataScrollPane = new JScrollPane( dataTable );
    DataScrollPane.setPreferredSize( new Dimension( iDataTableWidth, iDataTableHeight ) );
  }


  /**
   * Set the preferred, minimum and maximum column width for the given table and column
   * @param DataGrid  table where column width is for
   * @param iIndex    index of column
   * @param iWidth    width to set
   */
  private void setTableColumnWidth( JTable DataGrid, int iIndex, int iWidth )
  {
    TableColumn column = DataGrid.getColumnModel().getColumn( iIndex );
    column.setMinWidth( iWidth );
    column.setMaxWidth( iWidth );
    column.setPreferredWidth( iWidth );
  }
	
	
  /**
   * Calculates the window size 
   */
  public void setWindowSize()
  {
    // Keeps the window aspect ratio when it does not fit the screen; 700x300 gives 2.333.
    double dAspect = (double)WinWidth / WinHeight;
    int iScreenWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
    int iScreenHeight = Toolkit.getDefaultToolkit().getScreenSize().height - 40;
    int iDiff_x = iScreenWidth - WinWidth;
    int iDiff_y = iScreenHeight - WinHeight;
    if( iDiff_x < 0 || iDiff_y < 0 )
    {
      // The axis that overflows more, or fits with less room, is clamped to the screen and the
      // other axis scaled; for a 640 wide screen, 620 wide gives height 620 / 2.333 = 265.
      if( iDiff_x < iDiff_y )
      {
        WinWidth = iScreenWidth;
         int iCalc_y = (int)(WinWidth / dAspect);
        WinHeight = iCalc_y;
      }
      else
      {
        WinHeight = iScreenHeight;
         int iCalc_x = (int)(WinHeight * dAspect);
        WinWidth = iCalc_x;
      }
      
      dAspect = (double)WinWidth / WinHeight;
    }
    setPreferredSize( new Dimension( WinWidth, WinHeight ) );
    setSize( WinWidth, WinHeight );
    // The position is centred on the screen minus the same 20 and 40 pixel margins used above.
    setLocation( (iScreenWidth - WinWidth) / 2, (iScreenHeight - WinHeight) / 2 );  // centered
  }

  
  public boolean getResult()
  {
    return bResult;
  }

  
  /**
   * This method returns the list of new plugins to install
   * @return generates list of plugins to install
   */
  public List getToInstall()
  {
    // Reads aTableData, which tableChanged keeps in step with the model, not the table model
    // itself; call after the dialog has closed.
    lToInstall = new ArrayList();
    int iLen = pluginList.size();
    for( int i=0; i<iLen; i++ )
    {
      AutoDocPluginInfo curInfo = (AutoDocPluginInfo)pluginList.get(i);
      boolean bSelected = ((Boolean)aTableData[i][0]).booleanValue();
      if( bSelected )
      {
        lToInstall.add( curInfo );
      }
    }
    
    return lToInstall;
  }
  
  
  /**
   * This method return the list of plugins to remove
   * @return  generates list of plugins to remove
   */
  public List getToRemove()
  {
    lToRemove = new ArrayList();
    int iLen = pluginList.size();
    for( int i=0; i<iLen; i++ )
    {
      AutoDocPluginInfo curInfo = (AutoDocPluginInfo)pluginList.get(i);
      boolean bSelected = ((Boolean)aTableData[i][1]).booleanValue();
      if( bSelected )
      {
        lToRemove.add( curInfo );
      }
    }
    
    return lToRemove;
  }
  
  
// Listeners
  public void onOK()
  {
    bResult = true;
    dispose();
  }

  
  public void onCancel()
  {
    bResult = false;
    dispose();
  }


  /**
   * Function called when an action (Button is pressed) has been performed
   */
  public void actionPerformed( ActionEvent e )
  {
    if( e.getActionCommand().equals( "PLUGDLG_OK" ) )
    {
      onOK();
    }
    else if( e.getActionCommand().equals( "PLUGDLG_CANCEL" ) )
    {
      onCancel();
    }
  }

  
  public void windowOpened( WindowEvent e )
  {
  }


  /**
   * Closing the window counts as cancel; no dispose is called here, the default close operation of
   * JDialog hides it, which also releases the modal wait.
   */
  public void windowClosing( WindowEvent e )
  {
    bResult = false;
  }


  public void windowClosed( WindowEvent e )
  {
  }


  public void windowIconified( WindowEvent e )
  {
  }


  public void windowDeiconified( WindowEvent e )
  {
  }


  public void windowActivated( WindowEvent e )
  {
  }


  public void windowDeactivated( WindowEvent e )
  {
  }


	public void focusGained( FocusEvent e )
	{
	}

	
  public void focusLost( FocusEvent e )
	{
	}

  
	public void valueChanged( ListSelectionEvent e )
	{
	  // With cell selection and SINGLE_SELECTION at most one row is selected; the row index is
	  // used directly in pluginList, which holds only while the table is unsorted.
	  int[] selectedRows = dataTable.getSelectedRows();
	  if( selectedRows.length > 0 )
	  {
	    int iFirst = selectedRows[0];
      AutoDocPluginInfo curInfo = (AutoDocPluginInfo)pluginList.get(iFirst);
      curDescription.setText( curInfo.getDescription() );
	  }
	}

  
  /**
   * This methos is called when the data of a table has changed
   */
  public void tableChanged( TableModelEvent e )
  {
    // Assumes a single-cell update; events for whole rows or the table structure, with column
    // ALL_COLUMNS, would fail when indexing aTableData.
    int row = e.getFirstRow();
    int column = e.getColumn();
    AutoDocGUIPluginTableModel model = (AutoDocGUIPluginTableModel)e.getSource();
    Object data = model.getValueAt( row, column );
    int iSelected = dataTable.getSelectedColumn();
    // Save new value
    aTableData[row][column] = data;
    
    // Enable only Install or Remove (not both)
    if( column == 0 && column == iSelected )
    {
      if( ((Boolean)data).booleanValue() == true )
      {
        // Prevent to check "Remove" too
        aTableData[row][1] = new Boolean(false);
        model.setValueAt( aTableData[row][1], row, 1 );
      }
    }
    if( column == 1 && column == iSelected )
    {
      if( ((Boolean)data).booleanValue() == true )
      {
        // Prevent to check "Install" too
        aTableData[row][0] = new Boolean(false);
        model.setValueAt( aTableData[row][0], row, 0 );
      }
    }
  }
}

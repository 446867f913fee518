/*
 * Builds the main window's menu bar with a Configuration, a Process and a Help menu, labelling
 * each entry through the message texts obtained from the parent frame. Every item sends its clicks
 * to that one frame as ActionListener, so the frame tells items apart only by their action command
 * strings. The constructor picks a font size from the screen width and builds everything at once,
 * so getMenuBar returns a finished bar. The Run item starts disabled and changes only through
 * setRunEnabled.
 */
package de.vallemex.AutoDoc.GUI;

import de.vallemex.AutoDoc.AutoDocMessageTexts;

import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

public class AutoDocGUIMenu
{
  private AutoDocGUIMainFrame mainFrame = null;

  // Menu Items
  private JMenuBar menuBar = null;
  private JMenu fileMenu = null;
  private JMenuItem fileExitItem = null;
  private JMenuItem fileNewItem = null;
  private JMenuItem fileLoadItem = null;
  private JMenuItem fileSaveItem = null;
  private JMenuItem fileSaveAsItem = null;
  private JMenuItem fileGUIProp = null;
  private JMenuItem filePluginManager = null;
  private JMenu processMenu = null;
  private JMenuItem processRunItem = null;
  private JMenu helpMenu = null;
  private JMenuItem helpAboutItem = null;


  public AutoDocGUIMenu( AutoDocGUIMainFrame parent )
  {
    mainFrame = parent;
    
    // The 20 pixels are taken off before comparing, so a 1024-wide screen gives 1004 and keeps
    // 11pt, while a 1280-wide screen gives 1260 and switches to 14pt.
    int iScreenWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
    float fFontSize = 11.0f;
    if( iScreenWidth >= 1024 )
    {
      fFontSize = 14.0f;
    }
    
    createMenu( fFontSize );
  }

  
  private void createMenu( float fFontSize )
  {
    // Menu bar with all Items
    menuBar = new JMenuBar();
    // The base font comes from a fresh menu bar and only its size changes. These UIManager
    // defaults must be set before any JMenu or JMenuItem is created below, because components read
    // their font from the defaults when they are built. They also apply to menus created later
    // anywhere in the application.
    Font f = menuBar.getFont();
    UIManager.put( "Menu.font", f.deriveFont( fFontSize ) );
    UIManager.put( "MenuItem.font", f.deriveFont( fFontSize ) );
    
    // Each label is looked up by its message key, with the English text given alongside it.
    AutoDocMessageTexts myTexts = mainFrame.getTexts();
    
    fileMenu = new JMenu( myTexts.getMessageTextDef( "MSG_GUI_MENU_CONFIGURATION", "Configuration" ) );
    
    fileLoadItem = new JMenuItem( myTexts.getMessageTextDef( "MSG_GUI_MENU_LOAD", "Load..." ) );
    fileLoadItem.addActionListener( mainFrame );
    // The command string is the only way the shared listener can tell this entry apart from the
    // others.
    fileLoadItem.setActionCommand( "MENU_CMD_LOAD" );
    fileMenu.add( fileLoadItem );

    fileSaveItem = new JMenuItem( myTexts.getMessageTextDef( "MSG_GUI_MENU_SAVE", "Save..." ) );
    fileSaveItem.addActionListener( mainFrame );
    fileSaveItem.setActionCommand( "MENU_CMD_SAVE" );
    fileMenu.add( fileSaveItem );

    fileSaveAsItem = new JMenuItem( myTexts.getMessageTextDef( "MSG_GUI_MENU_SAVEAS", "Save as..." ) );
    fileSaveAsItem.addActionListener( mainFrame );
    fileSaveAsItem.setActionCommand( "MENU_CMD_SAVEAS" );
    fileMenu.add( fileSaveAsItem );
    
    fileNewItem = new JMenuItem( myTexts.getMessageTextDef( "MSG_GUI_MENU_CLEAR", "Clear" ) );
    fileNewItem.addActionListener( mainFrame );
    fileNewItem.setActionCommand( "MENU_CMD_CLEAR" );
    fileMenu.add( fileNewItem );
    fileMenu.addSeparator();

    fileGUIProp = new JMenuItem( myTexts.getMessageTextDef( "MSG_GUI_MENU_GUIPROP", "GUI Properties..." ) );
    fileGUIProp.addActionListener( mainFrame );
    fileGUIProp.setActionCommand( "MENU_CMD_GUIPROP" );
    fileMenu.add( fileGUIProp );
		
    filePluginManager = new JMenuItem( myTexts.getMessageTextDef( "MSG_GUI_MENU_PLUGMGR", "Plugin Manager..." ) );
    filePluginManager.addActionListener( mainFrame );
    filePluginManager.setActionCommand( "MENU_CMD_PLUGMGR" );
    fileMenu.add( filePluginManager );
		
    fileMenu.addSeparator();
    
    fileExitItem = new JMenuItem( myTexts.getMessageTextDef( "MSG_GUI_MENU_EXIT", "Exit" ) );
    fileExitItem.addActionListener( mainFrame );
    fileExitItem.setActionCommand( "MENU_CMD_EXIT" );
    fileMenu.add( fileExitItem );
    
    menuBar.add( fileMenu );

    
    processMenu = new JMenu( myTexts.getMessageTextDef( "MSG_GUI_MENU_PROCESS", "Process" ) );
    
    processRunItem = new JMenuItem( myTexts.getMessageTextDef( "MSG_GUI_MENU_RUN", "Run" ) );
    processRunItem.addActionListener( mainFrame );
    processRunItem.setActionCommand( "MENU_CMD_RUN" );
    // Run stays greyed out until the frame calls setRunEnabled(true).
    processRunItem.setEnabled( false );
    processMenu.add( processRunItem );
    
    menuBar.add( processMenu );


    helpMenu = new JMenu( myTexts.getMessageTextDef( "MSG_GUI_MENU_HELP", "Help" ) );
    
    helpAboutItem = new JMenuItem( myTexts.getMessageTextDef( "MSG_GUI_MENU_ABOUT", "About..." ) );
    helpAboutItem.addActionListener( mainFrame );
    helpAboutItem.setActionCommand( "MENU_CMD_ABOUT" );
    helpMenu.add( helpAboutItem );
    
    menuBar.add( helpMenu );
  }

  
  public JMenuBar getMenuBar()
  {
    return menuBar;
  }
  
  /**
   * processRunItem only exists after construction has run createMenu.
   */
  public void setRunEnabled( boolean bFlag )
  {
    processRunItem.setEnabled( bFlag );
  }
}

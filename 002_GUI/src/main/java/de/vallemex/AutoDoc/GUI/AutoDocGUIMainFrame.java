/*
 * Presents a Swing window for editing, saving, loading and running an AutoDoc configuration, with
 * GUI preferences and a plugin manager. Each setting lives in three places: a form component, a
 * member field and the AutoDocSettings object mySettings. updateDataMembersFromFields pushes
 * changed form values into members and settings and marks the configuration dirty;
 * updateDataFieldsFromMembers pulls settings back after loading, clearing or a list dialog.
 * Buttons and menu entries reach their handlers through action command strings, checkboxes and
 * combo boxes through itemStateChanged, and focus changes resynchronise the form. Running first
 * saves unsaved settings to a temporary file, which doEndRun deletes while restoring the previous
 * file name and dirty state.
 */
package de.vallemex.AutoDoc.GUI;

import de.vallemex.AutoDoc.AutoDoc;
import de.vallemex.AutoDoc.AutoDocMessageTexts;
import de.vallemex.AutoDoc.AutoDocPluginInfo;
import de.vallemex.AutoDoc.AutoDocPluginUtils;
import de.vallemex.AutoDoc.AutoDocSettings;
import de.vallemex.AutoDoc.AutoDocStringUtils;
import de.vallemex.AutoDoc.FileUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class AutoDocGUIMainFrame
  extends JFrame
  implements ActionListener, ItemListener, FocusListener, WindowListener
{
  private static final long serialVersionUID = 1L;

  /**
   * Program directory. Its res subdirectory is the fallback for message files, the icon and locale
   * lists whenever no other resource directory is set.
   */
  private String sProgDir = "";  
  /**
   * Filled in the constructor with the .AutoDoc folder under the user's home directory; GUI
   * preferences are read from and written to sPropFilename inside it.
   */
  private String sPropDir = "";
  private String sPropFilename = "GUISettings.txt";
  /**
   * Configuration template path from the guitempl key or the -templ argument. It is loaded at
   * startup only when no -cfg file was loaded, and it is written back as guitempl whenever the GUI
   * settings file is saved.
   */
  private String sTemplFilename = "";
  /**
   * Preferred window size. createGUIElements may replace it for very large or small screens, and
   * setWindowSize shrinks it to fit the screen while keeping the width to height ratio.
   */
  private int WinWidth = 760;
  private int WinHeight = 580;
  /**
   * Kept so setDirty can rebuild the full window title without the caller passing the prefix
   * again.
   */
  private String sTitlePrefix = "";
  /**
   * Path of the configuration shown in the title. Empty means never saved; during a run it may
   * hold the temporary file's path instead.
   */
  private String sConfFileName = "";
  /**
   * Starts true and is reset to false at the end of processCmdArgs, after startup loading has
   * fired its own setDirty calls.
   */
  private boolean isDirty = true;
  /**
   * True from doBeginRun until doEndRun; actionPerformed ignores every command while it is set.
   */
  private boolean bRun = false;
  /**
   * Temporary configuration written by onRun, together with the file name and dirty flag it
   * replaced; doEndRun deletes the file and restores both values.
   */
  private File fTemp = null;
  private String sOrgName = "";
  private boolean bOrgDirty = false;
  
  /**
   * Stays true until the first setDirty(true) after startup. onExit asks about saving only when
   * the configuration is both dirty and no longer in this state.
   */
  private boolean bVirgin = true;
  
  /**
   * Name of the folder under the resource directory that holds the GUI's message texts;
   * AutoDocMessages.txt in the en folder is the fallback.
   */
  private String sGuiLocale = "en";
  /**
   * Alternative resource directory for the GUI texts; empty means sProgDir plus /res.
   */
  private String sGuiRes = "";
  
  /**
   * Set once in the constructor and handed to the run, list and plugin dialogs, so all of them
   * show the same language.
   */
  private AutoDocMessageTexts guiTexts = null;  
  
  // Settings main directory group
  private AutoDocSettings mySettings = null;
  
  /**
   * Member mirrors of the settings. Each holds the value last copied to or from mySettings, so
   * comparing it with the form reveals whether the user changed anything.
   */
  private String sWorkDir = "";
  private String sInputDir = "";
  private boolean bInputRecursive = true;
  private String sOutputDir = "";
  /**
   * Relative flags record whether the matching path is relative. They are recomputed only from
   * non-empty paths, so clearing a path keeps the previous checkbox state.
   */
  private boolean bOutputRel = false;
  private String sExt = "";
  private String sExclude = "";
  
  // Settings output group
  private String sOutType = "";
  private String sTitle = "";
  private String sLogo = "";
  private boolean bLogoRel = false;
  private String sCHM = "";
  
  // Settings stylesheet group
  private String sCSS = "";
  private boolean bCSSRel = false;
  private String sHeadIns = "";
  private boolean bHeadInsRel = false;
  private String sFootIns = "";
  private boolean bFootInsRel = false;
  
  // Settings other group
  private String sRes = "";
  private boolean bResRel = false;
  private String sTempl = "";
  private boolean bTemplRel = false;
  private String sLocale = "";
  private String sExtDef = "";
  /**
   * Choices for the -locale combo box. The leading empty entry means no locale is set;
   * updateLocaleList replaces the list with the two-letter folders of the resource directory.
   */
  private String[] saLocale = {"", "en", "de"};
  private boolean bEnableSearch = false;
    
  private AutoDocGUIMenu myMenu = null;
  private AutoDocGUIRunDialog runDialog = null;
  
  /**
   * Fonts for labels and text fields. createGUIElements derives larger or smaller sizes from them
   * before any component is measured.
   */
  private Font curLabelFont = new Font("Dialog", Font.BOLD, 11);
  private Font curTfFont = new Font("Dialog", Font.PLAIN, 11);
  
  
  // Form elements Settings - Main directory group    
  
  private JTextField tfWorkdir = null;
  /**
   * One row container per setting, created eagerly so the section arrays declared below can
   * reference them; the createGUI methods fill them later.
   */
  private Container cmWorkdir = new Container();
  private JTextField tfInputdir = null;
  private JCheckBox cbInputRecurse = null;
  private Container cmInputdir = new Container();
  private JTextField tfOutputdir = null;
  private JCheckBox cbOutputDir = null;
  private Container cmOutputdir = new Container();
  private JTextField tfExt = null;
  private Container cmExt = new Container();
  private JTextField tfExclude = null;
  private Container cmExclude = new Container();
  
  /**
   * Default labels, replaced by translated ones in initGUIMessageTexts. Entry i is laid out beside
   * cmDirSection[i], so both arrays must keep the same order.
   */
  private JLabel[] lbDirSection = {new JLabel("Working directory (-wordir):"),
                                   new JLabel("Input directories (-in):"),
                                   new JLabel("Output directory (-out):"),
                                   new JLabel("Extensions (-ext):"),
                                   new JLabel("Exclude filter (-exclude):")};
  
  /**
   * Field initializers run in textual order, so every container listed here must be declared and
   * created above this array, or its entry would be null.
   */
  private Component[] cmDirSection = {cmWorkdir,
                                       cmInputdir,
                                       cmOutputdir,
                                       cmExt,                                       
                                       cmExclude};
  
  // Form elements output group
  private JComboBox cbOutType = null;
  private Container cmOutType = new Container();
  private JCheckBox cbEnableSearch = null;
  private JTextField tfTitle = null;
  private Container cmTitle = new Container();
  private JTextField tfLogo = null;
  private JCheckBox cbLogo = null;
  private Container cmLogo = new Container();
  private JTextField tfCHM = null;
  private Container cmCHM = new Container();
  
  private JLabel[] lbOutputSection = {new JLabel("Output type (-outtype):"),
                                       new JLabel("Document title (-title):"),
                                       new JLabel("Logo file (-logo):"),
                                       new JLabel("CHM project file name (-chm):")};
  
  /**
   * The search checkbox has no row of its own; it is placed inside cmOutType next to the output
   * type combo box.
   */
  private Component[] cmOutputSection = {cmOutType,
                                        cmTitle,
                                        cmLogo,
                                        cmCHM};
  
  // Settings style group
  private JTextField tfTempl = null;
  private JCheckBox cbTempl = null;
  private Container cmTempl = new Container();

  private JTextField tfCSS = null;
  private JCheckBox cbCSS = null;
  private Container cmCSS = new Container();
  
  private JTextField tfHeadIns = null;
  private JCheckBox cbHeadIns= null;
  private Container cmHeadIns = new Container();
  
  private JTextField tfFootIns = null;
  private JCheckBox cbFootIns= null;
  private Container cmFootIns = new Container();
  
  // Form elements Settings GUI section group    
  private JComboBox cbGuiLocale = null;
  private JTextField tfGuiRes = null;
  private JTextField tfGuiTempl = null;
  
  /**
   * Paired by index with cmStylesheetSection, so the template directory row comes first in this
   * group.
   */
  private JLabel[] lbStylesheetSection = {new JLabel("Template directory (-templatedir)"),
                                         new JLabel("Style definition file (-styledef)"),
                                         new JLabel("Header insert file (-headins):"),
                                         new JLabel("Footer insert file (-footins):")};
  
  private Component[] cmStylesheetSection = {cmTempl,
                                           cmCSS,
                                           cmHeadIns,
                                           cmFootIns};
  
  // Form elements Settings - Other group    
  
  private JTextField tfRes = null;
  private JCheckBox cbRes = null;
  private Container cmRes = new Container();
  
  private JComboBox cbLocale = null;
  private Container cmLocale = new Container();
  
  private JTextField tfExtDef = null;
  private Container cmExtDef = new Container();
  
  /**
   * Paired by index with cmOtherSection: three rows for resource directory, locale and extension
   * defaults.
   */
  private JLabel[] lbOtherSection = {new JLabel("Ressource directory (-res)"),
                                       new JLabel("Locale (-locale)"),
                                       new JLabel("Ext Defaults (-extdef)")};
  
  private Component[] cmOtherSection = {cmRes,
                                        cmLocale,                                        
                                        cmExtDef};
  
  // Constructor
  
  public AutoDocGUIMainFrame(String sProgDir, String[] args) {
    // Builds the window in a fixed order. Settings and texts come first, because labels and
    // checkbox captions read the texts; then the components; then field values from the settings.
    // Command line arguments come last, once the window is visible, and may load a configuration
    // into the existing components.
    this.sProgDir = sProgDir;
    // Starts as the JVM's current directory; updateDataFieldsFromMembers later replaces it with
    // the work directory held by the settings object.
    this.sWorkDir = System.getProperty("user.dir");
    
    // Create settings object    
    mySettings = new AutoDocSettings();    
    mySettings.getMsgHandler().setTexts(new AutoDocMessageTexts());  // To avoid null...
    // The same texts object, filled with the GUI language below; a settings file that cannot be
    // written is reported with it before that. guiTexts stays bound to the texts of this first
    // settings object. doLoadConf and onClear give later settings objects their own fresh texts,
    // so the GUI language loaded here is kept for the whole session.
    guiTexts = mySettings.getMsgHandler().getTexts();
    
    // Settings directory in the user's home directory
    sPropDir = System.getProperty("user.home") + File.separator + ".AutoDoc";
    
    // Read GUI settings from saved settings file  
    getGUISettingsFromSettingsFile(sPropDir, sPropFilename);      
    
    // Init messages for GUI language
    
    String sMsgEnc = AutoDoc.detectUTFCharset(getResourceAsStream("/" + sGuiLocale + "/AutoDocMessages.txt", "/en/AutoDocMessages.txt"));
    // Each charset check opens its own stream. sMsgEnc belongs to the lookup that prefers files in
    // the resource directory and sMsgJarEnc to the lookup that prefers the class path; each
    // encoding is used only with a stream from its own lookup.
    String sMsgJarEnc = AutoDoc.detectUTFCharset(getResourceAsStreamFromJar("/" + sGuiLocale + "/AutoDocMessages.txt", "/en/AutoDocMessages.txt"));
    
    // Opened again rather than reusing the stream from the charset check, so the messages are read
    // from the start of the file.
    InputStream isMessages = getResourceAsStream("/" + sGuiLocale + "/AutoDocMessages.txt", "/en/AutoDocMessages.txt");
    
    // Null means the first lookup could open neither the localized nor the English file, so the
    // class-path-first lookup supplies the stream instead.
    if (isMessages == null) {
      InputStream isJarMessages = getResourceAsStreamFromJar("/" + sGuiLocale + "/AutoDocMessages.txt", "/en/AutoDocMessages.txt");
      mySettings.getMsgHandler().getTexts().initMessages(isJarMessages, sMsgJarEnc);
    } else {
      mySettings.getMsgHandler().getTexts().initMessages(isMessages, sMsgEnc);
    }
    
    // Must run before createGUIElements, which adds these label objects to the layout; labels
    // replaced later would not appear.
    initGUIMessageTexts();
    
    // Get locale list by reading resource directory
    
    saLocale = updateLocaleList(sRes, saLocale, sLocale, cbLocale);
     
    // Set icon
    setApplicationIcon(sProgDir);    
        
    // Window listener to do some initializations at certain times
    addWindowListener(new AutoDocGUIWindowListener());
    
    // Set window size fields according to GUI window size
    setWindowSize();
    
    // Create all GUI dialog elements

    createGUIElements();
    
    // Initialize data fields to start values
    updateDataFieldsFromMembers();
    
    // Fixed size, because every row width is computed once from the screen size and the chosen
    // font.
    setResizable(false);
    
    // Shown before the arguments are processed, so a configuration named on the command line is
    // loaded into an already visible window.
    setVisible(true);
    
    // Read command lines if any
    
    processCmdArgs(args);
    
  }
  
  /**
   * Returns the locale list found in a resource directory: an empty first entry followed by each
   * two-letter subdirectory name in lower case, in the order listFiles returns them. Example:
   * folders en, DE and images give "", en, de. When the directory does not exist the old array
   * comes back and the combo box is left as it is.
   */
  private String[] updateLocaleList(String sRes, String[] saLocOld, String sLocale, JComboBox cbLocale) {
    String[] saLocale = saLocOld;
    
    // Get locale list by reading resource directory
    
    String sResDir = sRes;
    
    // An empty resource setting means the program's own res directory.
    if (sRes.equals("")) {
      sResDir = sProgDir +  "/res";
    }
    
    // Relative resource paths are resolved against the current working directory member.
    if (!FileUtils.isAbsolutePath(sResDir)) {
      sResDir = FileUtils.convertRelativetoAbsolutePath(sWorkDir, sResDir);
    }
    
    if (!sResDir.equals("") && FileUtils.dirExist(sResDir)) {
      File fDir = new File(sResDir);
      File[] fList = fDir.listFiles();
      
      ArrayList vList = new ArrayList();
      // The empty entry lets the user choose no locale at all.
      vList.add("");  // ensure empty first position
      
      for (int i = 0; i < fList.length; i++) {
        String sDirName = fList[i].getName(); 
        
        // Only directories with two-character names count; files and longer names such as images
        // are skipped.
        if (fList[i].isDirectory() && sDirName.length() == 2) {
          vList.add(sDirName.toLowerCase());
        }
        
      }
      
      int iNum = vList.size();
      saLocale = new String[iNum];
      
      if (cbLocale != null) {        
        for (int i = 0; i < iNum; i++) {
          saLocale[i] = (String)vList.get(i);  
        }
        
        // The refill keeps sLocale selected when that locale exists in the new list.
        updateComboListFromList(cbLocale, saLocale, sLocale);
      }
    }

    return saLocale;
  }
  
  /**
   * Replaces the items of a combo box and then selects sSelected. Focus and item listeners are
   * detached while items are removed and added, because each change would otherwise reach
   * itemStateChanged and copy a passing selection into the settings and the dirty flag. They are
   * attached again before the final selection, so selecting a value equal to the stored member
   * makes the handler find no difference.
   */
  private void updateComboListFromList(JComboBox cb, String[] sa, String sSelected) {
    if (cb != null) {
      cb.removeFocusListener(this);
      cb.removeItemListener(this);
      
      cb.removeAllItems();
      
      for (int i = 0; i < sa.length; i++) {
        cb.addItem(sa[i]);       
      }
      
      cb.addFocusListener(this);
      cb.addItemListener(this);
      
      cb.setSelectedItem(sSelected);
    }
  }
  
  /**
   * Refills the GUI Properties locale combo box from a newly chosen resource directory, keeping
   * the current selection if the new directory offers it. It needs that dialog's combo box to
   * exist, and does nothing when the directory does not exist.
   */
  public void updateGuiLocalListFromResDir(String sGuiRes) {
    // Update GUI locale list from GUI resource directory
    // Check for existence
    if (FileUtils.dirExist(sGuiRes)) {
      
      // Get current list from combo box
      int iCount = cbGuiLocale.getItemCount();
      // The two built-in locales serve only when the combo box is empty; otherwise the array is
      // sized to the current items and filled from them.
      String[] sa = {"en", "de"};
      if (iCount > 0) {
        sa = new String[iCount];
      }
      
      for (int i = 0; i < iCount; i++) {
        sa[i] = (String)cbGuiLocale.getItemAt(i);
      }
      
      // An empty combo box, left by a resource directory that did not exist, keeps the locale.
      String sGuiLocale = this.sGuiLocale;
      if (cbGuiLocale.getSelectedItem() != null) {
        sGuiLocale = ((String)cbGuiLocale.getSelectedItem()).trim();
      }
      
      sa = updateLocaleList(sGuiRes, sa, sGuiLocale, cbGuiLocale);      
    }    
  }
  
  /**
   * Looks for the icon on the class path first and falls back to the file below the program
   * directory.
   */
  private void setApplicationIcon(String sProgDir) {
    ImageIcon icon = null;
    
    URL uIcon = getClass().getResource("/res/images/AutoDoc_Icon.png");
    
    if (uIcon != null) {
      icon = new ImageIcon(uIcon);  
    } else {
      icon = new ImageIcon(sProgDir + "/res/images/AutoDoc_Icon.png");
    }
    
    if (icon != null) {
      setIconImage(icon.getImage());
    }
    
  }
  
  /**
   * Handles -cfg and -templ, each followed by a path and matched without regard to case. Other
   * arguments are skipped, and a flag given as the last argument has no value and is ignored. Each
   * -cfg is loaded at once, so with several the last one wins, while -templ only records its path.
   * Example: -cfg a.adc -templ t.adc loads a.adc and never t.adc, because the template is loaded
   * only when no configuration name was set.
   */
  protected void processCmdArgs(String[] args) {
    
    // Read config file / template entered on command line
    
    for (int i = 0; i < args.length; i++) {
      if (args[i].equalsIgnoreCase("-cfg")) {
        // Consumes the value so the loop does not read the path as an option.
        i++;
        
        if (i < args.length) {
          String sSetting = args[i].trim();
          // The canonical form makes the title and the file choosers' start folder independent of
          // how the path was typed.
          sSetting = FileUtils.toCanonicalPath(sSetting);
                  
          if (FileUtils.fileExist(sSetting)) {
            // Resetting both combo boxes to the empty entry first means a loaded value missing
            // from their lists leaves them blank instead of showing the earlier choice, since
            // selecting an unknown item does not change a non-editable combo box.
            initComboBoxes();
            
            try {
              doLoadConf(sSetting);
            } catch (IOException e)
            {
              // Leave default values in place and warn
              String sMsg = guiTexts.getMessageText("WARN_CFGNOTREAD", sSetting);
              String sTitle = guiTexts.getMessageTextDef("WARN_WARNING", "Warning");
              JOptionPane.showMessageDialog(null,
                                            sMsg,
                                            sTitle,
                                            JOptionPane.INFORMATION_MESSAGE);
            }
            
            // Runs after doLoadConf, so the title names the file and shows no dirty marker.
            setConfFilename(sSetting, false);
            // The load swapped in a new settings object; this copies its values into the members
            // and fields.
            updateDataFieldsFromMembers();
                
          } else {
            // A file that does not exist gets the same warning as an unreadable one and changes
            // nothing.
            String sMsg = guiTexts.getMessageText("WARN_CFGNOTREAD", sSetting);
            String sTitle = guiTexts.getMessageTextDef("WARN_WARNING", "Warning");
            JOptionPane.showMessageDialog(null,
                                          sMsg,
                                          sTitle,
                                          JOptionPane.INFORMATION_MESSAGE);
          }          
        }
      } else
      if (args[i].equalsIgnoreCase("-templ")) {
        i++;
        
        if (i < args.length) {
          String sSetting = args[i].trim();
          sSetting = FileUtils.toCanonicalPath(sSetting);
                  
          if (FileUtils.fileExist(sSetting)) {
            // -templ only records the path here; the file is loaded after the loop, unless -cfg
            // has loaded a configuration. It replaces a template read from the GUI settings file
            // for this session, and reaches that file only if the GUI Properties dialog is later
            // confirmed with a change.
            sTemplFilename = sSetting;
          } else {
            String sMsg = guiTexts.getMessageText("WARN_CFGNOTREAD", sSetting);
            String sTitle = guiTexts.getMessageTextDef("WARN_WARNING", "Warning");
            JOptionPane.showMessageDialog(null,
                                          sMsg,
                                          sTitle,
                                          JOptionPane.INFORMATION_MESSAGE);
          }          
        }
      }
    }
    
    // Read config template saved in settings if available, unless -cfg has loaded a configuration
    if (sConfFileName.equals("") && !sTemplFilename.equals("") &&
        FileUtils.fileExist(sTemplFilename)) {
      
          // The template is loaded after the argument loop, and doLoadConf replaces the whole
          // settings object. It is the start of a new configuration, so a configuration named by
          // -cfg is kept.
          initComboBoxes();
          
          try {
            doLoadConf(sTemplFilename);
          } catch (IOException e)
          {
            // Leave default values in place and warn
            String sMsg = guiTexts.getMessageText("WARN_CFGNOTREAD", sTemplFilename);
            String sTitle = guiTexts.getMessageTextDef("WARN_WARNING", "Warning");
            JOptionPane.showMessageDialog(null,
                                          sMsg,
                                          sTitle,
                                          JOptionPane.INFORMATION_MESSAGE);
          }
          
          // Copies the template's values into members and fields, but the configuration stays
          // unnamed, so the first save asks for a file name.
          updateDataFieldsFromMembers();             
    }     
    
    // Startup loading fires item events and setDirty calls; resetting both flags here means onExit
    // asks about saving only after a later user change.
    bVirgin = true;
    isDirty = false;
    
  }
  
  /**
   * Writes the GUI preferences as key=value lines, creating the .AutoDoc directory first when it
   * is missing. The caught exception can only come from opening the file, for example when the
   * directory could not be created; the user then sees an error naming the directory.
   */
  private void saveGUISettingsToSettingsFile(String sDir, String sFilename) {
    String sPropFile = sDir +  File.separator + sFilename;
    File fPropDir = new File(sDir);
    
    if (!fPropDir.exists()) {
      fPropDir.mkdirs();
    }
    
    try {
      PrintStream psOut = new PrintStream(
          new BufferedOutputStream(
              new FileOutputStream(sPropFile)));
      psOut.println("# AutoDoc GUI Settings");
      psOut.println("guilocale=" + sGuiLocale);
      // Written back as AutoDoc.PluginSite currently holds it, so the plugin site read at startup
      // survives every save.
      psOut.println("pluginsite=" + AutoDoc.PluginSite);
      psOut.println("guires=" + sGuiRes);
      psOut.println("guitempl=" + sTemplFilename);
      psOut.close();          
    } catch (IOException e) {
        String sErr = guiTexts.getMessageTextDef("ERR_ERROR", "Error");
        String sErrMsg = guiTexts.getErrorText("MSG_GUI_ERR_CFGWRITE", sDir);          
        JOptionPane.showMessageDialog(null, sErrMsg, sErr, JOptionPane.ERROR_MESSAGE);          
    }       
  }
  
  /**
   * Reads guilocale, guires, guitempl and pluginsite. A missing file is created with the current
   * defaults. Blank lines, '#' lines and unknown keys are skipped, and read errors leave the
   * defaults in place.
   */
  private void getGUISettingsFromSettingsFile(String sDir, String sFilename) {
    String sPropFile = sDir +  File.separator + sFilename;
    File fPropFile = new File(sPropFile);
    
    if (!fPropFile.exists()) {
      saveGUISettingsToSettingsFile(sDir, sFilename);
    } else {
      // Read settings from prop file
      try {
        BufferedReader in = new BufferedReader(AutoDoc.getInputStreamReader(sPropFile));            
        String sCurLine = null;
        
        while ((sCurLine = in.readLine()) != null) {
          String sKey = "";
          String sValue = "";
          
          if (!sCurLine.trim().equals("")) {
            
            if (!sCurLine.trim().startsWith("#")) {  
              // Splitting at the first '=' lets values contain further '=' signs: guitempl=a=b.adc
              // gives key guitempl and value a=b.adc. A line without '=' keeps an empty key and
              // matches none of the keys below.
              int iPos = sCurLine.indexOf("=");
              
              if (iPos >= 0) {                
                sKey = sCurLine.substring(0, iPos).trim();
                
                if (iPos < sCurLine.length() + 1) {
                  sValue = sCurLine.substring(iPos + 1).trim();
                }
              }
              
              if (sKey.equals("guilocale")) {
                sGuiLocale = sValue;
              } else
                if (sKey.equals("pluginsite")) {
                  // Stored in a static field of AutoDoc, so the plugin manager and every later
                  // save use this value.
                  AutoDoc.PluginSite = sValue;
                } else
                if (sKey.equals("guires")) {
                  sGuiRes = sValue;
                } else
                  if (sKey.equals("guitempl")) {
                    sTemplFilename = sValue;
                  }
            }
          }
        }
        
        in.close();
        
      } catch (FileNotFoundException e) {
        // Silent exception, not possible to record without prop field established yet
      } catch (IOException e) {
        // Silent exception, not possible to record without prop field established yet
      }        
    }
  }
    
  /**
   * Opens a GUI resource, trying the localized file under the resource directory, then the default
   * file there, then getResourceAsStreamFromJar. The resource directory is sGuiRes or, when that
   * is empty, sProgDir/res. Example with sGuiLocale de and no sGuiRes: res/de/AutoDocMessages.txt
   * under the program directory, then res/en/AutoDocMessages.txt there, then the class path. An
   * empty sDefault skips the second step. Returns null when nothing can be opened.
   */
  public InputStream getResourceAsStream(String sName, String sDefault)
  {
    InputStream isDict = null;
    
    String sResDir = sProgDir +  "/res";
    
    if (!sGuiRes.equals("")) {
      sResDir = sGuiRes;
    }
    
    String sLocDict = sResDir + sName;
    String sDefDict = sResDir + sDefault;
    // Both File objects are built up front; only the branch whose existence check succeeds opens
    // one.
    File fLocDict = FileUtils.getAbsoluteFile(sLocDict);
    File fDefDict = FileUtils.getAbsoluteFile(sDefDict);
    
    if (FileUtils.fileExist(sLocDict)) {
      try {
        isDict = new FileInputStream(fLocDict);
      }
      catch (IOException e) {
        // Silent exception because localized resource file does not need to exist  
      }
      
    } else if (!sDefault.equals("") && FileUtils.fileExist(sDefDict)) {
      try {
        isDict = new FileInputStream(fDefDict);
      }
      catch (IOException e) {
        // Silent exception because fall-back resource file may not exist      
      }
    } else {
      // Read default file from package
      isDict = getResourceAsStreamFromJar(sName, sDefault);
    }
    
    return isDict;
  }
  
  /**
   * Opens a resource from the class path under /res, trying sName and then sDefault, and only
   * after that the same two names as files below sProgDir/res; sGuiRes plays no part here. An
   * empty sDefault skips both default lookups. Returns null when all attempts fail.
   */
  public InputStream getResourceAsStreamFromJar(String sName, String sDefault) {
    String sResName = "/res" + sName;    
    InputStream isDict = AutoDocGUIMainFrame.class.getResourceAsStream(sResName);
    
    if (isDict == null && !sDefault.equals("")) {
      sResName = "/res" + sDefault;
      
      isDict = AutoDocGUIMainFrame.class.getResourceAsStream(sResName);
    }
    
    if (isDict == null) {
      String sLocDict = sProgDir +  "/res" + sName;
      String sDefDict = sProgDir +  "/res" + sDefault;
      File fLocDict = FileUtils.getAbsoluteFile(sLocDict);
      File fDefDict = FileUtils.getAbsoluteFile(sDefDict);
      
      if (FileUtils.fileExist(sLocDict)) {
        try {
          isDict = new FileInputStream(fLocDict);
        } catch (IOException e) {
          // Silent exception because localized resource file does not need to exist  
        }
        
      } else if (!sDefault.equals("") && FileUtils.fileExist(sDefDict)) {
        try {
          isDict = new FileInputStream(fDefDict);
        } catch (IOException e) {
          // Silent exception because fall-back resource file may not exist  
        }
      }
    }
    
    return isDict;
  }
  
  /**
   * Returns the same texts object as the guiTexts field; the section builders read border titles
   * through it.
   */
  public AutoDocMessageTexts getTexts() {
    return guiTexts;
  }
  
  /**
   * Replaces the default English labels with translated ones, appending the command line option to
   * each so the option name stays visible in every language. The array entries are replaced with
   * new JLabel objects, so this must run before buildTableDesign adds them to the rows. Without
   * texts the English defaults remain.
   */
  private void initGUIMessageTexts() {
    if (guiTexts != null) {      
      lbDirSection[0] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_WORKDIR") + " (-workdir):");      
      lbDirSection[1] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_INPUTDIR") + " (-in):");
      lbDirSection[2] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_OUTPUTDIR") + " (-out):");
      lbDirSection[3] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_EXT") + " (-ext):");
      lbDirSection[4] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_EXCLUDE") + " (-exclude):");
      
      lbOutputSection[0] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_OUTTYPE") + " (-outtype):");
      lbOutputSection[1] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_TITLE") + " (-title):");
      lbOutputSection[2] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_LOGO") + " (-logo):");
      lbOutputSection[3] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_CHM") + " (-chm):");

      lbStylesheetSection[0] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_TEMPLDIR") + " (-templatedir):");
      lbStylesheetSection[1] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_STYLEDEF") + " (-styledef):");
      lbStylesheetSection[2] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_HEADERINS") + " (-headins):");
      lbStylesheetSection[3] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_FOOTERINS") + " (-footins):");

      lbOtherSection[0] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_RESDIR") + " (-res):");
      lbOtherSection[1] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_LOCALE") + " (-locale):");
      lbOtherSection[2] = new JLabel(guiTexts.getMessageText("MSG_PARAMOUT_EXTDEF") + " (-extdef):");
    }
    
  }

  /**
   * Builds the menu and the four setting sections, choosing window size, field width and font size
   * from the screen. Fonts are set before getMaxLabelWidth measures the labels, so the label
   * column fits the chosen font.
   */
  public void createGUIElements() {
    // Create menu for this frame      
    
    myMenu = new AutoDocGUIMenu(this);                        
    setJMenuBar(myMenu.getMenuBar());
    
    // Create containers to lay out data input fields
    
    Container cAll = new Container();
    cAll.setLayout(new FlowLayout(FlowLayout.LEFT));
        
    // Screens at least 1044 pixels wide and over 720 high get a 1020 by 690 window, 600 pixel
    // fields and 14 point fonts. Screens at most 600 high get 770 by 590 and 10 point fonts. All
    // others keep 760 by 580, 410 pixel fields and 11 point fonts.
    int iScreenWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 20; 
    int iScreenHeight = Toolkit.getDefaultToolkit().getScreenSize().height; 
    
    int iFieldSize = 410;
    
    if (iScreenWidth >= 1024 && iScreenHeight > 720) {    
      // High res screen, use larger size  
      WinWidth = 1020;
      WinHeight = 690;
      iFieldSize = 600;
                      
      curLabelFont = curLabelFont.deriveFont(14.0f);
      curTfFont = curTfFont.deriveFont(14.0f);
      // Sizes the window again, because the constructor already applied the default size before
      // these values changed.
      setWindowSize();
    } else if (iScreenHeight <= 600) {
      WinWidth = 770;
      WinHeight = 590;    
      
      curLabelFont = curLabelFont.deriveFont(10.0f);
      curTfFont = curTfFont.deriveFont(10.0f);
      setWindowSize();
    }
    
    int iFontSize = curTfFont.getSize();
            
    // Field height is 1.7 times the font size, truncated: 14 point gives 23 pixels and 11 point
    // gives 18.
    Dimension dMaxDim = new Dimension(iFieldSize, (int)(1.7 * iFontSize));
    int iMaxLabel = getMaxLabelWidth();
    
    // Settings main directory group
    
    cAll.add(createGUIMainDirSection(dMaxDim, iMaxLabel));
    
    // Settings output group
    
    cAll.add(createGUIOutputSection(dMaxDim, iMaxLabel));      
    
    // Settings stylesheet group
    
    cAll.add(createGUIStylesheetSection(dMaxDim, iMaxLabel));
    
    // Settings other GUI group
    
    cAll.add(createGUIOtherSection(dMaxDim, iMaxLabel));
    
    // Done after all sections exist, since both combo boxes are needed; they stay on the empty
    // entry until settings are copied in.
    initComboBoxes();
    
    getContentPane().add(cAll);
  }
  
  /**
   * Widest label over all four sections, so the field column starts at the same x position in
   * every group.
   */
  public int getMaxLabelWidth() {
    int iMaxLabel = getMaxCompWidth(lbDirSection);
    int iTmp = getMaxCompWidth(lbOutputSection);
    
    if (iTmp > iMaxLabel) { iMaxLabel = iTmp; }
    
    iTmp = getMaxCompWidth(lbStylesheetSection);
    if (iTmp > iMaxLabel) { iMaxLabel = iTmp; }
    
    iTmp = getMaxCompWidth(lbOtherSection);
    if (iTmp > iMaxLabel) { iMaxLabel = iTmp; }
    
    return iMaxLabel;    
  }
  
  /**
   * Builds the main directory rows. Each row is a horizontal box of a text field, a "..." button
   * whose action command names its handler in actionPerformed, and, where a path may be stored
   * relative, a checkbox. The checkboxes are told apart by source object in itemStateChanged;
   * their action command strings are not read there.
   */
  public Container createGUIMainDirSection(Dimension dMaxDim, int iMaxLabel) {
    // Working directory      
    cmWorkdir.setLayout(new BoxLayout(cmWorkdir, BoxLayout.X_AXIS));
    tfWorkdir = new JTextField();
    tfWorkdir.setFont(curTfFont);
    tfWorkdir.addFocusListener(this);
    tfWorkdir.setPreferredSize(dMaxDim);
    cmWorkdir.add(tfWorkdir);
    
    JButton buWorkDir = new JButton("...");
    // The button keeps its natural width but takes the field height, so all parts of a row line
    // up.
    buWorkDir.setPreferredSize(new Dimension(buWorkDir.getPreferredSize().width, dMaxDim.height));
    buWorkDir.addActionListener(this);
    buWorkDir.setActionCommand("MAINDIR_BUT_WORKDIR");
    cmWorkdir.add(buWorkDir);    
    
    // Input directories
    cmInputdir.setLayout(new BoxLayout(cmInputdir, BoxLayout.X_AXIS));
    tfInputdir = new JTextField();
    tfInputdir.setFont(curTfFont);
    tfInputdir.addFocusListener(this);
    tfInputdir.setPreferredSize(dMaxDim);
    cmInputdir.add(tfInputdir);
    
    JButton buInputDir = new JButton("...");
    buInputDir.setPreferredSize(new Dimension(buInputDir.getPreferredSize().width, dMaxDim.height));
    buInputDir.addActionListener(this);
    buInputDir.setActionCommand("MAINDIR_BUT_INPUTDIR");
    cmInputdir.add(buInputDir);        
    
    cbInputRecurse = new JCheckBox(guiTexts.getMessageTextDef("MSG_GUI_RECURSE", "recurse"));
    cbInputRecurse.setFont(curLabelFont);
    cbInputRecurse.setPreferredSize(new Dimension(cbInputRecurse.getPreferredSize().width, dMaxDim.height));
    // Starts from the member value, which holds its initial true until settings are copied in.
    cbInputRecurse.setSelected(bInputRecursive);
    cbInputRecurse.addItemListener(this);
    cbInputRecurse.setActionCommand("MAINDIR_CB_INPUTRECURSE");
    cmInputdir.add(cbInputRecurse);
    
    // Output directory
    cmOutputdir.setLayout(new BoxLayout(cmOutputdir, BoxLayout.X_AXIS));
    tfOutputdir = new JTextField();
    tfOutputdir.setFont(curTfFont);
    tfOutputdir.addFocusListener(this);
    tfOutputdir.setPreferredSize(dMaxDim);
    cmOutputdir.add(tfOutputdir);    
    
    JButton buOutputDir = new JButton("...");
    buOutputDir.setPreferredSize(new Dimension(buOutputDir.getPreferredSize().width, dMaxDim.height));
    buOutputDir.addActionListener(this);
    buOutputDir.setActionCommand("MAINDIR_BUT_OUTPUTDIR");
    cmOutputdir.add(buOutputDir);    
        
    cbOutputDir = new JCheckBox(guiTexts.getMessageTextDef("MSG_GUI_RELATIVE", "relative"));
    cbOutputDir.setFont(curLabelFont);
    cbOutputDir.setPreferredSize(new Dimension(cbOutputDir.getPreferredSize().width, dMaxDim.height));
    cbOutputDir.setSelected(bOutputRel);
    cbOutputDir.addItemListener(this);
    cbOutputDir.setActionCommand("MAINDIR_CB_OUTPUTDIR");
    cmOutputdir.add(cbOutputDir);
    
    // Extensions
    cmExt.setLayout(new BoxLayout(cmExt, BoxLayout.X_AXIS));
    tfExt = new JTextField();
    tfExt.setFont(curTfFont);
    tfExt.addFocusListener(this);
    tfExt.setPreferredSize(dMaxDim);
    cmExt.add(tfExt);
    
    JButton buExt = new JButton("...");
    buExt.setPreferredSize(new Dimension(buExt.getPreferredSize().width, dMaxDim.height));
    buExt.addActionListener(this);
    buExt.setActionCommand("MAINDIR_BUT_EXT");
    cmExt.add(buExt);    
    
    // Exclude    
    cmExclude.setLayout(new BoxLayout(cmExclude, BoxLayout.X_AXIS));
    tfExclude = new JTextField();
    tfExclude.setFont(curTfFont);
    tfExclude.addFocusListener(this);
    tfExclude.setPreferredSize(dMaxDim);
    cmExclude.add(tfExclude);
    
    JButton buExclude = new JButton("...");
    buExclude.setPreferredSize(new Dimension(buExclude.getPreferredSize().width, dMaxDim.height));
    buExclude.addActionListener(this);
    buExclude.setActionCommand("MAINDIR_BUT_EXCLUDE");
    cmExclude.add(buExclude);       
    
    // Settings main directory group panel
    JPanel cDirs = new JPanel();
    TitledBorder border = BorderFactory.createTitledBorder(
        getTexts().getMessageTextDef("MSG_GUI_SETHEAD_BASIC", "Basic processing settings"));
    border.setTitleFont(curLabelFont);
    cDirs.setBorder(border);
    cDirs.setLayout(new FlowLayout(FlowLayout.LEFT));      
    Container cData = new Container();
    
    // Label i and row container i form one line of the table; both arrays have five entries.
    buildTableDesign(cData, iMaxLabel, lbDirSection, cmDirSection);
    
    cDirs.add(cData);
    
    return cDirs;
  }      
    
  /**
   * Builds the output rows. The output type list starts with an empty entry meaning no -outtype
   * value; the other entries are the names passed to setDocType.
   */
  public Container createGUIOutputSection(Dimension dMaxDim, int iMaxLabel) {
    // Output type
    cmOutType.setLayout(new BoxLayout(cmOutType, BoxLayout.X_AXIS));
    String[] saList = {"", "itreeframes", "treeframes", "iframes", "frames", "noframes", "single", "latex", "pdflatex", "epub"};
    cbOutType = new JComboBox(saList);
    cbOutType.setFont(curLabelFont);
    cbOutType.addFocusListener(this);
    cbOutType.addItemListener(this);          
    cbOutType.setPreferredSize(new Dimension(200, dMaxDim.height));
    cbOutType.setBackground(new Color(255, 255, 255));      
    cmOutType.add(cbOutType);
    
    // Enable search
    cbEnableSearch = new JCheckBox(guiTexts.getMessageTextDef("MSG_PARAMOUT_ENABLESEARCH", "Enable Search") + " (-enablesearch):");
    cbEnableSearch.setFont(curLabelFont);
    cbEnableSearch.setHorizontalTextPosition(SwingConstants.LEFT);
    cbEnableSearch.setHorizontalAlignment(SwingConstants.RIGHT);
    // The search checkbox fills the rest of the field width, so this row is as wide as the text
    // rows: 410 minus the combo's 200 leaves 210 pixels, or 400 with 600 pixel fields. Its text
    // sits left of the box, aligned right.
    cbEnableSearch.setPreferredSize(new Dimension(dMaxDim.width - cbOutType.getPreferredSize().width, dMaxDim.height));
    cbEnableSearch.setSelected(bEnableSearch);
    cbEnableSearch.addItemListener(this);
    cbEnableSearch.setActionCommand("OUTSEC_CB_ENABLESEARCH");
    
    cmOutType.add(cbEnableSearch);
    
    // Document title
    cmTitle.setLayout(new BoxLayout(cmTitle, BoxLayout.X_AXIS));
    tfTitle = new JTextField();
    tfTitle.setFont(curTfFont);
    tfTitle.addFocusListener(this);
    tfTitle.setPreferredSize(dMaxDim);
    cmTitle.add(tfTitle);      
    
    // Logo file
    cmLogo.setLayout(new BoxLayout(cmLogo, BoxLayout.X_AXIS));
    tfLogo = new JTextField();
    tfLogo.setFont(curTfFont);
    tfLogo.addFocusListener(this);
    tfLogo.setPreferredSize(dMaxDim);
    cmLogo.add(tfLogo);
    
    JButton buLogo = new JButton("...");
    buLogo.setPreferredSize(new Dimension(buLogo.getPreferredSize().width, dMaxDim.height));
    buLogo.addActionListener(this);
    buLogo.setActionCommand("OUTSEC_BUT_LOGO");
    cmLogo.add(buLogo);        
    
    cbLogo = new JCheckBox(guiTexts.getMessageTextDef("MSG_GUI_RELATIVE", "relative"));
    cbLogo.setFont(curLabelFont);
    cbLogo.setPreferredSize(new Dimension(cbLogo.getPreferredSize().width, dMaxDim.height));
    cbLogo.setSelected(bLogoRel);
    cbLogo.addItemListener(this);
    cbLogo.setActionCommand("OUTSEC_CB_LOGO");
    cmLogo.add(cbLogo);
        
    // CHM project file
    cmCHM.setLayout(new BoxLayout(cmCHM, BoxLayout.X_AXIS));
    tfCHM = new JTextField();
    tfCHM.setFont(curTfFont);
    tfCHM.addFocusListener(this);
    tfCHM.setPreferredSize(dMaxDim);
    cmCHM.add(tfCHM);
        
    // Settings output type group panel
    JPanel cOutOpt = new JPanel();
    TitledBorder border = BorderFactory.createTitledBorder(
        getTexts().getMessageTextDef("MSG_GUI_SETHEAD_OUTPUT", "Output settings"));
    border.setTitleFont(curLabelFont);
    cOutOpt.setBorder(border);
    cOutOpt.setLayout(new FlowLayout(FlowLayout.LEFT));            
    Container cData = new Container();
    
    buildTableDesign(cData, iMaxLabel, lbOutputSection, cmOutputSection);
    
    cOutOpt.add(cData);    
    
    return cOutOpt;
  }
  
  /**
   * Builds the template and style rows in the same pattern as the directory rows. The template
   * row's button sends OTHERSEC_BUT_TEMPL, which actionPerformed maps to onButTempl.
   */
  public Container createGUIStylesheetSection(Dimension dMaxDim, int iMaxLabel) {
    // Template directory
    cmTempl.setLayout(new BoxLayout(cmTempl, BoxLayout.X_AXIS));
    tfTempl = new JTextField();
    tfTempl.setFont(curTfFont);
    tfTempl.addFocusListener(this);
    tfTempl.setPreferredSize(dMaxDim);
    cmTempl.add(tfTempl);
    
    JButton buTemplDir = new JButton("...");
    buTemplDir.setPreferredSize(new Dimension(buTemplDir.getPreferredSize().width, dMaxDim.height));
    buTemplDir.addActionListener(this);
    buTemplDir.setActionCommand("OTHERSEC_BUT_TEMPL");
    cmTempl.add(buTemplDir);    
    
    cbTempl = new JCheckBox(guiTexts.getMessageTextDef("MSG_GUI_RELATIVE", "relative"));
    cbTempl.setFont(curLabelFont);
    cbTempl.setPreferredSize(new Dimension(cbTempl.getPreferredSize().width, dMaxDim.height));
    cbTempl.setSelected(bTemplRel);
    cbTempl.addItemListener(this);
    cbTempl.setActionCommand("OTHERSEC_CB_TEMPL");
    
    cmTempl.add(cbTempl);

    // CSS style file
    cmCSS.setLayout(new BoxLayout(cmCSS, BoxLayout.X_AXIS));
    tfCSS = new JTextField();
    tfCSS.setFont(curTfFont);
    tfCSS.addFocusListener(this);
    tfCSS.setPreferredSize(dMaxDim);
    cmCSS.add(tfCSS);    
    
    JButton buCSS = new JButton("...");
    buCSS.setPreferredSize(new Dimension(buCSS.getPreferredSize().width, dMaxDim.height));
    buCSS.addActionListener(this);
    buCSS.setActionCommand("STYLESEC_BUT_CSS");
    cmCSS.add(buCSS);        
    
    cbCSS = new JCheckBox(guiTexts.getMessageTextDef("MSG_GUI_RELATIVE", "relative"));
    cbCSS.setFont(curLabelFont);
    cbCSS.setPreferredSize(new Dimension(cbCSS.getPreferredSize().width, dMaxDim.height));
    cbCSS.setSelected(bCSSRel);
    cbCSS.addItemListener(this);
    cbCSS.setActionCommand("OUTSEC_CB_CSS");
    
    cmCSS.add(cbCSS);
    
    // Header insert file
    cmHeadIns.setLayout(new BoxLayout(cmHeadIns, BoxLayout.X_AXIS));
    tfHeadIns = new JTextField();
    tfHeadIns.setFont(curTfFont);
    tfHeadIns.addFocusListener(this);
    tfHeadIns.setPreferredSize(dMaxDim);
    cmHeadIns.add(tfHeadIns);
    
    JButton buHeadIns = new JButton("...");
    buHeadIns.setPreferredSize(new Dimension(buHeadIns.getPreferredSize().width, dMaxDim.height));
    buHeadIns.addActionListener(this);
    buHeadIns.setActionCommand("STYLESEC_BUT_HEADINS");
    cmHeadIns.add(buHeadIns);       
    
    cbHeadIns = new JCheckBox(guiTexts.getMessageTextDef("MSG_GUI_RELATIVE", "relative"));
    cbHeadIns.setFont(curLabelFont);
    cbHeadIns.setPreferredSize(new Dimension(cbHeadIns.getPreferredSize().width, dMaxDim.height));
    cbHeadIns.setSelected(bHeadInsRel);
    cbHeadIns.addItemListener(this);
    cbHeadIns.setActionCommand("OUTSEC_CB_HEADINS");
    
    cmHeadIns.add(cbHeadIns);
    
    // Footer insert file
    cmFootIns.setLayout(new BoxLayout(cmFootIns, BoxLayout.X_AXIS));
    tfFootIns = new JTextField();
    tfFootIns.setFont(curTfFont);
    tfFootIns.addFocusListener(this);
    tfFootIns.setPreferredSize(dMaxDim);
    cmFootIns.add(tfFootIns);
    
    JButton buFootIns = new JButton("...");
    buFootIns.setPreferredSize(new Dimension(buFootIns.getPreferredSize().width, dMaxDim.height));
    buFootIns.addActionListener(this);
    buFootIns.setActionCommand("STYLESEC_BUT_FOOTINS");
    cmFootIns.add(buFootIns);    
    
    cbFootIns = new JCheckBox(guiTexts.getMessageTextDef("MSG_GUI_RELATIVE", "relative"));
    cbFootIns.setFont(curLabelFont);
    cbFootIns.setPreferredSize(new Dimension(cbFootIns.getPreferredSize().width, dMaxDim.height));
    cbFootIns.setSelected(bFootInsRel);
    cbFootIns.addItemListener(this);
    cbFootIns.setActionCommand("OUTSEC_CB_FOOTINS");
    
    cmFootIns.add(cbFootIns);
    
    // Settings style group panel
    JPanel cStyleOpt = new JPanel();
    TitledBorder border = BorderFactory.createTitledBorder(
        getTexts().getMessageTextDef("MSG_GUI_SETHEAD_STYLE", "Template and style settings"));
    border.setTitleFont(curLabelFont);
    cStyleOpt.setBorder(border);
    cStyleOpt.setLayout(new FlowLayout(FlowLayout.LEFT));            
    Container cData = new Container();
    
    buildTableDesign(cData, iMaxLabel, lbStylesheetSection, cmStylesheetSection);
    
    cStyleOpt.add(cData);        
    
    return cStyleOpt;
  }
     
  /**
   * Builds the resource, locale and extension default rows. The locale combo box starts with
   * whatever saLocale holds at this point; updateDataFieldsFromMembers refills it from the
   * resource directory.
   */
  public Container createGUIOtherSection(Dimension dMaxDim, int iMaxLabel) {
    // Ressource directory
    cmRes.setLayout(new BoxLayout(cmRes, BoxLayout.X_AXIS));
    tfRes = new JTextField();
    tfRes.setFont(curTfFont);
    tfRes.addFocusListener(this);
    tfRes.setPreferredSize(dMaxDim);
    cmRes.add(tfRes);
    
    JButton buResDir = new JButton("...");
    buResDir.setPreferredSize(new Dimension(buResDir.getPreferredSize().width, dMaxDim.height));
    buResDir.addActionListener(this);
    buResDir.setActionCommand("OTHERSEC_BUT_RES");
    cmRes.add(buResDir);    
    
    cbRes = new JCheckBox(guiTexts.getMessageTextDef("MSG_GUI_RELATIVE", "relative"));
    cbRes.setFont(curLabelFont);
    cbRes.setPreferredSize(new Dimension(cbRes.getPreferredSize().width, dMaxDim.height));
    cbRes.setSelected(bResRel);
    cbRes.addItemListener(this);
    cbRes.setActionCommand("OTHERSEC_CB_RES");
    
    cmRes.add(cbRes);
    
    // Locale
    cmLocale.setLayout(new BoxLayout(cmLocale, BoxLayout.X_AXIS));      
    
    cbLocale = new JComboBox(saLocale);
    cbLocale.setFont(curLabelFont);
    cbLocale.addFocusListener(this);
    cbLocale.addItemListener(this);          
    cbLocale.setPreferredSize(new Dimension(200, dMaxDim.height));
    cbLocale.setBackground(new Color(255, 255, 255));
    cmLocale.add(cbLocale);
    
    // ExtDef
    
    cmExtDef.setLayout(new BoxLayout(cmExtDef, BoxLayout.X_AXIS));
    tfExtDef = new JTextField();
    tfExtDef.setFont(curTfFont);
    tfExtDef.addFocusListener(this);
    tfExtDef.setPreferredSize(dMaxDim);
    cmExtDef.add(tfExtDef);          
    
    JButton buExtDef = new JButton("...");
    buExtDef.setPreferredSize(new Dimension(buExtDef.getPreferredSize().width, dMaxDim.height));
    buExtDef.addActionListener(this);
    buExtDef.setActionCommand("OTHERSEC_BUT_EXTDEF");
    cmExtDef.add(buExtDef);    
    
    // Settings other group panel
    JPanel cStyleOpt = new JPanel();
    TitledBorder border = BorderFactory.createTitledBorder(
        getTexts().getMessageTextDef("MSG_GUI_SETHEAD_OTHER", "Other settings"));
    border.setTitleFont(curLabelFont);
    cStyleOpt.setBorder(border);
    cStyleOpt.setLayout(new FlowLayout(FlowLayout.LEFT));
    
    Container cData = new Container();
    
    buildTableDesign(cData, iMaxLabel, lbOtherSection, cmOtherSection);
      
    cStyleOpt.add(cData);    
    
    return cStyleOpt;
  }    
  
  /**
   * Selects the empty entry in both combo boxes. When the selection changes, itemStateChanged
   * writes the empty value into the members and the current settings object and marks the
   * configuration dirty; every caller follows with updateDataFieldsFromMembers, which shows the
   * settings' own values.
   */
  public void initComboBoxes() {
    cbOutType.setSelectedItem("");
    cbLocale.setSelectedItem("");
  }    
  
  /**
   * Returns the largest preferred width in the array. It first sets curLabelFont on each
   * component, which is where the section labels receive their font, so the measured widths match
   * what is shown.
   */
  public int getMaxCompWidth(Component[] cmArray) {
    int iResult = 0;
    
    for (int i = 0; i < cmArray.length; i++) {
      Component cur = cmArray[i];
      cur.setFont(curLabelFont);
      int iCurWidth = cur.getPreferredSize().width;
      
      if (iCurWidth > iResult) {
        iResult = iCurWidth;
      }
    }
    
    return iResult;
  }
  
  /**
   * Stacks one row per label and component pair, as many rows as the shorter array has. The
   * parameters hide the same-named fields, so any section's arrays can be passed.
   */
  public void buildTableDesign(Container cData, int iMaxLabel, JLabel[] lbDirSection, Component[] cmDirSection) {
    
    cData.setLayout(new BoxLayout(cData, BoxLayout.Y_AXIS));
    
    int iNum = lbDirSection.length;
    if (cmDirSection.length < iNum) { iNum  = cmDirSection.length; }
    
    for (int i = 0; i < iNum; i++) {
      Container cCur = new Container();
      
      cCur.setLayout(new FlowLayout(FlowLayout.LEFT));
      
      Dimension d = lbDirSection[i].getPreferredSize();
      // Each label is widened to iMaxLabel, and each row's preferred size is label width plus
      // component width plus 20, by component height plus 5. Example: a 220 pixel label column and
      // a 480 by 23 component give a 720 by 28 row.
      lbDirSection[i].setPreferredSize(new Dimension(iMaxLabel,  d.height));
      cCur.add(lbDirSection[i]);
            
      cCur.add(cmDirSection[i]);
      
      Dimension dMax = cmDirSection[i].getPreferredSize();
      cCur.setPreferredSize(new Dimension(iMaxLabel + dMax.width + 20,  dMax.height + 5));
      
      cData.add(cCur);
      
    }
  }
  
  /**
   * Copies each form value that differs from its member into the member and mySettings and marks
   * the configuration dirty; unchanged values are left alone, so a repeated call without edits
   * changes nothing. It runs on every action, focus gain and focus loss, and its last step enables
   * the run menu entry only when input and output directories are both set.
   */
  public void updateDataMembersFromFields() {
    if (!tfWorkdir.getText().equals(sWorkDir)) {
      sWorkDir = tfWorkdir.getText();
      mySettings.setWorkDir(sWorkDir, true);
      setDirty(true);
      
      // Recolours the field, red for a path that is not an existing directory.
      setTextFileColorWorkDir(tfWorkdir, sWorkDir);
    }
    
    if (!tfInputdir.getText().equals(sInputDir)) {
      sInputDir = tfInputdir.getText();
      mySettings.setInputPath(sInputDir);
      setDirty(true);
    }
    
    if (cbInputRecurse.isSelected() != bInputRecursive) {
      bInputRecursive = cbInputRecurse.isSelected();
      if (bInputRecursive) {
        // Recursion is handed to the settings as the strings yes and no.
        mySettings.setRecurse("yes");
      } else {
        mySettings.setRecurse("no");
      }
      
      setDirty(true);
    }
    
    if (!tfOutputdir.getText().equals(sOutputDir)) {
      sOutputDir = tfOutputdir.getText();
      mySettings.setOutPath(sOutputDir, true);
      
      if (!sOutputDir.equals("")) {
        // An empty path keeps the previous checkbox state, since neither form can be derived from
        // it.
        bOutputRel = !FileUtils.isAbsolutePath(sOutputDir);
      }               
      
      // Changing the checkbox fires itemStateChanged; the flag already matches the path, so
      // switchRelative finds nothing to convert there.
      cbOutputDir.setSelected(bOutputRel);
      
      setDirty(true);
    }
    
    if (!tfExt.getText().equals(sExt)) {
      // Normalises the list and writes it back so the next comparison matches: " *.JAVA, .C "
      // becomes "java, c" after trimming, lowering and removing every dot and star.
      sExt = tfExt.getText().trim().toLowerCase();
      
      // Remove all stars and dots
      sExt = AutoDocStringUtils.replaceAll(sExt, ".", "");
      sExt = AutoDocStringUtils.replaceAll(sExt, "*", "");      
      tfExt.setText(sExt);
            
      mySettings.setFileFilter(sExt);
      setDirty(true);
    }
    
    if (!tfExclude.getText().equals(sExclude)) {
      sExclude = tfExclude.getText();
      mySettings.setExclude(sExclude);
      setDirty(true);
    }
    
    // Combo boxes are compared through their selected item; itemStateChanged has usually applied
    // the same change already.
    if (!cbOutType.getSelectedItem().equals(sOutType)) {
      sOutType = (String)cbOutType.getSelectedItem();
      mySettings.setDocType(sOutType);
      setDirty(true);
    }
    
    if (cbEnableSearch.isSelected() != bEnableSearch) {
      bEnableSearch = cbEnableSearch.isSelected();
      
      if (bEnableSearch) {
        mySettings.setEnableSearch("yes");
      } else {
        mySettings.setEnableSearch("no");
      }
      
      setDirty(true);
      
    }
    
    if (!tfTitle.getText().equals(sTitle)) {
      sTitle = tfTitle.getText();
      mySettings.setTitle(sTitle);
      setDirty(true);
    }
    
    if (!tfLogo.getText().equals(sLogo)) {
      sLogo = tfLogo.getText();
      mySettings.setLogo(sLogo);
      
      if (!sLogo.equals("")) {
        bLogoRel = !FileUtils.isAbsolutePath(sLogo);
      }
      
      cbLogo.setSelected(bLogoRel);
      setDirty(true);
    }
    
    if (!tfCHM.getText().equals(sCHM)) {
      sCHM = tfCHM.getText();
      mySettings.setCHMProj(sCHM);
      setDirty(true);
    }
    
    if (!tfCSS.getText().equals(sCSS)) {
      sCSS = tfCSS.getText();
      mySettings.setStyleDefFile(sCSS, true);
      
      if (!sCSS.equals("")) {
        bCSSRel = !FileUtils.isAbsolutePath(sCSS);
      }
      
      cbCSS.setSelected(bCSSRel);
      setDirty(true);
    }
    
    if (!tfHeadIns.getText().equals(sHeadIns)) {
      sHeadIns = tfHeadIns.getText();
      mySettings.setHeaderInsFile(sHeadIns);
      
      if (!sHeadIns.equals("")) {
        bHeadInsRel = !FileUtils.isAbsolutePath(sHeadIns);
      }
      
      cbHeadIns.setSelected(bHeadInsRel);
      setDirty(true);
    }
    
    if (!tfFootIns.getText().equals(sFootIns)) {
      sFootIns = tfFootIns.getText();
      mySettings.setFootInsFile(sFootIns);
      
      if (!sFootIns.equals("")) {
        bFootInsRel = !FileUtils.isAbsolutePath(sFootIns);
      }
      
      cbFootIns.setSelected(bFootInsRel);
      setDirty(true);
    }
    
    if (!tfRes.getText().equals(sRes)) {
      sRes = tfRes.getText();
      
      mySettings.setResDir(sRes, true);
      
      if (!sRes.equals("")) {
        bResRel = !FileUtils.isAbsolutePath(sRes);
      }
      
      cbRes.setSelected(bResRel);
      setDirty(true);
      
      // A new resource directory may offer other locales, so the list is rebuilt before the locale
      // comparison below.
      saLocale = updateLocaleList(sRes, saLocale, sLocale, cbLocale);
    }
    
    if (!cbLocale.getSelectedItem().equals(sLocale)) {
      sLocale = (String)cbLocale.getSelectedItem();
      mySettings.setLocale(sLocale);
      setDirty(true);
    }
    
    if (!tfTempl.getText().equals(sTempl)) {
      sTempl = tfTempl.getText();
      mySettings.setTemplateDir(sTempl, true);
      
      if (!sTempl.equals("")) {
        bTemplRel = !FileUtils.isAbsolutePath(sTempl);
      }
      
      cbTempl.setSelected(bTemplRel);
      setDirty(true);
    }                
    
    if (!tfExtDef.getText().equals(sExtDef)) {
      sExtDef = tfExtDef.getText();
      mySettings.setExtDef(sExtDef);
      setDirty(true);
    }
    
    // Enable or disable run menu item if sufficient
    
    if (!sInputDir.equals("") && !sOutputDir.equals("")) {
      myMenu.setRunEnabled(true);
    } else {
      myMenu.setRunEnabled(false);
    }
  }    
  
  /**
   * Copies each value from mySettings into its member and form component, recomputing the relative
   * flags from non-empty paths, without touching the dirty flag. Members are assigned before their
   * combo boxes are selected, so the item events this fires find no difference and do not mark the
   * configuration dirty.
   */
  public void updateDataFieldsFromMembers() {
    
    sWorkDir = mySettings.getWorkDir();
    // The colour follows the settings' work directory; an empty path leaves the current colour.
    setTextFileColorWorkDir(tfWorkdir, sWorkDir);
        
    tfWorkdir.setText(sWorkDir);
    // Caret at 0 shows the beginning of a long path; the same is done for every text field below.
    tfWorkdir.setCaretPosition(0);
    
    sInputDir = mySettings.getInputPath();
    tfInputdir.setText(sInputDir);
    tfInputdir.setCaretPosition(0);
    bInputRecursive = mySettings.getRecurse();
    cbInputRecurse.setSelected(bInputRecursive);
    
    sOutputDir = mySettings.getOutPath();
    tfOutputdir.setText(sOutputDir);
    tfOutputdir.setCaretPosition(0);
    
    if (!sOutputDir.equals("")) {
      bOutputRel = !FileUtils.isAbsolutePath(sOutputDir);
    }               
    
    cbOutputDir.setSelected(bOutputRel);
    
    sExt = mySettings.getFileFilter();
    tfExt.setText(sExt);
    tfExt.setCaretPosition(0);
    
    sExclude = mySettings.getExclude();
    tfExclude.setText(sExclude);
    tfExclude.setCaretPosition(0);
    
    sOutType = mySettings.getDocTypeString();
    cbOutType.setSelectedItem(sOutType);
    
    sTitle = mySettings.getTitle();      
    tfTitle.setText(sTitle);
    tfTitle.setCaretPosition(0);
    
    bEnableSearch = mySettings.getEnableSearch();
    cbEnableSearch.setSelected(bEnableSearch);
    
    sLogo = mySettings.getLogo();
    tfLogo.setText(sLogo);
    tfLogo.setCaretPosition(0);
    
    if (!sLogo.equals("")) {
      bLogoRel = !FileUtils.isAbsolutePath(sLogo);
    }
    
    cbLogo.setSelected(bLogoRel);
    
    sCHM = mySettings.getCHMProj();
    tfCHM.setText(sCHM);
    tfCHM.setCaretPosition(0);
    
    sCSS = mySettings.getStyleDefFile();      
    tfCSS.setText(sCSS);
    tfCSS.setCaretPosition(0);
    
    if (!sCSS.equals("")) {
      bCSSRel = !FileUtils.isAbsolutePath(sCSS);
    }
    
    cbCSS.setSelected(bCSSRel);
    
    sHeadIns = mySettings.getHeaderInsFile();
    tfHeadIns.setText(sHeadIns);
    tfHeadIns.setCaretPosition(0);
    
    if (!sHeadIns.equals("")) {
      bHeadInsRel = !FileUtils.isAbsolutePath(sHeadIns);
    }
    
    cbHeadIns.setSelected(bHeadInsRel);
    
    sFootIns = mySettings.getFootInsFile();
    tfFootIns.setText(sFootIns);
    tfFootIns.setCaretPosition(0);
    
    if (!sFootIns.equals("")) {
      bFootInsRel = !FileUtils.isAbsolutePath(sFootIns);
    }
    
    cbFootIns.setSelected(bFootInsRel);
    
    sRes = mySettings.getResDir();
    tfRes.setText(sRes);
    tfRes.setCaretPosition(0);
    
    if (!sRes.equals("")) {
      bResRel = !FileUtils.isAbsolutePath(sRes);
    }
    
    cbRes.setSelected(bResRel);
    
    // The locale list is rebuilt from the new resource directory while sLocale still holds the old
    // value; the settings' locale is selected only afterwards, so it can pick an entry of the new
    // list.
    saLocale = updateLocaleList(sRes, saLocale, sLocale, cbLocale);
    
    sTempl = mySettings.getTemplateDir();
    tfTempl.setText(sTempl);
    tfTempl.setCaretPosition(0);
    
    if (!sTempl.equals("")) {
      bTemplRel = !FileUtils.isAbsolutePath(sTempl);
    }
    
    cbTempl.setSelected(bTemplRel);
    
    sLocale = mySettings.getLocale();
    cbLocale.setSelectedItem(sLocale);
    
    sExtDef = mySettings.getExtDef();
    tfExtDef.setText(sExtDef);
    tfExtDef.setCaretPosition(0);
    
    // Enable or disable run menu item if sufficient
    if (!sInputDir.equals("") && !sOutputDir.equals("")) {
      myMenu.setRunEnabled(true);
    } else {
      myMenu.setRunEnabled(false);
    }
    
  }
  
  /**
   * Black for an existing directory, red for a non-empty path that is not one; an empty path keeps
   * the current colour.
   */
  public void setTextFileColorWorkDir(JTextField tfWorkdir, String sWorkDir) {
    if (FileUtils.dirExist(sWorkDir)) {
      tfWorkdir.setForeground(Color.BLACK);
    } else if (!sWorkDir.equals("")) {
      tfWorkdir.setForeground(Color.RED); 
    }
    
  }
  
  /**
   * Overrides JFrame.setTitle: the argument is only the prefix, to which the configuration path
   * and, when dirty, a star are added. Example: prefix P, file /x/a.adc and a dirty state give "P
   * - /x/a.adc *".
   */
  public void setTitle(String sPrefix) {
    sTitlePrefix = sPrefix;
    String sTitle = sTitlePrefix;
    if (!sConfFileName.equals("")) {
      sTitle += " - " + sConfFileName;
    }
    
    if (isDirty) {
      sTitle += " *";  
    }
    
    super.setTitle(sTitle);    
  }
  
  /**
   * Sets the dirty flag and redraws the title. The first true value ends the virgin state; false
   * never restores it.
   */
  public void setDirty(boolean bDirty) {
    isDirty = bDirty;
    
    if (bDirty && bVirgin) {
      bVirgin = false;
    }
    
    setTitle(sTitlePrefix);
  }
  
  /**
   * Sets name and dirty flag together so the title is rebuilt once with both.
   */
  public void setConfFilename(String sFilename, boolean bDirty) {
    sConfFileName = sFilename;
    setDirty(bDirty);
  }
    
  /**
   * Shrinks the window to fit the screen minus 20 pixels of width and 40 of height, keeping the
   * aspect ratio, and centres it. The dimension that overflows more is clamped and the other
   * follows the ratio. Example: 770 by 590 on an 800 by 600 screen leaves 780 by 560; only the
   * height overflows, so height becomes 560, width 730, and the window is placed at 25, 0.
   */
  public void setWindowSize() {
    double dAspect = (double)WinWidth / (double)WinHeight;
    
    int iScreenWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 20; 
    int iScreenHeight = Toolkit.getDefaultToolkit().getScreenSize().height - 40;
    
    int iDiff_x = iScreenWidth - WinWidth;
    int iDiff_y = iScreenHeight - WinHeight;
    
    if (iDiff_x < 0 || iDiff_y < 0) {
      if (iDiff_x < iDiff_y) {
        WinWidth = iScreenWidth;
        int iCalc_y = (int)(WinWidth / dAspect);
        WinHeight = iCalc_y;
      } else {
        WinHeight = iScreenHeight;
        int iCalc_x = (int)(WinHeight * dAspect);
        WinWidth = iCalc_x;
      }
      
      dAspect = (double)WinWidth / (double)WinHeight;
    }
    
    setSize(WinWidth, WinHeight);    
    setLocation((iScreenWidth - WinWidth) / 2, (iScreenHeight - WinHeight) / 2);    
  }
    
  /**
   * Loads a configuration into a new settings object with its own texts, so nothing from the
   * previous configuration carries over. The object is replaced before reading, so when
   * readCfgFile throws, callers are left with a blank settings object, which they then show after
   * their warning.
   */
  public void doLoadConf(String sFilename) throws IOException {
    // Create new settings object instance before reading the file
    mySettings = new AutoDocSettings();
    mySettings.getMsgHandler().setTexts(new AutoDocMessageTexts());
    String[] saCfgArgs = mySettings.readCfgFile(sFilename);      
    // A file without settings gives null: nothing to process then
    if (saCfgArgs != null) {
      mySettings.processSettings(saCfgArgs, AutoDoc.ProgDir, false);
    }
  }
  
  /**
   * Writes mySettings to sFilename. Only on success does the file become the current
   * configuration, with bTemp as the new dirty flag, so a temporary save for a run leaves the
   * configuration marked unsaved; on failure name and flag stay as they were.
   */
  public void doSaveConf(String sFilename, boolean bTemp) {
    // Write configuration
    try {
      mySettings.writeCfgFile(sFilename);
      setConfFilename(sFilename, bTemp);
    } catch(IOException e) {
      String sMsg = guiTexts.getMessageText("ERR_CFGNOTWRITE", sFilename);
      String sTitle = guiTexts.getMessageTextDef("ERR_ERROR", "Error");
      JOptionPane.showMessageDialog(null,
                                    sMsg,
                                    sTitle,
                                    JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * Blocks commands and disables the frame before opening the run dialog, which receives the
   * configuration file to run, possibly the temporary one, plus the working, program and output
   * directories.
   */
  public void doBeginRun() {
    bRun = true;
    setEnabled(false);
    
    runDialog = new AutoDocGUIRunDialog(this, sConfFileName, sWorkDir, sProgDir, sOutputDir, guiTexts);      
    runDialog.showDialog();    
  }
  
  /**
   * Undoes doBeginRun. When onRun wrote a temporary file, it is deleted and the previous file name
   * and dirty flag return to the title. Repeated calls only re-enable and refocus the frame,
   * because fTemp is null after the first.
   */
  public void doEndRun() {
    runDialog = null;
    bRun = false;
    setEnabled(true);
    requestFocus();
    
    if (fTemp != null) {
      fTemp.delete();
      setConfFilename(sOrgName, bOrgDirty);
      fTemp = null;
    }
  }
  
  /**
   * Start folder for a file chooser: the folder of the current value when it exists, otherwise the
   * canonical default; a relative value is resolved against the default. Example: default /w and
   * value img/logo.png give /w/img if that folder exists, and an empty value gives /w.
   */
  private String getDefaultAbsDirectoryForChooser(String sNewVal, String sDefault) {
    String sReturn = sDefault;
    
    sReturn = FileUtils.toCanonicalPath(sReturn);
    
    if (!sNewVal.trim().equals("")) {
      File fTmp = new File(sNewVal);
      
      if (!FileUtils.isAbsolutePath(sNewVal)) {
        fTmp = new File(sReturn, sNewVal);
      }
      
      File fDir = fTmp.getParentFile();
      if (fDir.exists()) {
        sReturn = FileUtils.toCanonicalPath(fDir);
      }      
    }
    
    return sReturn;
  }
  
  /**
   * Shows a directory-only chooser and returns the canonical choice, or an empty string on cancel,
   * which every caller treats as no change. It starts at sDir resolved against the working
   * directory, or at the working directory when sDir is empty or does not exist.
   */
  public String doDirectoryChooser(String sDir, String sTitle) {
    String sStartDir = sDir;
    
    if (sStartDir.equals("")) {
      sStartDir = sWorkDir;
    } else {
      if (!FileUtils.isAbsolutePath(sStartDir)) {
        sStartDir = FileUtils.convertRelativetoAbsolutePath(sWorkDir,  sStartDir);
      }
      
      if (!FileUtils.dirExist(sStartDir)) {
        sStartDir = sWorkDir;
      }
    }      
    
    JFileChooser ch = new JFileChooser(sStartDir);
    ch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    ch.setDialogTitle(sTitle);      
    int iRet = ch.showOpenDialog(this);
    String sSelected = "";
    
    if (iRet == JFileChooser.APPROVE_OPTION) {
      sSelected = FileUtils.toCanonicalPath(ch.getSelectedFile());                     
    }
    
    return sSelected;
  }
  
  /**
   * Shows an open dialog with the given filter selected; the accept-all filter is removed and
   * added again so it is listed second. Returns the canonical path, or an empty string on cancel.
   */
  public String doOpenFileChooser(String sDir, javax.swing.filechooser.FileFilter filter) {
    JFileChooser ch = new JFileChooser(sDir);
    javax.swing.filechooser.FileFilter allFilter = ch.getAcceptAllFileFilter();
    ch.removeChoosableFileFilter(allFilter);
    
    ch.addChoosableFileFilter(filter);
    ch.addChoosableFileFilter(allFilter);
    
    String sSelected = "";
    
    int iRet = ch.showOpenDialog(null);
    
    if (iRet == JFileChooser.APPROVE_OPTION) {
      sSelected = FileUtils.toCanonicalPath(ch.getSelectedFile());
    }
    
    return sSelected;
  }
  
  /**
   * Starts an empty configuration: a new settings object, no file name and the dirty flag set, so
   * onExit will ask about saving. The combo boxes are reset before the fields are refreshed from
   * the new settings.
   */
  public void onClear() {
    mySettings = new AutoDocSettings();   
    mySettings.getMsgHandler().setTexts(new AutoDocMessageTexts());
    
    setConfFilename("", true);
    sWorkDir = "";
    initComboBoxes();
    updateDataFieldsFromMembers();
  }
  
  /**
   * Folder of the current configuration, used as a chooser start folder; empty when no
   * configuration file is named.
   */
  public String getCurConfDirectory() {
    String sReturn = "";
    
    if (!sConfFileName.equals("")) {
      File f = new File(sConfFileName);
      sReturn = f.getParent();
    }
    
    return sReturn;
  }
  
  /**
   * Lets the user pick a configuration with the extension adc, ini or cfg and loads it the same
   * way as -cfg. A cancelled chooser changes nothing; otherwise the chosen file becomes the
   * current name after the fields are refreshed.
   */
  public void onLoad() {
    String[] saExt = {"adc", "ini", "cfg"};
    String sExtList = "(" + AutoDocStringUtils.StringArrayToSeparatedListWithPrefix(saExt, "; ", "*.") + ")";
    javax.swing.filechooser.FileFilter filter =
      new AutoDocGUIFileNameFilter(saExt, "AutoDoc Configuration " + sExtList);
    
    String sDir = getCurConfDirectory();
    
    if (sDir.equals("")) {
      sDir = sWorkDir;
    }      
    
    String sSelected = doOpenFileChooser(sDir, filter);
    
    if (!sSelected.equals("")) {
      initComboBoxes();
      
      try {
        doLoadConf(sSelected);
      } catch (IOException e)
      {
        // Leave default values in place and warn
        String sMsg = guiTexts.getMessageText("WARN_CFGNOTREAD", sSelected);
        String sTitle = guiTexts.getMessageTextDef("WARN_WARNING", "Warning");
        JOptionPane.showMessageDialog(null,
                                      sMsg,
                                      sTitle,
                                      JOptionPane.INFORMATION_MESSAGE);
      }                     
      
      updateDataFieldsFromMembers();      
      setConfFilename(sSelected, false);
    }
  }
  
  /**
   * Runs AutoDoc directly on the named file when it is saved and unchanged. Otherwise the settings
   * are first written to a new temporary file with prefix Autodoc and suffix .ag in the system
   * temporary folder, and the old name and dirty flag are remembered for doEndRun.
   */
  public void onRun() {
    // Save temporary configuration if has not been saved yet and run AutoDoc based on temp file
    try {
      sOrgName = "";
      bOrgDirty = false;
      
      if (sConfFileName.equals("") || isDirty) {
        sOrgName = sConfFileName;
        bOrgDirty = isDirty;
        
        // The temporary save passes true as dirty flag, so the title keeps marking unsaved changes
        // during the run.
        fTemp = File.createTempFile("Autodoc", ".ag");
        sConfFileName = FileUtils.toCanonicalPath(fTemp);
        doSaveConf(sConfFileName, true);        
      }
      
      doBeginRun();
    } catch (Exception e) {
      
    }
  }
  
  /**
   * Asks for a file name, proposing the current path or AutoDoc.adc in the configuration or
   * working folder, and saves there; the name is used as typed, without an added extension. A
   * successful save makes it the current file and clears the dirty flag.
   */
  public void onSaveAs() {
    // Save current settings to file
    String[] saExt = {"adc", "ini", "cfg"};
    String sExtList = "(" + AutoDocStringUtils.StringArrayToSeparatedListWithPrefix(saExt, "; ", "*.") + ")";
    javax.swing.filechooser.FileFilter filter =
      new AutoDocGUIFileNameFilter(saExt, "AutoDoc Configuration " + sExtList);
    
    String sDir = getCurConfDirectory();
    
    if (sDir.equals("")) {
      sDir = sWorkDir;
    }
    
    JFileChooser ch = new JFileChooser(sDir);
    javax.swing.filechooser.FileFilter allFilter = ch.getAcceptAllFileFilter();
    ch.removeChoosableFileFilter(allFilter);
    
    ch.addChoosableFileFilter(filter);
    ch.addChoosableFileFilter(allFilter);
    String sDefault = "";
    
    if (sConfFileName.equals("")) {
      sDefault = "AutoDoc.adc";
    } else {
      sDefault = sConfFileName;
    }
    
    ch.setSelectedFile(new File(sDefault));
    
    int iRet = ch.showSaveDialog(null);
    
    if (iRet == JFileChooser.APPROVE_OPTION) {
      String sSelected = FileUtils.toCanonicalPath(ch.getSelectedFile());
      doSaveConf(sSelected, false);
    }            
  }      
  
  /**
   * Saves in place when a file is named, otherwise behaves as Save As.
   */
  public void onSave() {
    if (sConfFileName.equals("")) {
      onSaveAs();
    } else {
      doSaveConf(sConfFileName, false);
    }
  }
  
  /**
   * Copies pending edits first, so a change still in a text field counts. It asks about saving
   * only when dirty and past the startup state; Yes, option 0, saves, while No or closing the
   * dialog skips saving. The program then exits in every case, including a cancelled Save As.
   */
  public void onExit() {
    updateDataMembersFromFields();
    
    if (isDirty && !bVirgin) {
      String sMessage = guiTexts.getMessageTextDef("MSG_GUI_CONFNOTSAVED", "Configuration has not been saved. Do you want to save it?");
      
      int n = JOptionPane.showOptionDialog(this,
          sMessage,
          guiTexts.getMessageTextDef("MSG_GUI_MESSAGE", "Message"),
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
          null,
          null);
      
      if (n != JOptionPane.CLOSED_OPTION) {
        if (n == 0) {
          onSave();
        }
      }
    }
    
    System.exit(0);
  }
  
  /**
   * Shows the program header followed by the project website and support lines. A trailing
   * ellipsis is dropped from the menu caption for the dialog title, so "About..." becomes "About".
   */
  public void onAbout() {
        
    String sTitle = guiTexts.getMessageTextDef("MSG_GUI_MENU_ABOUT", "About...");
    
    if (sTitle.endsWith("...")) {
      sTitle = sTitle.substring(0, sTitle.length() - 3).trim();
    }
    
    String sAboutMessage = AutoDoc.genHeaderMsg(guiTexts);
    sAboutMessage += "  " + guiTexts.getMessageTextDef("MSG_GUI_ABOUT_WEBSITE", "Project Website") + 
    ": http://sourceforge.net/projects/de-autodoc" + "\n";
    sAboutMessage += "  " + guiTexts.getMessageTextDef("MSG_GUI_ABOUT_SUPPORT", "Support Contact") + 
    ": support@mail.example" + "\n";
    sAboutMessage += "\n";
    
    JOptionPane.showMessageDialog(null,
        sAboutMessage,
        sTitle,
        JOptionPane.INFORMATION_MESSAGE);
    
  }
  
  /**
   * Edits locale, resource directory and template of the GUI itself in an option dialog built
   * fresh on each call. On OK the trimmed new values replace the old ones; only when one of them
   * changed is the settings file written and a restart requested, because texts and labels are
   * loaded once at startup. Cancel or closing keeps everything.
   */
  public void onGUIProp() {
    
    String sTitle = guiTexts.getMessageTextDef("MSG_GUI_MENU_GUIPROP", "GUI Properties...");
    
    if (sTitle.endsWith("...")) {
      sTitle = sTitle.substring(0, sTitle.length() - 3).trim();
    }
    
    Container cmGuiRes = new Container();
    cmGuiRes.setLayout(new BoxLayout(cmGuiRes, BoxLayout.X_AXIS));
    tfGuiRes = new JTextField();
    tfGuiRes.setFont(curTfFont);
    tfGuiRes.setText(sGuiRes); 
    tfGuiRes.addFocusListener(this);
    cmGuiRes.add(tfGuiRes);
    
    JButton buResDir = new JButton("...");
    buResDir.addActionListener(this);
    buResDir.setActionCommand("GUIPREF_BUT_RES");
    cmGuiRes.add(buResDir);
    
    Container cmGuiTempl = new Container();
    cmGuiTempl.setLayout(new BoxLayout(cmGuiTempl, BoxLayout.X_AXIS));
    tfGuiTempl = new JTextField();
    tfGuiTempl.setFont(curTfFont);
    tfGuiTempl.setText(sTemplFilename);
    tfGuiTempl.addFocusListener(this);
    cmGuiTempl.add(tfGuiTempl);
    
    JButton buTemplDir = new JButton("...");
    buTemplDir.addActionListener(this);
    buTemplDir.setActionCommand("GUIPREF_BUT_TEMPL");
    cmGuiTempl.add(buTemplDir);
    
    // Create combo box with locale list
    String[] sa = {"en", "de"};
    cbGuiLocale = new JComboBox();
    cbGuiLocale.setFont(curTfFont);
    cbGuiLocale.addFocusListener(this);
    cbGuiLocale.addItemListener(this);
    
    // The list comes from the GUI resource directory; when that directory does not exist the combo
    // box stays empty.
    sa = updateLocaleList(sGuiRes, sa, sGuiLocale, cbGuiLocale);
    
    // Create array with components
    Object[] aMessage = {guiTexts.getMessageTextDef("MSG_PARAMOUT_LOCALE", "Locale") + ":", cbGuiLocale,
                         guiTexts.getMessageTextDef("MSG_PARAMOUT_RESDIR", "Ressource directory") + ":", cmGuiRes,
                         guiTexts.getMessageTextDef("MSG_GUI_TEMPLATE", "Template file") + ":", cmGuiTempl};
    
    int iRet = JOptionPane.showOptionDialog(null,
        aMessage,
        sTitle,        
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE,
        null,
        null,
        null);
    
    if (iRet == JOptionPane.OK_OPTION) {
      String sLocaleOld = sGuiLocale.trim();
      String sResOld = sGuiRes.trim();
      String sTemplOld = sTemplFilename.trim();
      
      // A resource directory that does not exist offers no locale; the locale is then kept.
      if (cbGuiLocale.getSelectedItem() != null) {
        sGuiLocale = ((String)cbGuiLocale.getSelectedItem()).trim();
      }
      sGuiRes = tfGuiRes.getText().trim();
      sTemplFilename = tfGuiTempl.getText().trim();
      
      // Example: changing only the template path still writes all three values and shows the
      // restart notice.
      if (!sGuiLocale.equals(sLocaleOld) || !sGuiRes.equals(sResOld) || !sTemplFilename.equals(sTemplOld)) {
        
        saveGUISettingsToSettingsFile(sPropDir, sPropFilename);
        
        String sMsgTitle = guiTexts.getMessageTextDef("MSG_GUI_MESSAGE", "Message");
        String sMsgText = guiTexts.getMessageTextDef("MSG_GUI_SETTINGS_RESTART", 
            "GUI settings have been changed.\nPlease re-start AutoDoc GUI for changes to take effect.");
        JOptionPane.showMessageDialog(null, sMsgText, sMsgTitle,  JOptionPane.INFORMATION_MESSAGE);            
      }
    }
  }  
  
  /**
   * Fetches Plugins.txt from the plugin site and opens the manager dialog with the installable
   * plugins. A wait window is shown during the download and closed on both outcomes; a download
   * error ends the method after an error message. When the dialog returns true, selected plugins
   * are installed first and selected ones removed afterwards.
   */
  public void onPlugManager() {
    String sURLBase = AutoDoc.PluginSite;
    String sURL = sURLBase + "/Plugins.txt";
        
    // Get list of installed plugins
    ArrayList lInstalledPlugins =
        AutoDocPluginUtils.loadInstalledPluginsStandalone(sProgDir);    
    
    // Load list of plugins to evaluate
    
    JDialog waitLoadDialog = null;
    List pluginList = new ArrayList();    
    
    String sWaitPrompt = guiTexts.getMessageTextDef("MSG_GUI_PLUGMGR_WAIT", "Please wait...");
    
    String sLoad = guiTexts.getMessageText("MSG_GUI_PLUGMGR_GETLIST",  sURLBase);
    
    // An empty lookup result means the text key is missing, so a built-in English sentence is
    // used.
    if (sLoad.equals("")) {
      sLoad = "Retrieving plugin list from server '" + sURLBase + "'...";
    }
    
    waitLoadDialog = openWaitDialog(sWaitPrompt, sLoad);               
    
    try {
      List list = AutoDocPluginUtils.getPluginListFromServer(sURL);
      // The server list is filtered against the installed plugins and AutoDoc.Version before the
      // dialog sees it.
      pluginList = AutoDocPluginUtils.getInstallablePlugins(list, lInstalledPlugins, AutoDoc.Version, true);
      closeWaitDialog(waitLoadDialog);
      
    } catch (IOException e) {
      closeWaitDialog(waitLoadDialog);
      
      String sErrTitle = guiTexts.getMessageTextDef("ERR_ERROR", "Error");
      
      String sErrorMessage = guiTexts.getMessageText("MSG_GUI_PLUGMGR_FAILEDLOAD", e.getMessage());
      
      if (sErrorMessage.equals("")) {
        sErrorMessage = "Unable to load plugin information from server:\n"
          + e.getMessage() + "\nPlease check your internet settings.";
      }
      
      JOptionPane.showMessageDialog(null,
                                    sErrorMessage,
                                    sErrTitle,                                  
                                    JOptionPane.ERROR_MESSAGE);
      // No further execution
      return;
    }
          
    // Open dialog
    
    String sTitle = guiTexts.getMessageTextDef("MSG_GUI_MENU_PLUGMGR", "Plugin Manager...");
    
    if (sTitle.endsWith("...")) {
      sTitle = sTitle.substring(0, sTitle.length() - 3).trim();
    }
    
    AutoDocGUIPluginManagerDialog plugMgrDlg = new AutoDocGUIPluginManagerDialog(this,
        sTitle,        
        sProgDir, 
        pluginList, 
        lInstalledPlugins,        
        guiTexts);
    
    boolean bResult = plugMgrDlg.getResult();
    
    if (bResult) {
      // Install selected new plugins
      List lToBeInstalled = plugMgrDlg.getToInstall();
      
      installPlugins(lToBeInstalled, sURLBase, sTitle, sWaitPrompt);
      
      // Uninstall plugins
      List lToBeRemoved = plugMgrDlg.getToRemove();
      removeInstalledPlugins(lToBeRemoved, sTitle, sWaitPrompt);
    }
        
  }
    
  /**
   * Installs plugins one at a time, each under its own wait window that is closed whether the
   * install succeeds or fails, so one failure does not stop the rest. Failures arrive as
   * java.lang.Error whose message is either a text key or a key followed by a value.
   */
  private void installPlugins(List lToBeInstalled, String sURLBase, String sTitle, String sWaitPrompt) {
    
    JDialog waitInstDialog = null;
    
    int iNumInst = lToBeInstalled.size();

    if (iNumInst > 0) {
      
      for (int i = 0; i < iNumInst; i++) {
        AutoDocPluginInfo curInfo = (AutoDocPluginInfo)lToBeInstalled.get(i);
        String sName = curInfo.getName();
        String sInstalling = guiTexts.getMessageTextDef("MSG_GUI_PLUGMGR_INSTALLING", "Installing plugin") + ": " + sName;
        waitInstDialog = openWaitDialog(sWaitPrompt, sInstalling);
        
        try {
          AutoDocPluginUtils.installPlugin(sURLBase, curInfo, sProgDir, true);
        } catch (Error e) {
          String sErr = e.getMessage();
          
          if (sErr.startsWith("MSG_GUI_PLUGMGR_ERR_NOWRITEPERMISSION:")) {
            // The permission key is 37 characters long, so substring(0, 37) is the key without its
            // colon, and substring(39) skips the colon and the character after it to reach the
            // directory name.
            String sKey = sErr.substring(0, 37);
            String sValue = sErr.substring(39);
            
            sErr = guiTexts.getMessageText(sKey, sValue.trim());
            
            if (sErr.equals("")) {
              sErr = "You do not have write permission for directory " +
              sValue + ".\nPlease run AutoDoc as administrator.";
            }
          }
          else if (sErr.equals("MSG_GUI_PLUGMGR_ERR_FAILCREATPGDIR")) {
            sErr = guiTexts.getMessageTextDef("MSG_GUI_PLUGMGR_ERR_FAILCREATPGDIR", "Cannot create plugin directory.");
          }
          
          // The plugin name and the translated reason fill the two placeholders of the failure
          // text.
          String[] saParams = {sName, sErr};
          String sErrorMessage = guiTexts.getMessageText("MSG_GUI_PLUGMGR_ERR_FAILINSTALL", saParams);
          
          if (sErrorMessage.equals("")) {                                            
            sErrorMessage = "Installation of plugin '"
            + sName + "' failed.\nError message: " + sErr + ".";
          }
          
          JOptionPane.showMessageDialog(null,
                                    sErrorMessage,
                                    sTitle,                                  
                                    JOptionPane.ERROR_MESSAGE);
        }
        
        closeWaitDialog(waitInstDialog);
              
      }
    }
    
  }
  
  /**
   * Removes the chosen plugins under one wait window listing their names one per line, closed
   * after the last attempt. Failures are translated as in installPlugins and reported per plugin
   * without stopping the loop.
   */
  private void removeInstalledPlugins(List lToBeRemoved, String sTitle, String sWaitPrompt) {
    
    JDialog waitRemoveDialog = null;
    int iNumRemove = lToBeRemoved.size();
    
    if (iNumRemove > 0) {
      // Construct list of plugins to be deleted
      String sList = "";
      
      for (int i = 0; i < iNumRemove; i++) {
        AutoDocPluginInfo curInfo = (AutoDocPluginInfo)lToBeRemoved.get(i);
        sList += "\n" + curInfo.getName();
      }
      
      String sRemoving = guiTexts.getMessageTextDef("MSG_GUI_PLUGMGR_REMOVING", "Removing selected plugins") 
        + ":" + sList;
      waitRemoveDialog = openWaitDialog(sWaitPrompt, sRemoving);
            
      for (int i = 0; i < iNumRemove; i++) {
        AutoDocPluginInfo curInfo = (AutoDocPluginInfo)lToBeRemoved.get(i);
        String sName = curInfo.getName();
        
        try {
          AutoDocPluginUtils.removePlugin(curInfo, sProgDir, true);
        } catch (Error e) {          
          String sErr = e.getMessage();
          
          if (sErr.startsWith("MSG_GUI_PLUGMGR_ERR_NOWRITEPERMISSION:")) {
            String sKey = sErr.substring(0, 37);
            String sValue = sErr.substring(39);
            
            sErr = guiTexts.getMessageText(sKey, sValue.trim());
            
            if (sErr.equals("")) {
              sErr = "You do not have write permission for directory " +
              sValue + ".\nPlease run AutoDoc as administrator.";
            }
          }
          else if (sErr.equals("MSG_GUI_PLUGMGR_ERR_FAILCREATPGDIR")) {
            sErr = guiTexts.getMessageTextDef("MSG_GUI_PLUGMGR_ERR_FAILCREATPGDIR", "Cannot create plugin directory.");
          }
          
          String[] saParams = {sName, sErr};
          String sErrorMessage = guiTexts.getMessageText("MSG_GUI_PLUGMGR_ERR_FAILREMOVE", saParams);
          
          if (sErrorMessage.equals("")) {                                 
            sErrorMessage = "Removal of plugin '"
            + sName + "' failed.\nError message: " + sErr + ".";
          }
          
          JOptionPane.showMessageDialog(null,
                                    sErrorMessage,
                                    sTitle,                                  
                                    JOptionPane.ERROR_MESSAGE);          
        }
      }
      
      closeWaitDialog(waitRemoveDialog);
    }
    
  }
   
  /**
   * Shows a non-modal message window. Line breaks in the message become HTML breaks in the label,
   * and the label font loses its bold style.
   */
  public static JDialog openWaitDialog(String sTitle, String sMessage) {
    JDialog waitInstDialog = new JDialog();
    
    String sHTML = "<html>" + sMessage.replace("\n",  "<br/>") + "</html>";
    JLabel instLabel = new JLabel(sHTML);
    Font f = instLabel.getFont();
    instLabel.setFont(f.deriveFont(f.getStyle() & ~Font.BOLD));
    instLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    
    waitInstDialog.setLocationRelativeTo(null);
    waitInstDialog.setTitle(sTitle);
    waitInstDialog.add(instLabel);
    waitInstDialog.pack();
    waitInstDialog.setVisible(true);
    // Paints the window at once; the callers in this class then keep the event thread busy with
    // downloads or file work, so normal repainting would not happen until they return.
    waitInstDialog.update(waitInstDialog.getGraphics());
    
    return waitInstDialog;
  }

  public static void closeWaitDialog(JDialog dialog) {
    dialog.setVisible(false);
  }
 
  /**
   * Lets the user choose the working directory. A cancelled chooser changes nothing, and choosing
   * the same folder stores it again without marking the configuration dirty.
   */
  public void onButWorkdir() {
    String sSelected = doDirectoryChooser(sWorkDir, guiTexts.getMessageTextDef("MSG_GUI_CHOOSE_WORK", "Choose working directory"));
    
    if (!sSelected.equals("")) {
      
      if (!sSelected.equals(sWorkDir)) {
        setDirty(true);
      }
      
      sWorkDir = sSelected;
      mySettings.setWorkDir(sWorkDir, true);
      tfWorkdir.setText(sSelected);            
    }
  }
  
  /**
   * Edits the input directories as a list joined with File.pathSeparator, compared with the file
   * system's case sensitivity and resolved against the working directory. The dirty flag is set
   * only when the list text changed.
   */
  public void onButInputdir() {
    
    boolean isCaseSensitive = FileUtils.isCaseSensitivePath();
    
    AutoDocGUISimpleListDialog inputDlg = new AutoDocGUIInputListDialog(this, 
        sInputDir,         
        guiTexts.getMessageTextDef("MSG_GUI_INPUT_DIRECTORIES", "Input Directories"),
        File.pathSeparator, isCaseSensitive,
        sWorkDir, guiTexts);
    // The local variable hides the field, so the comparison uses this.sInputDir to see the old
    // value.
    String sInputDir = inputDlg.getResult();
    if (!sInputDir.equals(this.sInputDir)) {
      setDirty(true);
    }
    mySettings.setInputPath(sInputDir);        
    // Refreshes every field, because the dialog result was written only into the settings.
    updateDataFieldsFromMembers();    
  }
  
  public void onButOutputdir() {
    String sSelected = doDirectoryChooser(sOutputDir, guiTexts.getMessageTextDef("MSG_GUI_CHOOSE_OUTDIR",  "Choose output directory"));
    
    if (!sSelected.equals("")) {
      
      if (!sSelected.equals(sOutputDir)) {
        setDirty(true);
      }
      
      sOutputDir = sSelected;
      mySettings.setOutPath(sOutputDir, true);
      tfOutputdir.setText(sSelected);
      
      if (!sOutputDir.equals("")) {
        bOutputRel = !FileUtils.isAbsolutePath(sOutputDir);
      }
      
      cbOutputDir.setSelected(bOutputRel);
    }      
  }
  
  /**
   * Edits the extension list with a comma separator, writes it to the settings and refreshes the
   * fields; dirty only when the text changed.
   */
  public void onButExt() {
    
    AutoDocGUIExtListDialog extDlg = new AutoDocGUIExtListDialog(this,
        sExt,                
        guiTexts.getMessageTextDef("MSG_GUI_EXTENSIONS", "Extensions"),
        ",", false, guiTexts);
        
    String sExt = extDlg.getResult();
    if (!sExt.equals(this.sExt)) {
      setDirty(true);
    }
    
    mySettings.setFileFilter(sExt);
    updateDataFieldsFromMembers();          
  }
  
  /**
   * Same flow as the input list, without the working directory; the excludes are kept as one
   * string joined with File.pathSeparator.
   */
  public void onButExclude() {
    
    boolean isCaseSensitive = FileUtils.isCaseSensitivePath();
    
    AutoDocGUISimpleListDialog exclDlg = new AutoDocGUISimpleListDialog(this,
        sExclude, 
        guiTexts.getMessageTextDef("MSG_GUI_EXCLUDES",  "Excludes"), 
        File.pathSeparator, isCaseSensitive, guiTexts);
    String sExclude = exclDlg.getResult();
    if (!sExclude.equals(this.sExclude)) {
      setDirty(true);
    }
    
    mySettings.setExclude(sExclude);
    updateDataFieldsFromMembers();        
  }            
  
  /**
   * Picks a logo image starting in the folder of the current logo, or else in the configuration or
   * working folder; the listed extensions are only the preselected chooser filter. A different
   * choice marks the configuration dirty.
   */
  public void onButLogo() {
    String[] saExt = {"jpg", "jpeg", "png", "gif"};
    String sExtList = "(" + AutoDocStringUtils.StringArrayToSeparatedListWithPrefix(saExt, "; ", "*.") + ")";
    javax.swing.filechooser.FileFilter filter =
      new AutoDocGUIFileNameFilter(saExt, "Image files " + sExtList);
    
    String sDir = getCurConfDirectory();
    
    if (sDir.equals("")) {
      sDir = sWorkDir;
    }      
    
    sDir = getDefaultAbsDirectoryForChooser(sLogo, sDir);
    
    String sSelected = doOpenFileChooser(sDir, filter);
    
    if (!sSelected.equals("")) {
      if (!sSelected.equals(sLogo)) {
        setDirty(true);
      }
      
      sLogo = sSelected;
      mySettings.setLogo(sLogo);
      tfLogo.setText(sSelected);
      
      if (!sLogo.equals("")) {
        bLogoRel = !FileUtils.isAbsolutePath(sLogo);
      }
      
      cbLogo.setSelected(bLogoRel);
    }                  
  }
  
  /**
   * Same flow as onButLogo for the style definition file, offering css, cls and sty files.
   */
  public void onButCSS() {
    String[] saExt = {"css", "cls", "sty"};
    String sExtList = "(" + AutoDocStringUtils.StringArrayToSeparatedListWithPrefix(saExt, "; ", "*.") + ")";
    javax.swing.filechooser.FileFilter filter =
      new AutoDocGUIFileNameFilter(saExt, "Template files " + sExtList);
    
    String sDir = getCurConfDirectory();
    
    if (sDir.equals("")) {
      sDir = sWorkDir;
    }      
    
    sDir = getDefaultAbsDirectoryForChooser(sCSS, sDir);
    
    String sSelected = doOpenFileChooser(sDir, filter);
    
    if (!sSelected.equals("")) {
      if (!sSelected.equals(sCSS)) {
        setDirty(true);
      }
      
      sCSS = sSelected;
      mySettings.setStyleDefFile(sCSS, true);
      tfCSS.setText(sSelected);
      
      if (!sCSS.equals("")) {
        bCSSRel = !FileUtils.isAbsolutePath(sCSS);
      }
      
      cbCSS.setSelected(bCSSRel);
    }        
  }
  
  /**
   * Same flow as onButLogo for the header insert file, offering HTML and TeX files.
   */
  public void onButHeadIns() {
    String[] saExt = {"htm", "html", "tex"};
    String sExtList = "(" + AutoDocStringUtils.StringArrayToSeparatedListWithPrefix(saExt, "; ", "*.") + ")";
    javax.swing.filechooser.FileFilter filter =
      new AutoDocGUIFileNameFilter(saExt, "Header files " + sExtList);
    
    String sDir = getCurConfDirectory();
    
    if (sDir.equals("")) {
      sDir = sWorkDir;
    }      
    
    sDir = getDefaultAbsDirectoryForChooser(sHeadIns, sDir);
    
    String sSelected = doOpenFileChooser(sDir, filter);
    
    if (!sSelected.equals("")) {
      if (!sSelected.equals(sHeadIns)) {
        setDirty(true);
      }
      
      sHeadIns = sSelected;
      mySettings.setHeaderInsFile(sHeadIns);
      tfHeadIns.setText(sSelected);
      
      if (!sHeadIns.equals("")) {
        bHeadInsRel = !FileUtils.isAbsolutePath(sHeadIns);
      }
      
      cbHeadIns.setSelected(bHeadInsRel);
    }                  
  }
  
  /**
   * Same flow as onButLogo for the footer insert file, offering HTML and TeX files.
   */
  public void onButFootIns() {
    String[] saExt = {"htm", "html", "tex"};
    String sExtList = "(" + AutoDocStringUtils.StringArrayToSeparatedListWithPrefix(saExt, "; ", "*.") + ")";
    javax.swing.filechooser.FileFilter filter =
      new AutoDocGUIFileNameFilter(saExt, "Footer files " + sExtList);
    
    String sDir = getCurConfDirectory();
    
    if (sDir.equals("")) {
      sDir = sWorkDir;
    }      
    
    sDir = getDefaultAbsDirectoryForChooser(sFootIns, sDir);
    
    String sSelected = doOpenFileChooser(sDir, filter);
    
    if (!sSelected.equals("")) {
      if (!sSelected.equals(sFootIns)) {
        setDirty(true);
      }
      
      sFootIns = sSelected;
      mySettings.setFootInsFile(sFootIns);
      tfFootIns.setText(sSelected);
      
      if (!sFootIns.equals("")) {
        bFootInsRel = !FileUtils.isAbsolutePath(sFootIns);
      }
      
      cbFootIns.setSelected(bFootInsRel);
    }                          
  }
  
  /**
   * Chooses the resource directory, starting from the current value when it is absolute, otherwise
   * from that value resolved against the configuration or working folder. A new choice also
   * rebuilds the locale list, which lists this directory's subfolders.
   */
  public void onButRes() {
    String sDir = getCurConfDirectory();
    
    if (sDir.equals("")) {
      sDir = sWorkDir;
    }
    
    String sTmp = sRes.trim();
    
    if (!sTmp.equals("") && FileUtils.isAbsolutePath(sTmp)) {
      sDir = sTmp;
    } else {
      sDir = FileUtils.convertRelativetoAbsolutePath(sDir, sTmp);
    }           
    
    String sSelected = doDirectoryChooser(sDir, guiTexts.getMessageTextDef("MSG_GUI_CHOOSE_RESDIR", "Choose resource directory"));
    
    if (!sSelected.equals("")) {
      
      if (!sSelected.equals(sRes)) {
        setDirty(true);
      }
      
      sRes = sSelected;
      mySettings.setResDir(sRes, true);
      tfRes.setText(sSelected);            
      
      if (!sRes.equals("")) {
        bResRel = !FileUtils.isAbsolutePath(sRes);
      }
      
      cbRes.setSelected(bResRel);
      
      saLocale = updateLocaleList(sRes, saLocale, sLocale, cbLocale);
    }      
  }
  
  /**
   * Same start-folder rule as onButRes for the template directory, without a locale update.
   */
  public void onButTempl() {
    String sDir = getCurConfDirectory();
    
    if (sDir.equals("")) {
      sDir = sWorkDir;
    }
    
    String sTmp = sTempl.trim();
    
    if (!sTmp.equals("") && FileUtils.isAbsolutePath(sTmp)) {
      sDir = sTmp;
    } else {
      sDir = FileUtils.convertRelativetoAbsolutePath(sDir, sTmp);
    }           
    
    String sSelected = doDirectoryChooser(sDir,  guiTexts.getMessageTextDef("MSG_GUI_CHOOSE_TEMPLDIR", "Choose template directory"));
    
    if (!sSelected.equals("")) {
      if (!sSelected.equals(sTempl)) {
        setDirty(true);
      }
      
      sTempl = sSelected;
      mySettings.setTemplateDir(sTempl, true);
      tfTempl.setText(sSelected);
      
      if (!sTempl.equals("")) {
        bTemplRel = !FileUtils.isAbsolutePath(sTempl);
      }
      
      cbTempl.setSelected(bTemplRel);            
    }
  }
      
  /**
   * Edits the extension defaults, entries joined with " | ", and refreshes the fields from the
   * settings.
   */
  public void onButExtDef() {
    
    AutoDocGUIExtDefListDialog extdefDlg = new AutoDocGUIExtDefListDialog(this,
        sExtDef,        
        guiTexts.getMessageTextDef("MSG_GUI_EXTDEFAULTS", "Extension Defaults"),
        " | ", guiTexts);
        
    String sExtDef = extdefDlg.getResult();
    if (!sExtDef.equals(this.sExtDef)) {
      setDirty(true);
    }
    
    mySettings.setExtDef(sExtDef);
    updateDataFieldsFromMembers();          
  }            
  
  /**
   * Start folder for the GUI resource chooser: the dialog's text, else the configuration's
   * resource directory, else the program directory. The choice only fills the dialog field and
   * refreshes its locale list; onGUIProp stores it on OK.
   */
  public void onButGuiRes() {    
    String sDir = sProgDir;
    
    if (!sRes.equals("")) {
      sDir = sRes;    
    }
    
    if (!tfGuiRes.getText().trim().equals("")) {
      sDir = tfGuiRes.getText().trim();
    }      
    
    sDir = FileUtils.toCanonicalPath(sDir);
        
    String sSelected = doDirectoryChooser(sDir, guiTexts.getMessageTextDef("MSG_GUI_CHOOSE_RESDIR", "Choose resource directory"));
    
    if (!sSelected.equals("")) {
      String sGuiRes = sSelected.trim();
      tfGuiRes.setText(sGuiRes);
      
      updateGuiLocalListFromResDir(sGuiRes);
      
      tfGuiRes.setCaretPosition(0);
    }          
  }
  
  /**
   * Picks the GUI template file without a filter, starting from the current dialog value or the
   * program directory; it is stored only when the dialog is confirmed.
   */
  public void onButGuiTempl() {
    String sDir = sProgDir;
    
    if (!tfGuiTempl.getText().trim().equals("")) {
      sDir = tfGuiTempl.getText().trim();
    }      
    
    sDir = FileUtils.toCanonicalPath(sDir);
    
    String sSelected = doOpenFileChooser(sDir, null);
    
    if (!sSelected.equals("")) {
      String sGuiTempl = sSelected.trim();
      tfGuiTempl.setText(sGuiTempl);
      
      tfGuiTempl.setCaretPosition(0);
    }          
  }
  
  /**
   * Applies checkbox and combo box changes at once. A combo box fires one event for the deselected
   * and one for the selected item; the first updates the member, so the second finds no
   * difference. Relative checkboxes convert their path through switchRelative against the working
   * directory and always mark the configuration dirty.
   */
  public void itemStateChanged(ItemEvent e) {
    
    if (e.getSource().equals(cbOutType)) {
      if (!cbOutType.getSelectedItem().equals(sOutType)) {
        sOutType = (String)cbOutType.getSelectedItem();
        mySettings.setDocType(sOutType);
        setDirty(true);
      }      
    } else if (e.getSource().equals(cbLocale)) {
      if (!cbLocale.getSelectedItem().equals(sLocale)) {
        sLocale = (String)cbLocale.getSelectedItem();
        mySettings.setLocale(sLocale);
        setDirty(true);
      }      
    } else if (e.getSource().equals(cbOutputDir)) {
      bOutputRel = cbOutputDir.isSelected();
      
      sOutputDir = switchRelative(sWorkDir, sOutputDir, tfOutputdir, bOutputRel);            
      mySettings.setOutPath(sOutputDir, true);
      setDirty(true);
    } else if (e.getSource().equals(cbInputRecurse)) {
      bInputRecursive = cbInputRecurse.isSelected();
      
      if (bInputRecursive) {
        mySettings.setRecurse("yes");
      } else {
        mySettings.setRecurse("no");
      }
      
      setDirty(true);
    } else if (e.getSource().equals(cbLogo)) {
      bLogoRel = cbLogo.isSelected();
      
      sLogo = switchRelative(sWorkDir, sLogo, tfLogo, bLogoRel);
      
      mySettings.setLogo(sLogo);
      setDirty(true);
    } else if (e.getSource().equals(cbCSS)) {
      bCSSRel = cbCSS.isSelected();
      
      sCSS = switchRelative(sWorkDir, sCSS, tfCSS, bCSSRel);            
      mySettings.setStyleDefFile(sCSS, true);
      setDirty(true);
    } else if (e.getSource().equals(cbHeadIns)) {
      bHeadInsRel = cbHeadIns.isSelected();
      
      sHeadIns = switchRelative(sWorkDir, sHeadIns, tfHeadIns, bHeadInsRel);            
      mySettings.setHeaderInsFile(sHeadIns);
      setDirty(true);
    } else if (e.getSource().equals(cbFootIns)) {
      bFootInsRel = cbFootIns.isSelected();
      
      sFootIns = switchRelative(sWorkDir, sFootIns, tfFootIns, bFootInsRel);            
      mySettings.setFootInsFile(sFootIns);
      setDirty(true);
    } else if (e.getSource().equals(cbRes)) {
      bResRel = cbRes.isSelected();
      
      sRes = switchRelative(sWorkDir, sRes, tfRes, bResRel);            
      mySettings.setResDir(sRes, true);
      setDirty(true);
    } else if (e.getSource().equals(cbTempl)) {
      bTemplRel = cbTempl.isSelected();
      
      sTempl = switchRelative(sWorkDir, sTempl, tfTempl, bTemplRel);            
      mySettings.setTemplateDir(sTempl, true);
      setDirty(true);
    } else if (e.getSource().equals(cbGuiLocale)) {
      // Nothing done here
    }
  }
  
  /**
   * Converts a path to match the relative flag, resolving against sBaseDir, and shows the result
   * in tf. An empty path or one whose form already matches is returned unchanged; only an actual
   * conversion marks the configuration dirty here.
   */
  public String switchRelative(String sBaseDir, String sDir, JTextField tf, boolean bRelative) {    
    String sResult = sDir;
    
    if (!sResult.equals("")) {
      if (bRelative && FileUtils.isAbsolutePath(sDir)) {
        sResult = FileUtils.convertAbsolutetoRelativePath(sBaseDir, sDir);
        tf.setText(sResult);
        setDirty(true);
        
      }
      
      else if (!bRelative && !FileUtils.isAbsolutePath(sDir)) {
        sResult = FileUtils.convertRelativetoAbsolutePath(sBaseDir, sDir);
        tf.setText(sResult);
        setDirty(true);
      }
    }
    
    return sResult;
  }
  
  /**
   * Dispatches menu entries and buttons by action command. While a run is active every command is
   * ignored.
   */
  public void actionPerformed(ActionEvent e) {
    // User pressed menu entry or a button...
    if (!bRun) {
      String sCmd = e.getActionCommand();
      
      // Copying form values first means a handler such as Save sees text typed into a field that
      // still has focus; an unknown command does nothing beyond this copy.
      updateDataMembersFromFields();
      
      if (sCmd.equals("MENU_CMD_EXIT")) {
        onExit();          
      } else
        if (sCmd.equals("MENU_CMD_CLEAR")) {
          onClear();          
        } else
          if (sCmd.equals("MENU_CMD_LOAD")) {
            onLoad();          
          } else
            if (sCmd.equals("MENU_CMD_SAVE")) {
              onSave();
            } else
              if (sCmd.equals("MENU_CMD_SAVEAS")) {
                onSaveAs();                      
              } else
                if (sCmd.equals("MENU_CMD_GUIPROP")) {
                  onGUIProp();                    
                } else
                  if (sCmd.equals("MENU_CMD_PLUGMGR")) {
                    onPlugManager();                    
                  } else
                    if (sCmd.equals("MENU_CMD_RUN")) {
                      onRun();
                    } else
                      if (sCmd.equals("MENU_CMD_ABOUT")) {
                        onAbout();                    
                      } else
                        if (sCmd.equals("MAINDIR_BUT_WORKDIR")) {
                          onButWorkdir();
                        } else
                          if (sCmd.equals("MAINDIR_BUT_INPUTDIR")) {
                            onButInputdir();
                          } else
                            if (sCmd.equals("MAINDIR_BUT_OUTPUTDIR")) {
                              onButOutputdir();
                            } else
                              if (sCmd.equals("MAINDIR_BUT_EXT")) {
                                onButExt();
                              } else
                                if (sCmd.equals("MAINDIR_BUT_EXCLUDE")) {
                                  onButExclude();                    
                                } else
                                  if (sCmd.equals("OUTSEC_BUT_LOGO")) {
                                    onButLogo();                    
                                  } else
                                    if (sCmd.equals("STYLESEC_BUT_CSS")) {
                                      onButCSS();                    
                                    } else
                                      if (sCmd.equals("STYLESEC_BUT_HEADINS")) {
                                        onButHeadIns();                    
                                      } else
                                        if (sCmd.equals("STYLESEC_BUT_FOOTINS")) {
                                          onButFootIns();
                                        } else
                                          if (sCmd.equals("OTHERSEC_BUT_RES")) {
                                            onButRes();                    
                                          } else
                                            if (sCmd.equals("OTHERSEC_BUT_TEMPL")) {
                                              onButTempl();                                                        
                                            } else
                                              if (sCmd.equals("OTHERSEC_BUT_EXTDEF")) {
                                                onButExtDef();                    
                                              } else
                                                if (sCmd.equals("GUIPREF_BUT_RES")) {
                                                  onButGuiRes();
                                                }
                                                else
                                                  if (sCmd.equals("GUIPREF_BUT_TEMPL")) {
                                                    onButGuiTempl();
                                                  }
    }
  }

  /**
   * Copies pending edits whenever a main-window component gains focus, which applies the value of
   * the component just left.
   */
  public void focusGained(FocusEvent e) {
    if (e.getSource().equals(cbGuiLocale) || 
        e.getSource().equals(tfGuiRes)) {
      // Do nothing because this is in separate window and data member update expects fields in main window
    } else {
      updateDataMembersFromFields();
    }
  }
  
  /**
   * Leaving the GUI resource field refills the locale combo from the typed folder; leaving a
   * main-window component copies edits into the members and settings.
   */
  public void focusLost(FocusEvent e) {
    if (e.getSource().equals(cbGuiLocale)) {
      // Do nothing because this is GUI combo box in dialog window
    } else {
      
      if (e.getSource().equals(tfGuiRes)) {
        // Update combo box with GUI locale list based on chosen resource directory
        String sGuiRes = tfGuiRes.getText().trim();
        updateGuiLocalListFromResDir(sGuiRes);
        
        tfGuiRes.setCaretPosition(0);
      } else if (e.getSource().equals(tfGuiTempl)) {
        tfGuiTempl.setCaretPosition(0);
        
      } else {
        updateDataMembersFromFields();
        
        // Check if focus has been lost because scrollable text field was exited
        // Set caret position to 0 to have the beginning of the text displayed.
        
        Component c = e.getComponent();
        // The class comparison is exact, so only plain JTextField instances get their caret moved
        // back to the start.
        Class componentClass = c.getClass();
        
        if (componentClass == JTextField.class) {
          JTextField tf = (JTextField)c;
          
          tf.setCaretPosition(0);
        }
      }
    }
  }
  
  public void windowActivated(WindowEvent e) {
  }
  
  /**
   * Closing and deactivation both end a run through doEndRun, whose restore step happens only once
   * per temporary file.
   */
  public void windowClosed(WindowEvent e) {    
    doEndRun();
  }
  
  public void windowClosing(WindowEvent e) {
  }
  
  public void windowDeactivated(WindowEvent e) {
    doEndRun();
  }
  
  public void windowDeiconified(WindowEvent e){    
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
    
  }  
  
  public void showDebugMessage(String sMessage) {
    // DEBUG message only
    JOptionPane.showMessageDialog(null,
                                  sMessage,
                                  "Message",
                                  JOptionPane.ERROR_MESSAGE);    
  }      
}

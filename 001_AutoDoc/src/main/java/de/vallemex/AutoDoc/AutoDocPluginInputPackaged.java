package de.vallemex.AutoDoc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Base class for input plugins which do not read in a single file.
 * It stores the plugin information and parameters and provides common
 * methods like creation of a temporary directory.
 *
 * In addition to input and output this class stores the virtual output.
 *
 */
public abstract class AutoDocPluginInputPackaged implements AutoDocPluginInterface
{
  protected String sPluginName = "Unknown";           // plugin name
  protected String sPluginVersion = "Unknown";        // plugin version
  protected String sPluginDescription = "Not available"; // plugin description
  /**
   * Holds sMinCompatible unless plugin_info.txt names a version that is not lower.
   */
  protected String sCompatibleWith = "1.2.8";         // minimum version of AutoDoc needed
  protected String sMinCompatible = "1.2.8";          // minimum version, initial value for sCompatibleWith
  protected AutoDocSettings mySettings = null;        // AutoDocSettings object to use in loadable modules
  protected String sPathToJar;                        // path to this jar

  protected String sInput = "";                       // input directory or filename
  protected String sOutput = "";                      // output directory or filename
  protected String sVirtualOutput = "";               // virtual output directory or filename


  /**
   * Initializes the plugin. This method is called before all others and
   * can be used to set the AutoDocSettings reference and the current path
   * (to the jar file).
   *
   * @param sPathToJar
   *          path to jar file
   * @param in mySettings
   *          AutoDocSettings reference
   */
  public void init(String sPathToJar, AutoDocSettings mySettings)
  {
    // store settings
    this.mySettings = mySettings;
    this.sPathToJar = sPathToJar;

    // read plugin information
    readPluginInfo();
  }



  /**
   * Method needed for each plugin. Plugin specific implementation!
   *
   * @exception Error
   *            in case of errors that occur during processing the plugin has
   *            to throw an exception.
   */
  public abstract void process() throws Error;



  /**
   * Method needed for each plugin. Plugin specific implementation!
   *
   * @exception Error
   *            in case of errors that occur during cleanup the plugin has
   *            to throw an exception.
   */
  public abstract void cleanup() throws Error;



  /**
   * Method needed for each plugin. Plugin specific implementation!
   *
   * @param in sPath
   *          filename to check for validity
   *
   * @return
   *        true if file is valid input for plugin, false otherwise
   */
  public abstract boolean checkValidInput(String sPath);



  /**
   * Method needed for each plugin. Plugin specific implementation!
   * Returns the exclude pattern of the plugin.
   */
  public abstract String getExcludePattern();



  /**
   * Returns parameter whose name is passed using sParamName.
   * Returns an empty string if the parameter name is unknown.
   *
   * @param in sParamName
   *          name of the string parameter to get; one of: \par Input, \par Output, \par VirtualOutput
   */
  public String getStringParameter(String sParamName)
  {
    String sRes = "";

    // return requested parameter
    // output variable is used if specified otherwise return empty string
    if (sParamName.equals("Input"))
      sRes = sInput;
    else
    if (sParamName.equals("Output"))
      sRes = sOutput;
    else
    if (sParamName.equals("VirtualOutput"))
      sRes = sVirtualOutput;

    return sRes;
  }



  /**
   * Sets parameter whose name is passed to value passed.
   *
   * @param in sParamName
   *          name of the string parameter to set; one of: \par Input, \par Output, \par VirtualOutput
   */
  public void setStringParameter(String sParamName, String sValue)
  {
    // set requested parameter
    // output variable is used if specified otherwise nothing is done
    if (sParamName.equals("Input"))
      sInput = sValue;
    else
    if (sParamName.equals("Output"))
      sOutput = sValue;
    else
    if (sParamName.equals("VirtualOutput"))
      sVirtualOutput = sValue;
  }



  /**
   * Returns the AutoDoc version needed to be compatible to this
   * plugin.
   *
   * @return
   *        minimum version of AutoDoc
   */
  public String getCompatibleWithVersion()
  {
    return sCompatibleWith;
  }



  /**
   * Checks whether the output for the plugin is to be treated as a
   * directory or as a filename.
   *
   * @return
   *        true if output is a directory, false otherwise
   */
  public boolean isOutputDirectory()
  {
    // Always a directory for packaged input plugins; subclasses override this to write to a single
    // file.
    return true;
  }



  /**
   * Returns the absolute filename for the file passed once written to
   * output directory.
   *
   * @param sFilename
   *          filename to convert
   *
   * @return
   *        absolute filename for output
   */
  public abstract String getAbsoluteFilenameForOutput(String sFilename);



  /**
   * Returns a filename to use for labels for the file passed once written
   * to output directory.
   *
   * @param sFilename
   *          filename to convert
   *
   * @return
   *        string to use as target or label
   */
  public abstract String getAbsoluteFilenameLabelForOutput(String sFilename);



  /**
   * Returns the name for the plugin. The name can be used in messages.
   *
   * @return
   *          plugin name
   */
  public String getPluginName()
  {
    return sPluginName;
  }



  /**
   * Returns the version for the plugin. The version can be used in messages.
   *
   * @return
   *          plugin version
   */
  public String getPluginVersion()
  {
    return sPluginVersion;
  }



  /**
   * Returns the description for the plugin. The description can be used in messages.
   *
   * @return
   *          plugin description
   */
  public String getPluginDescription()
  {
    return sPluginDescription;
  }



  /**
   * Returns the AutoDocSettings object reference.
   *
   * @return
   *          AutoDocSettings object reference
   */
  public AutoDocSettings getAutoDocSettings()
  {
    return mySettings;
  }



  /**
   * Reads the plugin info for the plugin from the file plugin_info.txt
   * next to the jar file. This will be automatically called from init.
   * The file is read as name=value list.
   */
  public void readPluginInfo()
  {
    String sPluginInfoName;
    FileInputStream finInfo = null;
    Hashtable tabInfo = null;
    String sCompat;
    File fJar = new File(sPathToJar);

    // Get file name for plugin information
    sPluginInfoName = new File(fJar.getParent(), "plugin_info.txt").getAbsolutePath();

    // Open plugin info file
    try {
      // A missing file is not reported here; finInfo stays null and the failure shows up when
      // tabInfo comes back null.
      finInfo = new FileInputStream(sPluginInfoName);
    } catch (FileNotFoundException e) {}


    // Read plugin information using FileUtils
    tabInfo = FileUtils.readParamsFromFile(finInfo);

    if (tabInfo != null) {
      // Get items
      sPluginName = (String) tabInfo.get("Name");
      sPluginVersion = (String) tabInfo.get("Version");
      sPluginDescription = (String) tabInfo.get("Description");

      // Get compatibility, keep minimum version if lower
      sCompat = (String) tabInfo.get("CompatibleWith");
      // A CompatibleWith value lower than sMinCompatible is ignored, e.g. 1.0.0 keeps 1.2.8 while
      // 1.3.0 replaces it.
      if (AutoDocStringUtils.compareVersions(sCompat, sMinCompatible) >= 0)
        sCompatibleWith = sCompat;
    }
    else
      outputNote("Plugin information cannot be read from file " + sPluginInfoName + ".");
  }



  /**
   * This function can be used by sub-classes to output warning messages.
   *
   * @param sMsg
   *          message to print together with the name of the plugin
   */
  public void outputWarning(String sMsg)
  {
	  // Index 0 holds the plugin name and index 1 the message, the two parameters of the
	  // MSG_PLUGINMSG text.
	  String[] saParam = new String[2];
	  
    if (mySettings != null)
    {
      saParam[0] = sPluginName;
      saParam[1] = sMsg;
      mySettings.getMsgHandler().outputWarning("MSG_PLUGINMSG", saParam);
    }
    else
      // output directly
      SystemUtils.println(sMsg);
  }



  /**
   * This function can be used by sub-classes to output note messages.
   *
   * @param sMsg
   *          message to print together with the name of the plugin
   */
  public void outputNote(String sMsg)
  {
	  String[] saParam = new String[2];
	  
    if (mySettings != null)
    {
      saParam[0] = sPluginName;
      saParam[1] = sMsg;
      mySettings.getMsgHandler().outputNote("MSG_PLUGINMSG", saParam);
    }
    else
      // output directly
      SystemUtils.println(sMsg);
  }



  /**
   * Creates a temporary directory to use for plugin output if needed.
   *
   * @return
   *      absolute pathname of temporary directory
   *
   * @throws Error
   *      if temporary directory cannot be created
   */
  public static String createTempDirectoryName() throws Error
  {
    String sRet = "";
    File temp = null;

    try
    {
      // create directory
      temp = FileUtils.createTempDirectory("AutoDocTmp");

      // if successful get name
      sRet = temp.getAbsolutePath();
    }
    catch (IOException e)
    {
      throw new Error("Cannot create temporary directory.");
    }

    return sRet;
  }
}

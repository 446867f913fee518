package de.vallemex.AutoDoc;

/**
 * This interface is implemented by all plugin classes. Its methods are
 * used to get the plugin information, to set configuration parameters
 * and to run the plugin.
 *
 */


public interface AutoDocPluginInterface
{

// ================================================================================
// FUNCTIONS FOR VERSION INFORMATION
// ================================================================================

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
  public void init(String sPathToJar, AutoDocSettings mySettings);



  /**
   * Reads the plugin info for the plugin.
   */
  public void readPluginInfo();



  /**
   * Returns the AutoDocSettings object reference.
   *
   * @return
   *          AutoDocSettings object reference
   */
  public AutoDocSettings getAutoDocSettings();



  /**
   * Returns the name for the plugin. The name can be used in messages.
   * @return
   *          plugin name
   */
  public String getPluginName();



  /**
   * Returns the version for the plugin. The version can be used in messages.
   * @return
   *          plugin version
   */
  public String getPluginVersion();



  /**
   * Returns the description for the plugin. The description can be used in messages.
   * @return
   *          plugin description
   */
  public String getPluginDescription();



  /**
   * Returns the AutoDoc version needed to be compatible to this
   * plugin.
   *
   * @return
   *        minimum version of AutoDoc
   */
  public String getCompatibleWithVersion();



// ================================================================================
// FUNCTIONS FOR OPERATION AS PLUGIN
// ================================================================================

  /**
   * Checks whether the output for the plugin is to be treated as a
   * directory or as a filename.
   *
   * @return
   *        true if output is a directory, false otherwise
   */
  public boolean isOutputDirectory();



  /**
   * Method needed for each plugin. Plugin specific implementation!
   *
   * @param in sPath
   *          filename to check for validity
   *
   * @return
   *        true if file is valid input for plugin, false otherwise
   */
  public boolean checkValidInput(String sPath);
  
  
  
  /**
   * Method needed for each plugin. Plugin specific implementation!
   * Returns the exclude pattern of the plugin.
   */
  public String getExcludePattern();



  /**
   * Sets parameter whose name is passed to value passed.
   *
   * @param in sParamName
   *          name of the string parameter to set
   */
  public void setStringParameter(String sParamName, String sValue);



  /**
   * Returns parameter whose name is passed using sParamName.
   *
   * @param in sParamName
   *          name of the string parameter to get
   */
  public String getStringParameter(String sParamName);



  /**
   * Method needed for each plugin. Plugin specific implementation!
   *
   * @exception Error
   *            in case of errors that occur during processing the plugin has
   *            to throw an exception.
   */
  public void process() throws Error;



  /**
   * Method needed for each plugin. Plugin specific implementation!
   *
   * @exception Error
   *            in case of errors that occur during cleanup the plugin has
   *            to throw an exception.
   */
  public void cleanup() throws Error;



  /**
   * Returns the absolute filename for the file passed once written to output directory.
   * @param sFilename
   *          filename to convert
   *
   * @return
   *        absolute filename for output
   */
  public String getAbsoluteFilenameForOutput(String sFilename);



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
  public String getAbsoluteFilenameLabelForOutput(String sFilename);

}

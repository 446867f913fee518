package de.vallemex.AutoDoc;

/**
 * This class is used to store plugin information. The information is
 * retrieved from the classes implementing the AutoDocPluginInterface if
 * possible and stored in the object.
 * Alternatively the information can be passed directly without a plugin
 * class.
 *
 */
public class AutoDocPluginInfo implements Comparable
{
  private AutoDocPluginInterface  cPlugin = null;     // reference to plugin class (may be null)
  private String sName = "";                          // plugin name
  private String sVersion = "";                       // plugin version
  private String sDescription = "";                   // plugin description
  private String sFilename = "";                      // filename of the jar file
  private String sCompatibleWith = "";                // AutoDoc version Plugin compatible to


  /**
   * Constructor, sets filename and plugin class reference
   */
  public AutoDocPluginInfo(AutoDocPluginInterface cPlugin, String sFilename)
  {
    this.cPlugin = cPlugin;
    this.sFilename = sFilename;

    // read plugin info from the plugin class
    sName = this.cPlugin.getPluginName();
    sVersion = this.cPlugin.getPluginVersion();
    sCompatibleWith = this.cPlugin.getCompatibleWithVersion();
    sDescription = this.cPlugin.getPluginDescription();
  }



  /**
   * Constructor, sets information to values passed.
   */
  public AutoDocPluginInfo(String sFilename, String sName, String sVersion, String sCompatibleWith, String sDescription)
  {
    // With no plugin object, updateInfo leaves the passed values unchanged.
    this.cPlugin = null;
    this.sFilename = sFilename;

    // set plugin info
    this.sName = sName;
    this.sVersion = sVersion;
    this.sCompatibleWith = sCompatibleWith;
    this.sDescription = sDescription;
  }



  /**
   * Updates the object information (name, version, description) from the object.
   */
  public void updateInfo()
  {
    if (cPlugin != null)
    {
      // update plugin info
      sName = cPlugin.getPluginName();
      sVersion = cPlugin.getPluginVersion();
      sCompatibleWith = cPlugin.getCompatibleWithVersion();
      sDescription = cPlugin.getPluginDescription();
    }
  }



  /**
   * Returns the plugin object reference.
   * \return
   *        plugin object reference (may be <I>null</I>)
   */
  public AutoDocPluginInterface getPluginObject()
  {
    return cPlugin;
  }




  /**
   * Returns the plugin name.
   * \return
   *        plugin name
   */
  public String getName()
  {
    return sName;
  }



  /**
   * Returns the plugin filename.
   * \return
   *        plugin filename
   */
  public String getFilename()
  {
    return sFilename;
  }



  /**
   * Returns the plugin version.
   * \return
   *        plugin version
   */
  public String getVersion()
  {
    return sVersion;
  }



  /**
   * Returns the plugin's compatible AutoDoc version
   * \return
   *        plugin's compatible AutoDoc version
   */
  public String getCompatibleWith()
  {
    return sCompatibleWith;
  }



  /**
   * Returns the plugin description.
   * \return
   *        plugin description
   */
  public String getDescription()
  {
    return sDescription;
  }



  /**
   * Compares the plugin names of the current object with object passed.
   * If this plugin name is greater than the other one's the value is greater than 0.
   * If both have same names 0 is returned.
   * If this name is smaller, the value is less than 0.
   * The argument must be of type AutoDocPluginInfo; if it is null 1 is returned.
   */
  public int compareTo(Object o)
  {
    if (o != null)
      return sName.compareTo(((AutoDocPluginInfo)o).sName);
    else
      return 1;
  }



  /**
   * Compares the plugin names of the current object with object passed.
   * Returns true if both have same name, false otherwise.
   */
  public boolean compareByName(AutoDocPluginInfo other)
  {
    // Throws NullPointerException if other is null or this name is null.
    return sName.equals(other.sName);
  }



  /**
   * Compares the plugin version with another version passed.
   * @param string sCmpVersion
   *        version to compare to
   * @return
   *        the value 0 if the argument is equal to this version;
   *        a value less than 0 if the version is less than the argument;
   *        and a value greater than 0 if the version is greater than the argument
   */
  public int compareVersion(String sCmpVersion)
  {
    return AutoDocStringUtils.compareVersions(sVersion, sCmpVersion);
  }



  /**
   * Checks whether plugin is compatible to version passed.
   * @param string sCmpVersion
   *        version to check
   * @return
   *        true if current AutoDoc version is compatible with plugin, false otherwise
   */
  public boolean isCompatibleWith(String sCmpVersion)
  {
    boolean bRes = false;

    // Compatible when the plugin's required version is at or below the given one, e.g. required
    // 1.2.8 against running 1.3.0 gives true; equal versions also count as compatible.
    if (AutoDocStringUtils.compareVersions(sCompatibleWith, sCmpVersion) <= 0)
      bRes = true;

    return bRes;
  }



  /**
   * Returns a string rendering information about the plugin.
   * \return
   *        string containing plugin information
   */
  public String toString()
  {
    String sRes = "";

    sRes += "Name: " + sName + ", ";
    sRes += "Version: " + sVersion + ", ";
    sRes += "Description: " + sDescription + ", ";
    sRes += "Filename: " + sFilename + ", ";
    sRes += "CompatibleWith: " + sCompatibleWith;

    return sRes;
  }


}

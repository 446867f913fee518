package de.vallemex.AutoDoc;

/**
 * This class contains a message definition and parameters to insert.
 * 
 * General:
 * 
 * Used to temporarily store message parameters to output later.
 */
public class AutoDocMsgParams
{
  private String sKey = ""; // key that identifies message to output
  /**
   * Held as Object, so a reader must check for String or String[] to pick the matching outputNote,
   * outputWarning or outputError overload.
   */
  private Object oParams = null; // Object containing parameters to use in message
                                 // can be String or String[]



  /**
   * Constructor, stores the message key and parameters.
   */
  public AutoDocMsgParams(String sKey, Object oParams)
  {
    // Stored as passed, with no null check; a null key replaces the empty-string default.
    this.sKey = sKey;
    this.oParams = oParams;
  }



  /**
   * Returns the message key.
   * @return
   *        message key
   */
  public String getkey()
  {
    return sKey;
  }



  /**
   * Returns the Object containing the parameters.
   * @return
   *        Object containing the parameters for the message
   */
  public Object getParams()
  {
    return oParams;
  }
}

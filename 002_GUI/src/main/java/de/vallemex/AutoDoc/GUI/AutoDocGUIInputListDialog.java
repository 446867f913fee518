/*
 * Edits a list of input directories. Each entry is edited in a modal AutoDocGUIInputDirDialog,
 * whose result, null on cancel, is handed back. Entries are compared after relative paths are
 * resolved against the work directory.
 */
package de.vallemex.AutoDoc.GUI;

import de.vallemex.AutoDoc.AutoDocMessageTexts;
import de.vallemex.AutoDoc.FileUtils;

import java.awt.Frame;

/**
 * This class implements the GUI for Input directory list
 */
public class AutoDocGUIInputListDialog extends AutoDocGUISimpleListDialog {
	private static final long serialVersionUID = 1L;
	
	private String sWorkDir = "";
	private AutoDocMessageTexts myTexts = null;
		
	public AutoDocGUIInputListDialog(Frame owner, String sCurSetting, String sSettingName,
            String sSeparator, boolean bCaseSensitive, String sWorkDir, AutoDocMessageTexts myTexts) {
	    super(owner);
		this.sWorkDir = sWorkDir;
		this.myTexts = myTexts;
		initDialog(owner, sCurSetting, sSettingName, sSeparator, bCaseSensitive, myTexts);
	}
	
	protected String showInputDialog(String sCur) {		
		// The modal dialog's constructor returns only after the dialog is disposed, so getResult
		// reads its final value.
		AutoDocGUIInputDirDialog inputDirDlg = new AutoDocGUIInputDirDialog(this, sCur, sWorkDir, bCaseSensitive, myTexts);

		String sInputDir = inputDirDlg.getResult();		
		
		return sInputDir;
	}

	/**
	 * Relative paths are resolved against sWorkDir first, so "src" and its absolute form compare
	 * equal; bCaseSensitive chooses exact or case-insensitive comparison.
	 */
	protected boolean customEquals(String s1, String s2) {

	  boolean bResult = false;	
	  
	  if(!FileUtils.isAbsolutePath(s1)) {
		s1 = FileUtils.convertRelativetoAbsolutePath(sWorkDir, s1).trim();  
	  }
	  if(!FileUtils.isAbsolutePath(s2)) {
		s2 = FileUtils.convertRelativetoAbsolutePath(sWorkDir, s2).trim();  
	  }
	  
      if(bCaseSensitive) {
      	bResult = s1.equals(s2);
      }
      else {
      	bResult = s1.equalsIgnoreCase(s2);
      }

      return bResult;
	}
		
}

/*
 * Normalizes file-extension list entries by lowercasing and trimming them and keeping only the
 * text after the last dot. correctInput and correctOriginal apply the same rule, so entered values
 * and stored values compare in one form.
 */
package de.vallemex.AutoDoc.GUI;

import de.vallemex.AutoDoc.AutoDocMessageTexts;

import java.awt.Frame;

/**
 * This class implements the GUI for file extension list
 */
public class AutoDocGUIExtListDialog extends AutoDocGUISimpleListDialog {
	private static final long serialVersionUID = 1L;
		
	public AutoDocGUIExtListDialog(Frame owner, String sCurSetting, String sSettingName, 
			String sSeparator, boolean bCaseSensitive, AutoDocMessageTexts myTexts) {
		super(owner, sCurSetting, sSettingName, sSeparator, bCaseSensitive, myTexts);
	}
	
	protected String correctInput(String sInput) {
		String sReturn = sInput.toLowerCase().trim();
			
	  	// For example "*.TXT " gives "txt" and "abc." gives an empty string; text without a dot is
	  	// kept whole, lowercased.
	  	int iPos = sReturn.lastIndexOf(".");
	    if(iPos >= 0 && iPos < sReturn.length()) {
	  	  sReturn = sReturn.substring(iPos+1, sReturn.length());
	    }
		
	    return sReturn;
	}	
	
	protected String correctOriginal(String sInput) {
		String sReturn = sInput.toLowerCase().trim();
		
		int iPos = sReturn.lastIndexOf(".");
	    if(iPos >= 0 && iPos < sReturn.length()) {
	  	  sReturn = sReturn.substring(iPos+1, sReturn.length());
	    }
		
	    return sReturn;
	}	
}

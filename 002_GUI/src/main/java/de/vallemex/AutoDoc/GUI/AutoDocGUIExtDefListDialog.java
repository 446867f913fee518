/*
 * Edits one entry of an extension-default list through a six-field form. showInputDialog parses
 * the stored entry into the fields, shows them in an OK/Cancel option pane, and on OK joins the
 * trimmed fields back into one comma-separated line. It returns null when the user cancels or when
 * the extension field ends up empty. The extension text is normalized by correctExt before it is
 * stored. The super constructor is always passed false for the case-sensitivity flag.
 */
package de.vallemex.AutoDoc.GUI;

import de.vallemex.AutoDoc.AutoDocExtDefaults;
import de.vallemex.AutoDoc.AutoDocMessageTexts;
import de.vallemex.AutoDoc.AutoDocStringUtils;

import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This class implements the GUI for Block definition for file extension list
 */
public class AutoDocGUIExtDefListDialog extends AutoDocGUISimpleListDialog {
	private static final long serialVersionUID = 1L;
		
	public AutoDocGUIExtDefListDialog(Frame owner, String sCurSetting, String sSettingName, 
			String sSeparator, AutoDocMessageTexts myTexts) {
		super(owner, sCurSetting, sSettingName, sSeparator, false, myTexts);
	}
	
	protected String showInputDialog(String sCur) {		
		String sReturn = null;
		// sCur must be non-null because it is trimmed first; square brackets become double quotes,
		// so a stored group such as "[c,h]" reaches AutoDocExtDefaults as "\"c,h\"".
		sCur=AutoDocStringUtils.replaceAll(AutoDocStringUtils.replaceAll(sCur.trim(), "[", "\""), "]", "\"");
		
		JTextField tfExt = new JTextField();
		JTextField tfBlockBegin = new JTextField();
		JTextField tfBlockEnd = new JTextField();
		JTextField tfBorder = new JTextField();
		JTextField tfQuote = new JTextField();
		JTextField tfDescription = new JTextField();						
		
	    String sExt = "";
	    String sBlockBegin = "";
	    String sBlockEnd = "";
	    String sBorder = "";
	    String sQuote = "";
	    String sDescription = "";

	    // An empty entry, as when adding a new line, leaves all six fields blank; the description
	    // field is filled from the parsed programming-language value.
	    if (!sCur.equals("")) {
	    	
	      AutoDocExtDefaults extDef = new AutoDocExtDefaults (sCur);	      
	      sExt = extDef.getExt();
	      sBlockBegin = extDef.getBlockBegin();
	      sBlockEnd = extDef.getBlockEnd();
	      sBorder = extDef.getBorderChars();
	      sQuote = extDef.getQuoteChar();
	      sDescription = extDef.getProgLanguage();
	    }

	    tfExt.setText(sExt);
	    tfBlockBegin.setText(sBlockBegin);
	    tfBlockEnd.setText(sBlockEnd);
	    tfBorder.setText(sBorder);
	    tfQuote.setText(sQuote);
	    tfDescription.setText(sDescription);	    
	    	    
	    // JOptionPane lays out the array in order, each label followed by its field; the labels
	    // come from the message texts, with English fallbacks.
	    Object[] aMessage = { myTexts.getMessageTextDef("MSG_GUI_EXTDEF_EXTENSIONS", "Extensions") + ":", tfExt,
	    		myTexts.getMessageTextDef("MSG_GUI_EXTDEF_BLOCKBEGIN", "Block begin marker") + ":", tfBlockBegin,
	    		myTexts.getMessageTextDef("MSG_GUI_EXTDEF_BLOCKEND", "Block end marker") + ":", tfBlockEnd,
	    		myTexts.getMessageTextDef("MSG_GUI_EXTDEF_BORDERCHAR", "Border characters") + ":", tfBorder,
	    		myTexts.getMessageTextDef("MSG_GUI_EXTDEF_QUOTECHAR", "Quote character") + ":", tfQuote,
	    		myTexts.getMessageTextDef("MSG_GUI_EXTDEF_DESCR", "Description") + ":", tfDescription
	    		};
	       
	    // The pane has no parent component and a fixed title that is not taken from the message
	    // texts.
	    int iRet = JOptionPane.showOptionDialog(null, aMessage, 
	        "Extension Default", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
	        null, null, null);

	    if (iRet == JOptionPane.OK_OPTION) {
	      sExt = correctExt(tfExt.getText());
	      tfExt.setText(sExt);
	      sBlockBegin = tfBlockBegin.getText().trim();
	      sBlockEnd = tfBlockEnd.getText().trim();
	      sBorder = tfBorder.getText().trim();
	      sQuote = tfQuote.getText().trim();
	      sDescription = tfDescription.getText().trim();

	      // Pressing OK with an empty extension gives the same null result as Cancel.
	      if (!sExt.equals("")) {
	    	  
	          // Several extensions are wrapped in brackets again, undoing the bracket-to-quote
	          // step on load, e.g. "c,h" becomes "[c,h]".
	          if(sExt.indexOf(',')>=0) {
	            sExt = "[" + sExt +"]";
	          }
	    	  
	          // A lone double quote is stored escaped as \".
	          if(sQuote.equals("\"")) {
	            sQuote = "\\" + sQuote;
	          }
	    	  
	    	sReturn = sExt + ", " + sBlockBegin + ", " + sBlockEnd + ", " + 
	    	  sBorder + ", " + sQuote + ", " + sDescription;
	      }
	    }	    
	    return sReturn;
	}

	/**
	 * Keeps of each comma-separated extension only the text after its last dot, lowercased and
	 * trimmed; for example "*.JAVA" gives "java", "*.c, *.h" gives "c,h" and "txt" stays "txt".
	 */
	protected String correctExt(String sInput) {
		String sReturn = sInput.toLowerCase().trim();
		
	    // Leading whitespace is removed together with a dotted prefix, but a dotless list such as
	    // "c, h" stays "c, h".
	    sReturn = sReturn.replaceAll("[^,]*\\.", "");
		
		return sReturn;
	}
}

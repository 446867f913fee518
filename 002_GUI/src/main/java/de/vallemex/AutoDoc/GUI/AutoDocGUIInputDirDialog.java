/*
 * Modal dialog for choosing one input directory, either typed or picked with a directory chooser.
 * Because the dialog is modal, the constructor blocks at setVisible until onOK or onCancel
 * disposes it, and getResult then returns the chosen path, or null after Cancel or closing the
 * window. sCurSetting is the shared value: focus events copy the text field into it, and the
 * "relative" checkbox rewrites it between absolute and relative form, both measured against
 * sWorkDir.
 */
package de.vallemex.AutoDoc.GUI;

import de.vallemex.AutoDoc.AutoDocMessageTexts;
import de.vallemex.AutoDoc.FileUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 *
 * This class implements the GUI for selection of the input directory
 */

public class AutoDocGUIInputDirDialog extends JDialog implements ActionListener, ItemListener, WindowListener, FocusListener {

	private static final long serialVersionUID = 1L;

    /**
     * Base directory used to resolve relative paths, and the chooser's fallback start directory.
     */
    protected String sWorkDir = "";

    /**
     * Value returned by getResult; set to null on Cancel or window close.
     */
    protected String sCurSetting = "";
    protected String sOrgSetting = "";
    
    /**
     * Whether the current path is relative; it is derived from sCurSetting whenever that is
     * non-empty.
     */
    protected boolean bInputRelative = false;
    protected boolean bCaseSensitive = false;
    
    private AutoDocMessageTexts myTexts = null;
    
    /**
     * Preferred window size; setWindowSize shrinks it to fit the screen while keeping the 4:3
     * ratio.
     */
    protected int WinWidth = 800;
    protected int WinHeight = 600;

    protected  JButton butOK = null;
    protected  JButton butCancel = null;
    protected  JTextField tfInput = null;
    
    protected  JButton butInput = null;
    protected  JCheckBox cbInput = null;

    /**
      * The Constructor
      *  
      * @param owner
      * @param sCurSetting
      * @param sWorkDir
      * @param bCaseSensitive
      * @param myTexts
      */
    public AutoDocGUIInputDirDialog (JDialog owner, String sCurSetting, String sWorkDir, boolean bCaseSensitive, AutoDocMessageTexts myTexts) {
      super(owner);
        
      this.sWorkDir = sWorkDir;
      this.bCaseSensitive = bCaseSensitive;
      
      this.sCurSetting = sCurSetting;
      this.sOrgSetting = sCurSetting;
      
      this.myTexts = myTexts;
        
      // Modality must be set before setVisible so the constructor blocks until the dialog is
      // disposed.
      setModal(true);      	      
      
      setWindowSize();
      setTitle(myTexts.getMessageTextDef("MSG_GUI_INDIR", "Input Directory"));

      addWindowListener(this);            
      createDialogComponents();
      // Runs after createDialogComponents because it writes into tfInput and cbInput.
      updateDataFieldsFromMembers();
       
      setResizable(false);                   
      // pack() replaces the size from setWindowSize with the preferred size, while the location
      // computed there stays.
      pack();        
      setVisible(true);         
    }
      
    public void createDialogComponents() {
          
      Container cAll = new Container();  
      cAll.setLayout(new BoxLayout(cAll, BoxLayout.Y_AXIS));
      
      Container cTop = createTopContainer();
      cAll.add(cTop);

      Container cBottom = createBottomContainer();
      cAll.add(cBottom);
      
      getContentPane().add(cAll);          
    }
    
    protected Container createTopContainer() {
    	Container cTop = new Container();
        cTop.setLayout(new FlowLayout(FlowLayout.LEFT));                
    
    	JLabel labInput = new JLabel(myTexts.getMessageTextDef("MSG_GUI_INDIR", "Input Directory") + ": ");
        cTop.add(labInput);
    
        tfInput = new JTextField();
        tfInput.addFocusListener(this);
        tfInput.setPreferredSize(new Dimension(300,25));
        cTop.add(tfInput);
        
        butInput = new JButton("...");
        butInput.addActionListener(this);
        butInput.setActionCommand("INPUTDLG_BUT_INPUT");
        cTop.add(butInput);
    
        cbInput=new JCheckBox(myTexts.getMessageTextDef("MSG_GUI_RELATIVE", "relative"));
        cbInput.setSelected(bInputRelative);
        cbInput.addItemListener(this);
        cbInput.setActionCommand("INPUTDLG_CB_INPUT");
        cTop.add(cbInput);                    
        
        return cTop;
    }    
    
    protected Container createBottomContainer() {
    	Container cBottom = new Container();
        cBottom.setLayout(new FlowLayout(FlowLayout.CENTER));                
    	    
    	butOK = new JButton(myTexts.getMessageTextDef("MSG_GUI_OK", "OK"));
        butOK.setActionCommand("INPUTDLG_OK");
        butOK.addActionListener(this);
        cBottom.add(butOK);
            
        butCancel = new JButton(myTexts.getMessageTextDef("MSG_GUI_CANCEL", "Cancel"));
        butCancel.setActionCommand("INPUTDLG_CANCEL");
    	butCancel.addActionListener(this);
        cBottom.add(butCancel);
        
        return cBottom;
    }    
    
  /**
   * Example: a 1024x600 screen leaves 1004x560, so iDiff_x is 204 and iDiff_y is -40; the height
   * branch sets 560 and the width (int)(560*800/600)=746, placed at (129,0). Any screen of at
   * least 820x640 keeps 800x600.
   */
  public void setWindowSize() {        
       double dAspect = (double)WinWidth/(double)WinHeight;

//     Full Screen is WinWidth + 20 x WinHeight + 40
       int iScreenWidth = Toolkit.getDefaultToolkit().getScreenSize().width-20;
       int iScreenHeight = Toolkit.getDefaultToolkit().getScreenSize().height-40;

       int iDiff_x = iScreenWidth - WinWidth;
       int iDiff_y = iScreenHeight - WinHeight;

       if (iDiff_x < 0 || iDiff_y < 0) {
           if (iDiff_x < iDiff_y) {
             WinWidth = iScreenWidth;
             int iCalc_y = (int) (WinWidth / dAspect);
             WinHeight = iCalc_y;      
           }
           else {
             WinHeight = iScreenHeight;
             int iCalc_x = (int) (WinHeight * dAspect);
             WinWidth = iCalc_x;      
           }
           dAspect = (double)WinWidth/(double)WinHeight;         
       }

       setSize(WinWidth,WinHeight);       
       setLocation((iScreenWidth-WinWidth)/2,(iScreenHeight-WinHeight)/2);
  }
        
	public String getResult() {
		return sCurSetting;
	}

	/**
	 * Converts only when the path's form differs from the requested one and writes the result into
	 * tf; an empty path or a path already in the requested form is returned unchanged.
	 */
	public String switchRelative(String sBaseDir, String sDir, JTextField tf, boolean bRelative) {
        String sResult = sDir;
        if(!sResult.equals("")) {
            if (bRelative && FileUtils.isAbsolutePath(sDir)) {
              sResult = FileUtils.convertAbsolutetoRelativePath(sBaseDir, sDir);
              tf.setText(sResult);
            }
            else {
              if (!bRelative && !FileUtils.isAbsolutePath(sDir)) {
                sResult = FileUtils.convertRelativetoAbsolutePath(sBaseDir, sDir);
                tf.setText(sResult);
              }
            }
            
        }
        return sResult;
    }

    
    /**
     * Copies the field into sCurSetting only when the text differs, then re-derives the relative
     * flag. Empty text keeps the previous flag. Setting the checkbox can fire itemStateChanged,
     * but the flag already matches the path's form, so switchRelative leaves the path as is.
     */
    public void updateDataMembersFromFields() {
        
        if(!tfInput.getText().equals(sCurSetting)) {
	            sCurSetting = tfInput.getText();
	            if(!sCurSetting.equals(""))
                  bInputRelative = !FileUtils.isAbsolutePath(sCurSetting);                
	            cbInput.setSelected(bInputRelative);
        }                                                  
    }
    
    public void updateDataFieldsFromMembers() {
                
          if(!sCurSetting.equals(""))
            bInputRelative = !FileUtils.isAbsolutePath(sCurSetting);                
          tfInput.setText(sCurSetting);        
          cbInput.setSelected(bInputRelative);        
    }

    
    /**
     * An empty start directory falls back to sWorkDir; the method returns the canonical selected
     * path, or "" if the chooser is not approved.
     */
    public String doDirectoryChooser(String sDir, String sTitle) {
       	if ( sDir.equals("") ) {
       	  sDir = sWorkDir;
       	}
    	JFileChooser ch= new JFileChooser (sDir);
    	ch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    	ch.setDialogTitle(sTitle);

    	int iRet = ch.showOpenDialog(this);
    	
    	String sSelected = "";
    	
    	if (iRet==JFileChooser.APPROVE_OPTION) {
    		sSelected = FileUtils.toCanonicalPath(ch.getSelectedFile());
    	}            			
    	
    	return sSelected;
    }
    
    
    /**
     * sCurSetting is not updated here; typed text reaches it only through the field's focus
     * events.
     */
    public void onOK() {                
        dispose(); 
    }
      
    /**
     * The null value tells the caller, through getResult, that the edit was cancelled.
     */
    public void onCancel() {
    	sCurSetting = null;
    	dispose();     
    }

    /**
     * The chooser starts at the current setting, resolved against sWorkDir if it is relative. If
     * that directory does not exist, or the setting is empty, it starts at the canonical sWorkDir
     * instead.
     */
    public void onInputButton() {
      String sDir = sCurSetting;

      if(!sDir.equals("")) {
        if(!FileUtils.isAbsolutePath(sDir)) {
          sDir = FileUtils.convertRelativetoAbsolutePath(sWorkDir, sDir);
        }
        if(!FileUtils.dirExist(sDir)) {
          sDir = "";
        }        
      }
      if(sDir.equals("") && !sWorkDir.equals("")) {
        sDir = FileUtils.toCanonicalPath(sWorkDir);
      }
      
      String sSelected = doDirectoryChooser(sDir, myTexts.getMessageTextDef("MSG_GUI_CHOOSE_INDIR", "Choose input directory"));

      if(!sSelected.equals("")) {

    	  // A chosen directory always arrives as an absolute canonical path.
    	  sCurSetting = sSelected;
          tfInput.setText(sCurSetting);
          updateDataMembersFromFields();                                  
      }                  
    }

	/**
	 * The command strings must match those set in createTopContainer and createBottomContainer.
	 */
	public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals("INPUTDLG_OK")) {
        	onOK();		
        }		
        else if(e.getActionCommand().equals("INPUTDLG_CANCEL")) {
            onCancel();		
        }
        else if(e.getActionCommand().equals("INPUTDLG_BUT_INPUT")) {
            onInputButton();		
        }
	}
	
	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	/**
	 * Closing the window through its frame yields the same null result as Cancel.
	 */
	public void windowClosing(WindowEvent e) {
       	sCurSetting = null;		
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Both focus gain and loss sync the field, so edits are captured when focus moves to the OK
	 * button.
	 */
	public void focusGained(FocusEvent e) {
	  updateDataMembersFromFields();
	}

	public void focusLost(FocusEvent e) {
	  updateDataMembersFromFields();
	}

	/**
	 * Toggling the checkbox rewrites both the stored path and the field between absolute and
	 * sWorkDir-relative form.
	 */
	public void itemStateChanged(ItemEvent e) {
        if(e.getSource().equals(cbInput)) {
  	    	bInputRelative = cbInput.isSelected();
   	    	sCurSetting = switchRelative(sWorkDir, sCurSetting, tfInput, bInputRelative);  	    			        	
        }		 
	}
}

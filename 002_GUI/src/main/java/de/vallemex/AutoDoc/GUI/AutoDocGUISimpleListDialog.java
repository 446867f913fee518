package de.vallemex.AutoDoc.GUI;

import de.vallemex.AutoDoc.AutoDocMessageTexts;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * --- AutoDocGUISimpleListDialog --- This class implements a dialog to edit
 * lists of strings (e.g. file extensions).
 * The dialog shows the string list in a table and allows adding, editing and
 * removing of entries. It also implements corresponding listeners to perform
 * actions when controls are fired.
 */

public class AutoDocGUISimpleListDialog extends JDialog implements
		ActionListener, WindowListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;
	protected String sCurSetting = "";
	protected String sOrgSetting = "";
	protected String sSettingName = "";
	protected String sSeparator = ",";
	protected boolean bCaseSensitive = false;

	protected AutoDocMessageTexts myTexts = null; // The messagetexts

	protected int WinWidth = 800; // The size of the window
	protected int WinHeight = 600;
	protected ArrayList vList = new ArrayList(); // List of elements
	protected String[][] saGridData = new String[1][1];

	protected String[] saColumns = { "" };
	protected JButton butOK = null; // The two dialog buttons

	protected JButton butCancel = null;

	protected JButton butAdd = null;
	protected JButton butRemove = null; // Button for
	// removing selected items

	protected JButton butEdit = null;
	protected DefaultTableModel tableModel = new AutoDocGUINonEditableTableModel(
			saGridData, saColumns);
	protected JTable tExt = null;

	protected JScrollPane DataScrollPane = null;
	protected Container cData = null;

	public AutoDocGUISimpleListDialog(Frame owner, String sCurSetting,
			String sSettingName, String sSeparator, boolean bCaseSensitive,
			AutoDocMessageTexts myTexts) {
		// Call of super method
		super(owner);
		initDialog(owner, sCurSetting, sSettingName, sSeparator,
				bCaseSensitive, myTexts);
	}

	public AutoDocGUISimpleListDialog(Frame owner) {
		super(owner);
	}

	/**
	 * Stores the original text so Cancel or closing the window can restore it, then builds the
	 * list and grid before any control exists. The dialog is modal, so setVisible at the end
	 * blocks until it is disposed, and getResult is meaningful only after this returns.
	 */
	protected void initDialog(Frame owner, String sCurSetting,
			String sSettingName, String sSeparator, boolean bCaseSensitive,
			AutoDocMessageTexts myTexts) {
		this.sCurSetting = sCurSetting;
		sOrgSetting = sCurSetting;
		this.sSettingName = sSettingName;
		this.sSeparator = sSeparator;
		this.bCaseSensitive = bCaseSensitive;
		this.myTexts = myTexts;
		// get a string array out of the string
		vList = convStringToList(sCurSetting, this.sSeparator);
		saColumns[0] = sSettingName;
		updateGridData();

		// Set modality on
		setModal(true);

		// Calc window size
		setWindowSize();

		// Set dialog title
		setTitle(sSettingName + " "
				+ myTexts.getMessageTextDef("MSG_GUI_LIST", "List"));

		// Connect window listener
		addWindowListener(this);

		// Create all controls:

		// Create dialog controls
		createDialogComponents();

		// Set dialog options
		setResizable(false);
		pack();

		// Display dialog
		setVisible(true);
	}

	/**
	 * An empty list still yields one row with an empty cell, because the table model is built from
	 * a non-empty array. That placeholder row can be selected, but Edit and Remove ignore it, as
	 * vList has no element at that index.
	 */
	protected void updateGridData() {
		if (vList.size() > 0) {
			saGridData = new String[vList.size()][1];
			for (int i = 0; i < vList.size(); i++) {
				saGridData[i][0] = (String) vList.get(i);
			}
		} else {
			saGridData = new String[1][1];
			saGridData[0][0] = "";
		}
	}

	// Creates all dialog components
	protected void createDialogComponents() {
		Container cAll = new Container();
		cAll.setLayout(new BoxLayout(cAll, BoxLayout.Y_AXIS));

		Container cTop = createTopContainer();
		cAll.add(cTop);
		Container cBottom = createBottomContainer();
		cAll.add(cBottom);

		// Add all components
		getContentPane().add(cAll);
	}

	protected Container createTopContainer() {
		Container cTop = new Container();
		cTop.setLayout(new FlowLayout(FlowLayout.CENTER));
		cData = new Container();
		cData.setLayout(new BoxLayout(cData, BoxLayout.Y_AXIS));
		Container cHead = new Container();
		cHead.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel lbHead = new JLabel(myTexts.getMessageTextDef(
				"MSG_GUI_CURRENT_SETTINGS", "Current settings"));
		cHead.add(lbHead);
		cData.add(cHead);

		// Create table
		updateDataTable();

		cTop.add(cData);

		// Create Buttons
		Container cActBut = new Container();
		cActBut.setLayout(new BoxLayout(cActBut, BoxLayout.Y_AXIS));

		butAdd = new JButton(myTexts.getMessageTextDef("MSG_GUI_ADD", "Add"));
		butAdd.setActionCommand("EXTDLG_ADD");
		butAdd.addActionListener(this);
		cActBut.add(butAdd);

		butEdit = new JButton(
				myTexts.getMessageTextDef("MSG_GUI_EDIT", "Edit"));
		butEdit.setActionCommand("EXTDLG_EDIT");
		butEdit.addActionListener(this);
		butEdit.setEnabled(false);
		cActBut.add(butEdit);

		butRemove = new JButton(myTexts.getMessageTextDef("MSG_GUI_REMOVE",
				"Remove"));
		butRemove.setActionCommand("EXTDLG_REMOVE");
		butRemove.addActionListener(this);
		butRemove.setEnabled(false);
		cActBut.add(butRemove);

		cTop.add(cActBut);

		return cTop;
	}

	/**
	 * Rebuilds the whole table and scroll pane instead of updating the model, so the previous
	 * selection is lost and Edit and Remove keep their last enabled state until the selection
	 * changes again.
	 */
	protected void updateDataTable() {
		// Clean up first (if needed)
		if (DataScrollPane != null && tExt != null) {
			DataScrollPane.remove(tExt);
		}

		if (DataScrollPane != null) {
			cData.remove(DataScrollPane);
		}

		// Creates the table
		tableModel = new AutoDocGUINonEditableTableModel(saGridData, saColumns);
		tExt = new JTable(tableModel);
		JTableHeader head = tExt.getTableHeader();
		for (int i = 0; i < saColumns.length; i++) {
			head.getColumnModel().getColumn(i).setHeaderValue(saColumns[i]);
			tExt.getColumnModel().getColumn(i).setMinWidth(30);
		}
		head.setVisible(true);
		tExt.setCellSelectionEnabled(true);

		ListSelectionModel selModel = tExt.getSelectionModel();
		selModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// valueChanged reads tExt, so it must refer to this new table when the listener fires.
		selModel.addListSelectionListener(this);

		DataScrollPane = new JScrollPane(tExt);
		cData.add(DataScrollPane);
		cData.validate();
	}

	protected Container createBottomContainer() {
		Container cBottom = new Container();
		cBottom.setLayout(new FlowLayout(FlowLayout.CENTER));

		butOK = new JButton(myTexts.getMessageTextDef("MSG_GUI_OK", "OK"));
		butOK.setActionCommand("EXTDLG_OK");
		butOK.addActionListener(this);
		cBottom.add(butOK);

		butCancel = new JButton(myTexts.getMessageTextDef("MSG_GUI_CANCEL",
				"Cancel"));
		butCancel.setActionCommand("EXTDLG_CANCEL");
		butCancel.addActionListener(this);
		cBottom.add(butCancel);

		return cBottom;
	}

	// Shrinks the window to fit the screen (keeping its aspect ratio) and
	// centers it
	public void setWindowSize() {
		// Set size of window correctly
		double dAspect = (double) WinWidth / (double) WinHeight;
		int iScreenWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
		int iScreenHeight = Toolkit.getDefaultToolkit().getScreenSize().height - 40;
		int iDiff_x = iScreenWidth - WinWidth;
		int iDiff_y = iScreenHeight - WinHeight;
		if ((iDiff_x < 0) || (iDiff_y < 0)) {
			// Window larger than screen
			if (iDiff_x < iDiff_y) {
				WinWidth = iScreenWidth;
				int iCalc_y = (int) ((double) WinWidth / dAspect);
				WinHeight = iCalc_y;
			} else {
				WinHeight = iScreenHeight;
				int iCalc_x = (int) ((double) WinHeight * dAspect);
				WinWidth = iCalc_x;
			}
			dAspect = (double) WinWidth / (double) WinHeight;
		}
		// Resize of window
		setSize(WinWidth, WinHeight);

		// Place window in the center of the screen
		setLocation((iScreenWidth - WinWidth) / 2,
				(iScreenHeight - WinHeight) / 2);
	}

	// get the result of the dialog
	public String getResult() {
		return sCurSetting;
	}

	// Splits the Extensions by the list separator.
	protected ArrayList convStringToList(String sExt, String sSep) {
		// The separator is trimmed and any whitespace around it is absorbed by the regex, so "a ,
		// b" gives "a" and "b". Only "|" is escaped, so other separators are used as regex text.
		sSep = maskRegExChars(sSep.trim());
		String sRegex = "\\s*" + sSep + "\\s*";

		String[] saExt = sExt.split(sRegex);
		ArrayList vList = new ArrayList();

		for (int i = 0; i < saExt.length; i++) {
			// Empty pieces, such as those from ",," or an empty setting, are dropped.
			if (!saExt[i].equals("")) {
				vList.add(correctOriginal(saExt[i]));
			}
		}

		return vList;
	}

	// Converts the Extension List to a String with the list separator.
	protected String convListToString(ArrayList vList, String sSep) {
		String sReturn = "";
		int i, iLen;
		String sCur, sPre;
		sPre = sSep;

		// concatenating with separator
		iLen = vList.size();
		if (iLen > 0) {
			sCur = (String) vList.get(0);
			sReturn += sCur;
		}
		for (i = 1; i < iLen; i++) {
			sCur = (String) vList.get(i);
			if (!sCur.equals("")) {

				sReturn += (sPre + sCur);
			}
		}
		return sReturn;
	}

	// This function can modify the original value before fillup into the list.
	protected String correctOriginal(String s) {
		return s;
	}

	// This function can modify the input value before it's filled into the
	// list.
	protected String correctInput(String s) {
		return s;
	}

	protected String maskRegExChars(String sSep) {
		if (sSep.equals("|")) {
			sSep = "\\|";
		}
		return sSep;
	}

	/**
	 * iIndex is the position to ignore, so an entry being edited does not match itself. Passing -1
	 * checks every entry.
	 */
	protected boolean checkExists(String s, int iIndex) {
		String sCur = "";
		boolean bExist = false;
		for (int i = 0; i < vList.size(); i++) {
			sCur = (String) vList.get(i);
			if (i != iIndex) {
				if (customEquals(sCur, s)) {
					bExist = true;
					break;
				}
			}
		}
		return bExist;
	}

	// This function can implement a custom equals function (e.g. for case
	// sensitive/insensitive cases)
	protected boolean customEquals(String s1, String s2) {
		boolean bResult = false;

		if (bCaseSensitive) {
			bResult = s1.equals(s2);
		} else {
			bResult = s1.equalsIgnoreCase(s2);
		}

		return bResult;
	}

	// Shows a dialog to input a new extension
	protected String showInputDialog(String sCur) {
		return (String) JOptionPane.showInputDialog(null, myTexts.getMessageTextDef("MSG_GUI_NEWVALUE",
				"New value")+" :", myTexts.getMessageTextDef("MSG_GUI_INPUT", "Input"), JOptionPane.PLAIN_MESSAGE, null,
				null, sCur);
	}

	// On OK press
	protected void onOK() {
		dispose();
	}

	// On Cancel press
	protected void onCancel() {
		sCurSetting = sOrgSetting;
		dispose();
	}

	// Called when ADD Button pressed. shows dialog for
	// adding a string.
	protected void onAdd() {
		String sRet = showInputDialog("");
		if (sRet != null) {
			sRet = sRet.trim();
			sRet = correctInput(sRet);
			if (!sRet.equals("")) {
				if (!checkExists(sRet, -1)) {
					// get active cell in tExt to add the element next to it.
					int iSelRow = tExt.getSelectedRow();
					if (iSelRow >= 0) {
						vList.add(iSelRow, sRet);
					} else {
						vList.add(sRet);
					}

					sCurSetting = convListToString(vList, sSeparator);

					// and refill table
					updateGridData();
					updateDataTable();
				}
			}
		}
	}

	// removes the selected row
	protected void onRemove() {
		int iSelRow = tExt.getSelectedRow();
		if (iSelRow >= 0 && iSelRow < vList.size()) {
			vList.remove(iSelRow);
			sCurSetting = convListToString(vList, sSeparator);
			// and refill table
			updateGridData();
			updateDataTable();
		}
	}

	// Called when a user wants to edit an item.
	protected void onEdit() {
		int iSelRow = tExt.getSelectedRow();
		if (iSelRow >= 0 && iSelRow < vList.size()) {
			String sCur = (String) vList.get(iSelRow);
			String sRet = showInputDialog(sCur);
			if (sRet != null) {
				if (!sRet.equals("") && !checkExists(sRet, iSelRow)) {
					// replace the current string
					sRet = correctInput(sRet);
					vList.set(iSelRow, sRet);
					sCurSetting = convListToString(vList, sSeparator);

					// and refill table
					updateGridData();
					updateDataTable();
				} else {
					// the user entered nothing or an element which was in the
					// list, then remove current only
					vList.remove(iSelRow);
					sCurSetting = convListToString(vList, sSeparator);

					// and refill table
					updateGridData();
					updateDataTable();
				}
			}
		}
	}

	// actionPerformed
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("EXTDLG_OK")) {
			onOK();
		} else if (e.getActionCommand().equals("EXTDLG_CANCEL")) {
			onCancel();
		} else if (e.getActionCommand().equals("EXTDLG_ADD")) {
			onAdd();
		} else if (e.getActionCommand().equals("EXTDLG_EDIT")) {
			onEdit();
		} else if (e.getActionCommand().equals("EXTDLG_REMOVE")) {
			onRemove();
		}
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	/**
	 * Closing by the window control counts as Cancel. Only the result is reset here; this listener
	 * does not dispose the dialog.
	 */
	public void windowClosing(WindowEvent e) {
		sCurSetting = sOrgSetting;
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
	 * Edit and Remove are enabled only while a row is selected, because their handlers index vList
	 * by the selected row.
	 */
	public void valueChanged(ListSelectionEvent e) {
		int iSelRow = tExt.getSelectedRow();
		if (iSelRow >= 0) {
			butEdit.setEnabled(true);
			butRemove.setEnabled(true);
		} else {
			butEdit.setEnabled(false);
			butRemove.setEnabled(false);
		}
	}
}

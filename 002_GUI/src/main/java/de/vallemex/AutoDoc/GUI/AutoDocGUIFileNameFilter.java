package de.vallemex.AutoDoc.GUI;

import de.vallemex.AutoDoc.FileUtils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class is used for filtering a list of files for GUI show
 * Filter consists of a list of extension only
 */
public class AutoDocGUIFileNameFilter extends FileFilter {

	/**
	 * The array must not be null for file entries, since accept iterates it without a check.
	 */
	private String[] saList = null;
	private String sDescription = "AutoDoc Configuration";
	
	/**
	 * Constructor - Sets the accepted extensions
	 * 
	 * @param saList
	 */
    public AutoDocGUIFileNameFilter(String[] saList) {
    	this.saList = saList;
    }

	/**
	 * Constructor - Sets the accepted extensions and description which will be shown in the
	 * file chooser dialog
	 *  
	 * @param saList
	 * @param sDescription
	 */
    public AutoDocGUIFileNameFilter(String[] saList, String sDescription) {
    	this.saList = saList;
    	this.sDescription = sDescription; 
    }

	/**
	 * Checks if a file or dir should be included in the list
	 * 
	 * @param file
	 * @return boolean
	 */
    public boolean accept(File file) {
        boolean bReturn = false;

        // Directories are always accepted so the user can still navigate the file chooser.
        if (!file.isDirectory()) {
              String sExt = FileUtils.getFileNameExtension(file.getName()).toLowerCase();
              // Matching is exact against the list entries, so those entries must already be
              // lowercase and without a dot to match the lowercased extension.
              for (int i = 0; i < saList.length; i++) {
            	  if(sExt.equals(saList[i])) {
            		  bReturn = true;
            		  break;
            	  }
              }
            } else {
              bReturn = true;
            }
        return bReturn;
    }

    /**
     * Returns the description
     */
    public String getDescription() {
		return sDescription;
    }

}

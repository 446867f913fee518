/*
 * Input plugin that accepts .egp archives containing a project.xml entry and extracts their code
 * tasks into a temporary directory for further processing. init builds the file-extension filter
 * and loads date and name formats from a .plug_ini file derived from the jar path. process then
 * sets sOutput and sVirtualOutput and hands extraction to EGPFile. The output-name mapping methods
 * and cleanup read the fields that process set, so they assume process has already run. Parameters
 * can also be read and replaced by name.
 */
package de.vallemex.AutoDoc.Plugin.SAS_EG;

import de.vallemex.AutoDoc.AutoDocFile;
import de.vallemex.AutoDoc.AutoDocFileExtInfo;
import de.vallemex.AutoDoc.AutoDocPluginInputPackaged;
import de.vallemex.AutoDoc.AutoDocSettings;
import de.vallemex.AutoDoc.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SAS_EG_Plugin extends AutoDocPluginInputPackaged {

	/**
	 * Defaults that readParameters overwrites with ini values, or that setStringParameter replaces
	 * by name.
	 */
	private String sDateFmt = "dd.MM.yyyy";
	private String sNameFmt = "First Last";
	
	/**
	 * Built in init. process and autoDetectTagChar both read it, so init must run before either of
	 * them.
	 */
	private AutoDocFileExtInfo myFilter = null;

    public void init(String sPathToJar, AutoDocSettings mySettings) {
        super.init(sPathToJar, mySettings);
        String sExt = "";
        String sExcludes = "";
        ArrayList vExtDef = new ArrayList();
        ArrayList vExtDefPara = new ArrayList();

    	// With null settings the filter is built from empty strings and empty lists.
    	if (mySettings != null) {
    		sExt = mySettings.getFileFilter();
    		vExtDef = mySettings.getExtDefaultsList();
    		vExtDefPara = mySettings.getExtDefParaList();
    		sExcludes = mySettings.getExclude();
    	}
        myFilter = new AutoDocFileExtInfo(sExt, sExcludes, vExtDef, vExtDefPara); 

        // Runs after super.init and reads sPathToJar to locate the ini file beside the jar.
        readParameters();
    }

    /**
     * Header files sit next to their project and are read by process as an index, so they are
     * excluded from being treated as inputs.
     */
    public String getExcludePattern() {  
        return "*.egp_header";
    }

    /**
     * Only a file with extension egp, compared case-insensitively, that opens as a zip with a
     * project.xml entry counts as valid. Any IOException while opening leaves the result false.
     */
    public boolean checkValidInput(String sFilename) {
    	boolean bResult = false;
        String ext = FileUtils.getFileNameExtension(sFilename);
        if (ext.equalsIgnoreCase("egp")) {
        	try {
	            ZipFile zipFile = new ZipFile(sFilename);
	            ZipEntry ze = zipFile.getEntry("project.xml");
	            if (ze != null) {
	            	bResult = true;
	            }
	            zipFile.close();
        	}
            catch (IOException e) {
            	// Do nothing
            }
        }
    	return bResult;
    }
    
    /**
     * Unknown names return "" rather than failing.
     */
    public String getStringParameter(String sParamName) {
    	String sRes = "";
    	if (sParamName.equals("Input")) {
    		sRes = sInput;
    	} else 
    	if (sParamName.equals("Output")) { 
    		sRes = sOutput; 
    	} else
    	if (sParamName.equals("VirtualOutput")) { 
    		sRes = sVirtualOutput; 
    	} else
    	if (sParamName.equals("DateFormat")) {
    		sRes = sDateFmt;
    	} else
    	if (sParamName.equals("NameFormat")) {
    		sRes = sNameFmt;
    	}
    	return sRes;
    }

    /**
     * Unknown names are silently ignored.
     */
    public void setStringParameter(String sParamName, String sValue) {
    	if (sParamName.equals("Input")) {
    		sInput = sValue;
    	} else 
    	if (sParamName.equals("Output")) { 
    		sOutput = sValue; 
    	} else
    	if (sParamName.equals("VirtualOutput")) { 
    		sVirtualOutput = sValue; 
    	} else
    	if (sParamName.equals("DateFormat")) {
    		sDateFmt = sValue;
    	} else
    	if (sParamName.equals("NameFormat")) {
    		sNameFmt = sValue;
    	}
    }
    
    public void process() throws Error {
			
		String sFileName = sInput;
		// Drops the last four characters, so "/p/proj.egp" becomes "/p/proj". This virtual path
		// later prefixes every output label.
		sVirtualOutput = sFileName.substring(0,sFileName.length()-4); 
		sOutput = createTempDirectoryName();
		File fOutDir = new File(sOutput);
		
		try {
			// A non-empty existing directory is refused because cleanup deletes the whole of
			// sOutput after the run.
			boolean bIsUsedDir = isUsedDirectory(fOutDir);
			if (bIsUsedDir) {
				throw new Error("Temporary directory " + sOutput + " exists already and is not empty. Please delete it, if it is left over from a previous failed run.");
			}
		}
		catch (SecurityException e) {
			throw new Error("Temporary directory " + sOutput + " exists already and is not empty. Please delete it, if it is left over from a previous failed run.");
		}
		
		//Header-file finden
		String sHeaderIndexFile = sFileName.substring(0, sFileName.length() - 4) + ".egp_header";
		// For "/p/proj.egp" the header is "/p/proj.egp_header". If that is not a regular file, the
		// name becomes "", which both tag detection and extraction receive.
		File fHead = new File(sHeaderIndexFile);	
		if (!fHead.exists() || !fHead.isFile()) {
			sHeaderIndexFile = "";
		}
		
		// "@" is used whenever no header exists or detection is not possible.
		String sTagChar = autoDetectTagChar(sHeaderIndexFile, "@");  
		
		// Block markers and border characters for the extraction are those configured for the
		// "sas" extension.
		String sExt = "sas"; 
		EGPFile egpFile = new EGPFile(sFileName,
									  sTagChar,
									  myFilter.getBlockBegin(sExt), 
	                                  myFilter.getBlockEnd(sExt),
	                                  myFilter.getBorderChars(sExt), 
	                                  sDateFmt,
	                                  sNameFmt);
		egpFile.setMyParent(this);
		egpFile.extractCodeTasks(fOutDir, sVirtualOutput, true, sHeaderIndexFile);
    }

    /**
     * Deletes the temporary directory created by process, so it must not run before process.
     */
    public void cleanup() throws Error {
        FileUtils.deleteDir(sOutput);
    }    
    
    /**
     * Every extracted file maps back to the project itself: sVirtualOutput "/p/proj" gives the
     * absolute form of "/p/proj" plus ".egp". When sVirtualOutput is empty, the input is returned
     * unchanged.
     */
    public String getAbsoluteFilenameForOutput(String sAbsFilename) {
        String sRes = sAbsFilename;
        String sOutDir = sVirtualOutput;
        
    	if (!sOutDir.equals("")) {
    		sOutDir= FileUtils.toAbsolutePath(sOutDir);
    		sRes = sOutDir + ".egp";
    	}
        return sRes;
    }

    /**
     * Expects sAbsFilename to begin with sVirtualOutput plus one separator character. For example,
     * "/p/proj/t1.sas" with "/p/proj" gives the absolute "/p/proj" plus ".egp#t1.sas".
     */
    public String getAbsoluteFilenameLabelForOutput(String sAbsFilename) {
        String sRes = sAbsFilename;
        String sOutDir = sVirtualOutput;
        
    	if (!sOutDir.equals("")) {
    		String sRest = sAbsFilename.substring(sOutDir.length() + 1);
    		sOutDir = FileUtils.toAbsolutePath(sOutDir);
    		sRes = sOutDir + ".egp#" + sRest;
    	}
        return sRes;
    }
    
    /**
     * For a jar path "/x/plugin.jar" the ini file read is "/x/plugin.plug_ini". When no table
     * comes back, the defaults stay and a note is output.
     */
    private void readParameters() {
        String sPluginPath = sPathToJar.substring(0, sPathToJar.length()-4);
        String sPluginIniName = sPluginPath + ".plug_ini"; 
        FileInputStream finIni = null;
        try
        {
            finIni = new FileInputStream(sPluginIniName);
        }
        catch (FileNotFoundException e)
        {
            // Missing ini file: finIni stays null
        }
		// finIni may be null here when the ini file is missing.
		Hashtable tabIni = FileUtils.readParamsFromFile(finIni);
		if (tabIni != null) {
			// Each value replaces its default directly from the table.
			sDateFmt = (String)tabIni.get("DateFormat");
			sNameFmt = (String)tabIni.get("NameFormat");
		} 
		else {
			outputNote("Plugin parameters cannot be read from file " + sPluginIniName + ".");
		}
    }

    /**
     * True only for an existing directory with at least one entry; a null listing counts as
     * unused.
     */
    private boolean isUsedDirectory(File fOutDir) throws SecurityException {
    	boolean bIsUsedDir = false;
    	if (fOutDir.exists() && fOutDir.isDirectory() ) {
    		File fList[] = fOutDir.listFiles();
    		if (fList != null && fList.length>0) {
    			bIsUsedDir=true;
    		}
    	}
    	return bIsUsedDir;
    }
	
    /*
     * Detect tag character in a file and return it.
     * @param sFilename file to check
     * @param sDefTagChar tag character returned if no detection is possible
     * @return detected tag character
     */
		private String autoDetectTagChar(String sFilename, String sDefTagChar) throws Error {
	    String sRes = sDefTagChar;
	    if (mySettings != null) {
			File fHead = new File(sFilename);
			if (!fHead.exists() || !fHead.isFile()) {
				return sRes;
			}
			
			//AutoDocFile detects the tag character of the file
			String sExt = "sas";
			AutoDocFile af = new AutoDocFile(mySettings, 
		 	 	 							 sFilename, 
		 	 	 							 myFilter.getBlockBegin(sExt), 
		 	 	 							 myFilter.getBlockEnd(sExt), 
		 	 	 							 myFilter.getBorderChars(sExt),
		 	 	 							 myFilter.getQuoteChar(sExt), null, "");
		 	sRes = af.getTagCharacter();
	    }
	    
	    return sRes;
	  } 
    
}

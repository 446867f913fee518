package de.vallemex.AutoDoc.GUI;

import de.vallemex.AutoDoc.AutoDoc;
import de.vallemex.AutoDoc.FileUtils;

import java.io.File;
import java.net.URI;
import java.net.URL;

/**
 * This is the GUI main class
 * It has the main-Method to display the main frame 
 */
public class AutoDocGUIMain {
  
	private static AutoDocGUIMainFrame myFrame = null;
    
	/**
	 * The main Method
	 * 
	 * @param args
	 */
    public static void main(String[] args) {        
    	
    	String sProgDir = getJarDir();
    	
		myFrame = new AutoDocGUIMainFrame(sProgDir, args);
		myFrame.setTitle(AutoDoc.BaseProgName+" "+AutoDoc.Version+" - GUI");               
    }    
    
    /**
     * Returns the directory that holds the jar or class tree of AutoDoc, or an empty string if any
     * step fails.
     */
    public static String getJarDir() {
    	String sResult = "";

    	try {
	    	// get the location of the original JAR file
		    String sFilename = "";
		    
			URL url = AutoDoc.class.getProtectionDomain()
		                                    .getCodeSource()
		                                    .getLocation();
		    String sURL = url.toString();
			        
		    URI uri = new URI (sURL);
		    
		    if (uri.getAuthority() != null && uri.getAuthority().length() > 0) {
		      // create a new URL...
		      uri = new URI (new URL ("file://" + sURL.substring("file:".length())).toString());
		      sFilename = uri.getPath();
		    }
		    else {
		       sFilename = uri.getPath();
		    }
	
		    	// URI path is the location of the JAR file
		    	File jarfile = new File (sFilename);
		    	
		        // the parent directory, whether running from a jar or from class files
				sResult = FileUtils.toCanonicalPath(jarfile.getParent());
		    }
	    catch (Exception exc) {
	    }    	
    	
    	return sResult;
    }        
    
}

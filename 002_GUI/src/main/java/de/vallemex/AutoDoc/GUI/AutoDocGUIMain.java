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
    
    static Class classRef;
    
    /**
     * Returns the directory that holds the jar or class tree of AutoDoc, or an empty string if any
     * step fails.
     */
    public static String getJarDir() {
    	String sResult = "";

    	try {
	    	// get the location of the original JAR file
		    String sFilename = "";
		    
		    // The class reference is looked up once and cached in classRef.
		    Class c = classRef;
		    if (c == null) {
		      try {
		        c = Class.forName("de.vallemex.AutoDoc.AutoDoc");
		      }
		      catch (ClassNotFoundException e) {
		        throw new NoClassDefFoundError(e.getMessage());
		      }
		      classRef = c;
		    }
		    
			URL url = c.getProtectionDomain()
		                                    .getCodeSource()
		                                    .getLocation();
		    String sURL = url.toString();
			        
		    URI uri = new URI (sURL);
		    
		    if (uri.getAuthority() != null && uri.getAuthority().length() > 0) {
		      // create a new URL...
		      URL url2 = new URL ("file://" + sURL.substring("file:".length()));
		      String sURL2 = url2.toString();
		      uri = new URI (sURL2);
		      sFilename = uri.getPath();
		    }
		    else {
		       sFilename = uri.getPath();
		    }
	
		    	// URI path is the location of the JAR file
		    	File jarfile = new File (sFilename);
		    	
				String decodedPath = FileUtils.toCanonicalPath(jarfile.getParent());
				
		        // Both branches give the parent directory, whether running from a jar or from
		        // class files.
		        if (sFilename.endsWith(".jar") == false) {
		            // running the application from class files rather than a JAR
		        	sResult = decodedPath;
		            
		        } else {
		        	sResult = decodedPath;
		        }
		    }
	    catch (Exception exc) {
	    }    	
    	
    	return sResult;
    }        
    
}

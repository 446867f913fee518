package de.vallemex.AutoDoc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * Static  utility class for various in/out and other file and
 * directory values
 */
public class FileUtils {  

	/**
	 * Both streams are closed, also when copying fails. The destination is created or truncated
	 * before any byte is read.
	 */
	public static void copy(String src, String dest) throws FileNotFoundException, IOException {
		File f1 = new File(src);
		File f2 = new File(dest);
		try (InputStream in = new BufferedInputStream(new FileInputStream(f1));
				OutputStream out = new BufferedOutputStream(new FileOutputStream(f2))) {

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		}
	}
	
	/**
	 * Recursively copies non-hidden entries into sOutDir, creating it first. A missing or
	 * non-directory source copies nothing and only leaves the empty target behind.
	 */
	public static void copyDir(String sSrcDir, String sOutDir) throws IOException {
		
		File fTempl = new File(sSrcDir);
		File fOut = new File(sOutDir);
		if (!fOut.exists()) {
			fOut.mkdirs();
		}
		if (fTempl.exists() && fTempl.isDirectory()) {
			// listFiles() returns null on an I/O error, which would throw here.
			File[] aFiles = fTempl.listFiles();
			for (int i=0; i < aFiles.length; i++) {
				if (!aFiles[i].isDirectory() && !aFiles[i].isHidden()) {
					String sCurFile = FileUtils.toCanonicalPath(aFiles[i]);
					FileUtils.copy( sCurFile, sOutDir + "/" + aFiles[i].getName() );
				} else {
					if (!aFiles[i].isHidden()) {
						String sCurFile = FileUtils.toCanonicalPath(aFiles[i]);
						FileUtils.copyDir( sCurFile, sOutDir + "/" + aFiles[i].getName() );
					}
				}
			}
		}
	}

	public static String toAbsolutePath(String s) {
		
		String sResult = "";
		if (!s.equals("")) {
			File f = new File(s);
			sResult = f.getAbsolutePath();
		}
		return sResult;
	}
	
	public static String toAbsolutePath(File f) {
		
		String sResult = "";		
		if (f != null) {
			sResult = f.getAbsolutePath();
		}
		return sResult;
	}
	
	/**
	 * An empty string yields "" instead of the current directory, which new File("") would resolve
	 * to.
	 */
	public static String toCanonicalPath(String s) {
		
		String sResult = "";
		if (!s.equals("")) {
			File f = getAbsoluteFile(s);
			sResult = toCanonicalPath(f);
		}
		return sResult;
	}
	
	/**
	 * Falls back to the absolute path when canonicalisation fails, so null is the only input that
	 * gives "".
	 */
	public static String toCanonicalPath(File f) {
		
		String sResult = "";
		if (f != null) {
			try {				
				sResult = f.getCanonicalPath();
			} catch (IOException e) {
				sResult = f.getAbsolutePath();
			}
		}
		return sResult;
	}
	
	/**
	 * Deletes everything below sDir but keeps sDir itself; failed deletes are ignored silently.
	 */
	public static void cleanDir(String sDir) {
		
		File fOutPath = new File(sDir);
		if (fOutPath.exists() && fOutPath.isDirectory()) {
			File[] fList = fOutPath.listFiles();
			for (int i=0; i < fList.length; i++) {
				File fCur = fList[i];
				if (!fCur.isDirectory()) {
					fCur.delete();
				} else {				
					String sCurFile = FileUtils.toCanonicalPath(fCur);
					if (!sCurFile.equals("")) {
						cleanDir(sCurFile);
					}
					// The directory can only be deleted once the recursive call has emptied it.
					fList[i].delete();
				}
			}
		}
	}
	
	public static void deleteDir(String sDir) {
		File fDir = new File(sDir);
		if (fDir.exists() && fDir.isDirectory()) {
			FileUtils.cleanDir(sDir);
			fDir.delete();
		}
	}
	
	public static void deleteFile(String sFile) {

		File fTmp = new File(sFile);
		fTmp.delete();
	}

	/**
	 * Returns the extension (without dot) of a filename.
	 * 
	 * @param sFilename filename with extension
	 * @return extension without dot
	 */
	public static String getFileNameExtension(String sFilename) {
		String sReturn = ""; 
		int iPos = sFilename.lastIndexOf('.');
		// A trailing dot counts as no extension: "a." gives "", "a.txt" gives "txt".
		if (iPos >= 0 && iPos < (sFilename.length()-1) ) {
			sReturn = sFilename.substring(iPos+1, sFilename.length());
		}
		return sReturn;
	}
	
	/**
	 * Returns the filename without extension (without dot).
	 * 
	 * @param sFilename filename with extension
	 * @return filename without extension
	 */
	public static String removeFileNameExtension(String sFilename) {
		// A name without a dot returns "", not the name itself; "a.b.c" gives "a.b".
		String sReturn = ""; 
		int iPos = sFilename.lastIndexOf('.');
		if (iPos >= 0) {
			sReturn = sFilename.substring(0, iPos);
		}
		return sReturn;
	}
	
	public static File getAbsoluteFile(String sFilename) {
		File f = new File(sFilename);
		// Since JDK 11 File ignores a changed user.dir, so a relative path is resolved against it
		// here (AutoDoc sets it for -workdir).
		if (!f.isAbsolute()) {
			f = new File(System.getProperty("user.dir"), sFilename);
		}
		return f.getAbsoluteFile();
	}
	
	/**
	 * Counts a file as existing only if it can be opened for reading, so unreadable files and
	 * directories give false.
	 */
	public static boolean fileExist(String sFilename) {

		boolean bResult=false;
		File f = getAbsoluteFile(sFilename);
		try {
			FileInputStream is = new FileInputStream(f);
			bResult = true;
			is.close();
		} catch (IOException e) {}
		return bResult;
	}
	
	public static boolean dirExist(String sFilename) {
		
		boolean bResult=false;
		File f = getAbsoluteFile(sFilename);
		if (f.exists() && f.isDirectory()) {
			bResult = true;
		}
		return bResult;
	}

	/**
	 * Probes the working directory in lower and upper case; if both resolve, the file system
	 * ignores case. A directory name with no letters also reports false.
	 */
	public static boolean isCaseSensitivePath() {
		
		boolean bResult = true;
		String sDir = System.getProperty("user.dir");
		File f1 = new File(sDir.toLowerCase());
		File f2 = new File(sDir.toUpperCase());
		if (f1.exists() && f2.exists()) {
			bResult = false;
		}
		return bResult;
	}
	
	/**
	 * Reads ASCII file into string. 
	 * Opens file with default encoding (if not set via sCharset below).
	 *  
	 * @param sFile filename to open
	 * @param sCharset can be empty, IBM437, IBM850, Cp1252, ISO-8859-1, US-ASCII, ISO-8859-15, UTF-8, UTF-16, 
	 * 			UTF-16BE, UTF-16LE, etc.
	 * @return file content as string
	 * @throws IOException
	 */
	public static String ascFileToString(String sFile, String sCharset) throws IOException {
		
		String sReturn = "";
		if (!sFile.equals("")) {
			// Without a charset the platform default is used; an unknown charset throws after the
			// file is closed.
			FileInputStream fiFile = new FileInputStream(sFile);
			InputStreamReader fi = null;
			try {
				if (sCharset != null && !sCharset.equals("")) {
					fi = new InputStreamReader(fiFile, sCharset);
				} else {
					fi = new InputStreamReader(fiFile);
				}
			} catch (UnsupportedEncodingException e) {
				fiFile.close();
				throw e;
			}
			try (BufferedReader in = new BufferedReader(fi)) {
				String sCurLine = null;
				while ((sCurLine = in.readLine()) != null) {
					// Every line, including the last, ends with the platform separator, so the
					// result always ends with one when the file is non-empty.
					sReturn += sCurLine + System.getProperty("line.separator");
				}
			}
		}
		return sReturn;
	}

	public static String ascFileToString(String sFile) throws IOException {
		return ascFileToString(sFile, "");
	}
	
	public static String ascFileToString(InputStream isFile, String sCharset) throws IOException {
		
		String sReturn = "";
		if (isFile != null) {
			InputStreamReader isR = new InputStreamReader(isFile);
			if (sCharset != null && !sCharset.equals("")) {
				// The reader built just above is dropped without closing, which is fine since it
				// wraps the same stream that is closed below.
				isR = new InputStreamReader(isFile, sCharset);
			} 
			BufferedReader in = new BufferedReader(isR);
			String sCurLine = null;
			while ((sCurLine = in.readLine()) != null) {
				sReturn += sCurLine + System.getProperty("line.separator");
			}
			in.close();
			// needed, because streamReader does not cut 
			// Byte Order Mark (BOM, EF BB BF)
			if ("UTF-8".equals(sCharset)) { 
				sReturn = FileUtils.removeUTF_8_BOM(sReturn);
			}
		}
		return sReturn;
	}
	
	public static String ascFileToString(InputStream isFile) throws IOException {
		return ascFileToString(isFile, "");
	}

	/**
	 * Strips a single leading U+FEFF, the form the UTF-8 byte order mark takes once decoded.
	 */
	public static String removeUTF_8_BOM(String s) {
		
		String sReturn = s;
		if (s != null && s.length() > 0) {
			char cFirst = s.charAt(0);
			if (cFirst == '\ufeff') {
				sReturn = s.substring(1);
			}
		}
		return sReturn;
	}

	/**
	 * Returns sPath unchanged when the first components differ, such as different drive letters.
	 * The separator in the result is the platform one.
	 */
	public static String convertAbsolutetoRelativePath(String sBase, String sPath) {
		
		String sFileSep = System.getProperty("file.separator");
		boolean bCaseSensitive = isCaseSensitivePath();

		// replace back-slashes with slashes
		// so we can use "/" consistently internally
		String sBaseNorm = FileUtils.toCanonicalPath(sBase);
		String sPathNorm = FileUtils.toCanonicalPath(sPath);
		if (sFileSep.equals("\\")) {
			sBaseNorm = sBaseNorm.replaceAll("\\\\", "/");
			sPathNorm = sPathNorm.replaceAll("\\\\", "/");
			if (sBaseNorm.startsWith("//")) {
				// UNC paths start with "//"; they are masked as "??" so that split does not yield
				// two empty leading components.
				sBaseNorm = sBaseNorm.replaceFirst("//", "\\?\\?");
			}
			if (sPathNorm.startsWith("//")) {
				sPathNorm = sPathNorm.replaceFirst("//", "\\?\\?");
			}
		}
		String[] saBase = sBaseNorm.split("/");
		String[] saPath = sPathNorm.split("/");
		
		// The root is compared ignoring case even on case-sensitive systems.
		if (saBase[0].equalsIgnoreCase(saPath[0])) {
			// ok, root directory matches, start building relative path
		} else {
			return sPath;
		}
		
		// A base deeper than the path differs from the path's end on, so each remaining base part
		// adds "..".
		int iMinLen = saBase.length;
		String sReturn = "";
		boolean bBase = true;
		int iFirstNeq = -1;
		for (int i=0; i < saBase.length; i++) {
			if (bBase && (i < iMinLen) ) {
				boolean bCurEqual = false;
				if (bCaseSensitive) {
					if (i < saPath.length && saBase[i].equals(saPath[i])) {
						bCurEqual = true;
					}
				} else {
					if (i < saPath.length && saBase[i].equalsIgnoreCase(saPath[i])) {
						bCurEqual = true;
					}
				}
				// first theres a difference, so we 
				// have to add dir seperators
				if (bCurEqual == false) {
					bBase = false;
					iFirstNeq = i;
					// From the first differing component on, each remaining base component adds
					// one "..". Example: base /a/b/c, path /a/x gives ".." + sep + ".." + sep +
					// "x".
					sReturn = "..";
				} else {
					// we have to check this each time anew
					continue;
				}
			} else {
				sReturn = sReturn + sFileSep + "..";
			}
		}
		
		int iRest = iFirstNeq;
		// Base is a prefix of path, so the result is just the extra path components, with no
		// leading "..".
		if (iFirstNeq < 0 && saBase.length < saPath.length) {		
			iRest = saBase.length;
		}
		if (iRest >= 0) {
			for (int i=iRest; i < saPath.length; i++) {			
				if (sReturn.equals("")) {
					sReturn = sReturn + saPath[i];
				} else {
					sReturn = sReturn + sFileSep + saPath[i];
				}
			}
		} 
		// Restores only the local variables, which are no longer used; the returned value is
		// unaffected.
		if (sBaseNorm.startsWith("??")) {
			sBaseNorm = sBaseNorm.replaceFirst("\\?\\?", "//");
		}
		if (sPathNorm.startsWith("??")) {
			sPathNorm = sPathNorm.replaceFirst("\\?\\?", "//");
		}
		return sReturn;
	}
	
	/**
	 * Convert path to absolute
	 * 
	 * @param sBase root path
	 * @param sPath sub path, if relative will be glued together with base
	 * @return
	 */
	public static String convertRelativetoAbsolutePath(String sBase, String sPath) {
		
		String sFileSep = System.getProperty("file.separator");
		String sReturn = "";
		String sNormPath = sPath;
		if (sFileSep.equals("\\")) {
			sNormPath = sNormPath.replaceAll("\\\\", "/");
		}
		
		// Treats a leading slash or a drive letter ("C:") as absolute and canonicalises sPath as
		// given.
		if (sNormPath.startsWith("/") || (sNormPath.length() > 1 && sNormPath.charAt(1) == ':')) {
			File fPath = new File(sPath);
			sReturn = FileUtils.toCanonicalPath(fPath);
		} else {
			// With no base, a relative path is returned as is and not canonicalised.
			if (sBase.equals("")) {
				sReturn = sPath;
			} else {
				// TODO normalize directories if necessary...
				File fBase = new File(sBase);
				File fComp = new File(fBase, sPath);
				sReturn = FileUtils.toCanonicalPath(fComp);
			}
		}
		
		return sReturn;
	}

	/**
	 * Check if path is absolute path describing a filename or a directory
	 * @param sPath
	 * @return
	 */
	public static boolean isAbsolutePath(String sPath) {
		
		boolean bResult = false;
		String sFileSep = System.getProperty("file.separator");

		sPath = sPath.trim();
				
		// The drive-letter check applies only on platforms whose separator is a backslash.
		if (sPath.startsWith(sFileSep) || sPath.startsWith("/") || 
			(sFileSep.equals("\\") && sPath.length() > 1 && sPath.charAt(1) == ':') )
		{
			bResult = true;
		}
		return bResult;
	}
	
	public static String[] splitDirectories(String sInPath) {
	
		String sSplitChar = File.pathSeparator;
		String[] InputDirs = null;
		
		if (sInPath != null) {
			// Splits on the platform path-list separator (";" or ":"), ignoring whitespace around
			// it. Empty entries become "" after canonicalisation.
			InputDirs = sInPath.split("\\s*" + sSplitChar + "\\s*");
			// convert to internal canonical form...
			for (int i=0; i < InputDirs.length; i++) {
				InputDirs[i] = FileUtils.toCanonicalPath(InputDirs[i].trim());
			}
		}
		
		return InputDirs;
	}
	
	/**
	 * A single read may return fewer bytes than requested even if more are available. Returns null
	 * on error or empty input, and closes the stream it was given.
	 */
	public static byte[] readToByteArray(InputStream inFile, int iNumBytes) {

		byte[] bufResult = null;
		try {
			byte[] buf = new byte[iNumBytes];
			BufferedInputStream in = new BufferedInputStream(inFile);
			int len = in.read(buf, 0, iNumBytes);
			in.close();
			if (len > 0) {
				bufResult = new byte[len];
				for (int i=0; i < len; i++) {
					bufResult[i] = buf[i];
				}
			}
		} catch (IOException e) {
		}
		return bufResult;
	}
	
	public static byte[] readToByteArray(String sFile, int iNumBytes) {
		
		byte[] bufResult = null;
		try {
			InputStream in = new FileInputStream(sFile);
			bufResult = readToByteArray(in, iNumBytes);
		} catch (FileNotFoundException e) {
		}
		return bufResult;
	}
	
	public static String detectUTFCharset(byte[] ba, int iTresh) {
		
		String sReturn = "";
		if (ba != null) {
			// Byte order marks are checked before the heuristic; the UTF-32LE check comes before
			// UTF-16LE, whose mark FF FE starts the UTF-32LE one.
			if ( (ba.length >= 3) && (ba[0] == (byte) 0xEF) && (ba[1] == (byte) 0xBB) && (ba[2] == (byte) 0xBF) ) {
				return "UTF-8";
			}
			if ( (ba.length >= 2)	&& 
				 (
				  (ba[0] == (byte) 0xFE) && (ba[1] == (byte) 0xFF)
				 ) ) {
				return "UTF-16BE";
			}
			if ( (ba.length >= 4)	&& 
				 (
				  (ba[0] == (byte) 0x00) && (ba[1] == (byte) 0x00) && (ba[2] == (byte) 0xFE) && (ba[3] == (byte) 0xFF) 
				 ) ) {
				return "UTF-32BE";
			}
			if ( (ba.length >= 4)	&& 
				 (
				  (ba[0] == (byte) 0xFF) && (ba[1] == (byte) 0xFE) && (ba[2] == (byte) 0x00) && (ba[3] == (byte) 0x00)
				 ) ) {
				return "UTF-32LE";
			}
			if ( (ba.length >= 2)	&& 
				 (
				  (ba[0] == (byte) 0xFF) && (ba[1] == (byte) 0xFE)
				 ) ) {
				return "UTF-16LE";
			}

			// Schnelle Zählung der Sequenzen
			int iCount = 0;
			// Counts C2/C3 lead bytes, which start UTF-8 encodings of U+0080 to U+00FF; reaching
			// iTresh of them counts as UTF-8. A threshold of 0 or less never triggers here.
			for (int i=0; i < ba.length; i++) {
				if ( (ba[i] == (byte) 0xC2) || (ba[i] == (byte) 0xC3) ) {
					iCount++;
					if (iCount >= iTresh) {
						return "UTF-8";
					}
				}
			}
			// Without a BOM or enough lead bytes, the platform default charset is assumed.
			sReturn = Charset.defaultCharset().name();
		} else {
			sReturn = Charset.defaultCharset().name();
		}

		return sReturn;
	}
	
	public static String detectUTFCharset(String sFilename, int iMaxBuffer, int iTresh) {

		String sReturn = "";
		byte[] ba = FileUtils.readToByteArray(sFilename, iMaxBuffer);
		sReturn = FileUtils.detectUTFCharset(ba, iTresh);
		return sReturn;
	}
	
	public static String detectUTFCharset(InputStream inFile, int iMaxBuffer, int iTresh) {
		
		String sReturn = "";
		byte[] ba = FileUtils.readToByteArray(inFile, iMaxBuffer);
		sReturn = FileUtils.detectUTFCharset(ba, iTresh);
		return sReturn;
	}
	
	/**
	 * The file is opened twice: once for sniffing up to iMaxBuffer bytes, then again from the
	 * start for the returned reader.
	 */
	public static InputStreamReader getInputStreamReader(String sFilename, int iMaxBuffer, int iTresh) throws FileNotFoundException {
		
		String sCharset = FileUtils.detectUTFCharset(sFilename, iMaxBuffer, iTresh);
		InputStreamReader isR = null;		
		try {
			isR = new InputStreamReader(new FileInputStream(sFilename), sCharset);
		} catch (UnsupportedEncodingException e) {
			// shouldn't happen, if we detect correctly
			isR = new InputStreamReader(new FileInputStream(sFilename));
		}
		return isR;
	}
	
	public static InputStreamReader getInputStreamReader(String sFilename, String sCharset) throws FileNotFoundException {

		InputStreamReader isR = null;		
		try {
			isR = new InputStreamReader(new FileInputStream(sFilename), sCharset);
		} catch (UnsupportedEncodingException e) {
			// shouldn't happen, if we detect correctly
			isR = new InputStreamReader(new FileInputStream(sFilename));
		}
		return isR;
	}
	
	/**
	 * Reads key=value lines, skipping blanks and "#" comments. Lines without "=" are ignored, a
	 * repeated key keeps its last value, and any I/O error returns null.
	 */
	public static Hashtable readParamsFromFile(InputStream in) {
		
		Hashtable params = null;
		if (in != null) {
			try {
				params = new Hashtable();
				BufferedReader bin = new BufferedReader(new InputStreamReader(in));
				String sCurLine = null;
				while ( ( sCurLine = bin.readLine() ) != null) {
					String sKey = "";
					String sValue = "";
					if (!( sCurLine.trim().equals("") || sCurLine.trim().startsWith("#") )) {
						int iPos = sCurLine.indexOf("=");
						if (iPos >= 0) {
							sKey = sCurLine.substring(0, iPos).trim();
							// This always holds; substring(iPos + 1) gives "" when "=" is the last
							// character.
							if (iPos < (sCurLine.length() + 1)) {
								sValue = sCurLine.substring(iPos + 1).trim();
							}
							params.put(sKey, sValue);
						}
					}
				}
				bin.close();
			} catch (IOException e) {
				params = null;
			}
		}
		return params;
	}

    /**
     * Creates a temporary directory.
     * Please note that a directory with the same name might exists 
     * after process exit, because this is in the nature of java.
     * 
     * @param sPrefix
     * @return
     * @throws IOException when directory could not be created
     */
    public static File createTempDirectory(String sPrefix) throws IOException
    {
        File temp = null;

        try {
	        if (sPrefix != null && !sPrefix.equals("")) {
		        // Creates a unique temp file, then deletes it and reuses its name as a directory.
		        // Another process could claim the name in between, and a mkdirs failure is not
		        // reported.
		        temp = File.createTempFile(sPrefix, Long.toString(System.nanoTime()));
	        } else {
		        temp = File.createTempFile("temp", Long.toString(System.nanoTime()));	        	
	        }
	        temp.delete();
	        temp.mkdirs();
        } catch (IOException e) {
        	throw new IOException("Cannot create temporary directory: " + e.getMessage() + ".");
        }

        return (temp);
    }
	
    /**
     * Check if a file handle is a directory, and if it is writable:
     * <pre>
     * - check if file handle is directory
     * - check if directory is writable
     * - try to create a temp file and accurately delete again
     * </pre>
     * 
     * @param f
     * @return
     */
    public static boolean checkDirCanWrite(File f) {
    	
    	boolean bResult = false;
    	// canWrite alone can be wrong on some platforms, so a real temp file is created and
    	// removed.
    	if (f != null && f.isDirectory() && f.canWrite()) {
    		try {
				File fTmp = File.createTempFile("_checkDirCanWrite_", null, f);
				if (fTmp.exists()) {
					bResult = true;
					fTmp.delete();
				}
			} catch (IOException e) {}
    	}
    	return bResult;
    }
}

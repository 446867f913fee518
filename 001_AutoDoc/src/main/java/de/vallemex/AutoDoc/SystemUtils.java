/*
 * Provides console printing that stops once the calling thread is interrupted, turns a Throwable's
 * stack trace into a String, and downloads a URL into a directory. The three print methods are
 * static synchronized, so they share the class lock and their calls to System.out run one at a
 * time.
 */
package de.vallemex.AutoDoc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class SystemUtils {
	
	public synchronized static void print(String s) {
		
		// isInterrupted leaves the interrupt flag set, and an Error rather than an Exception is
		// thrown, so this passes through catch (Exception) blocks.
		if (Thread.currentThread().isInterrupted()) {
			throw new Error("Thread interupted");
		}
		System.out.print(s);
		Thread.yield();
	}
    public synchronized static void println() {
    	
		if (Thread.currentThread().isInterrupted()) {
			throw new Error("Thread interupted");
		}
        System.out.println();
        Thread.yield();
    }
	public synchronized static void println(String s) {
		
		if (Thread.currentThread().isInterrupted()) {
			throw new Error("Thread interupted");
		}
		System.out.println(s);
		Thread.yield();
	}

	public static String getStackTrace(Throwable e) {
		
		String sResult = "";
		if (e != null) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			sResult = sw.toString();
		}
		
		return sResult;
	}
	
	public static void downloadFile(String sURL, String sOutDir, int iConnectTimeout, int iReadTimeout) throws Error {

		String sFilename ="";
		int iLastSep = sURL.lastIndexOf('/');
		if (iLastSep >= 0) {
			sFilename = sURL.substring(iLastSep + 1);
		}
		File fOutDir = new File(sOutDir); 
		if (!fOutDir.exists()) {
			fOutDir.mkdirs();
		}
		if (fOutDir.exists() && fOutDir.isDirectory()) {
			try {
				URL url = new URL(sURL);
				HttpURLConnection huc = (HttpURLConnection) url.openConnection();
				// Redirects are not followed for this connection; other connections keep their own
				// setting.
				huc.setInstanceFollowRedirects(false);
				// The connect timeout is passed on as milliseconds, but the read timeout is given
				// in seconds: 30 becomes 30000 ms.
				huc.setConnectTimeout(iConnectTimeout);
				huc.setReadTimeout(iReadTimeout * 1000);
				huc.connect();
				
				File fOut = new File(sOutDir, sFilename);
				try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fOut));
						InputStream in = huc.getInputStream()) {
					BufferedInputStream bin = new BufferedInputStream(in);
					int iNumRead = 0;
					byte[] buf = new byte[1024];
					iNumRead = bin.read(buf);
					while (iNumRead > 0) {
						out.write(buf, 0, iNumRead);
						iNumRead = bin.read(buf);
					}
				} finally {
					// This runs after try-with-resources has closed both streams, whether copying
					// succeeded or not.
					huc.disconnect();
				}
			} catch (IOException e) {
				// Any IOException, including a malformed URL or a failed connect, becomes an Error
				// that names only the URL.
				throw new Error("Error downloading file " + sURL + ".");
			}
		} else {
			throw new Error("Invalid output directory " + sOutDir + ".");
		}
	}
	
}

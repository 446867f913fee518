package de.vallemex.AutoDoc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	public static void zipDirectory(String sZipFile, String sDir, boolean isRoot) throws IOException{
		zipDirectory(sZipFile, sDir, isRoot, ZipEntry.DEFLATED);
		
	}
	
	/**
	 * Zip it
	 * 
	 * @param String
	 *            sZipFile : output ZIP file location (path and file, e.g.:
	 *            /tmp/myfile.zip)
	 * @param String
	 *            sDir : input directory location (path, e.g.: /tmp/myFolder or
	 *            C:\\myFolder)
	 * @param boolean
	 *            isRoot : _don't_ include the named directory into the zip file
	 * @param int
	 *            iMethod: compression of the OutputStream (Zip)
	 * @throws IOException
	 *             exception
	 */
	public static void zipDirectory(String sZipFile, String sDir, boolean isRoot, int iMethod) throws IOException {
		File fOut = new File(sZipFile);
		File fDir = new File(sDir);
		String sRoot = "";
		if (!isRoot) {
			// With isRoot false every entry name starts with the directory's own name, e.g.
			// "myFolder/a.txt"; with true names start at its contents.
			sRoot = fDir.getName() + "/";
		}

		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fOut))) {
			addDirectory(out, sDir, sRoot, iMethod);
		}

	}
	
	/**
	 * Unzip it
	 * 
	 * @param String
	 *            sZipFile : input ZIP file location (path and file, e.g.:
	 *            /tmp/myfile.zip)
	 * @param String
	 *            sDir : output directory location (path, e.g.: /tmp/myFolder or
	 *            C:\\myFolder)
	 * @param boolean
	 *            isRoot : _don't_ extract zip file name into a directory with the
	 *            zip's name
	 * @throws IOException
	 *             exception
	 */
	public static void unzipDirectory(String sZipFile, String sDir, boolean isRoot) throws IOException {
		byte[] buffer = new byte[1024];
		File fDir = new File(sDir);
		
		if (!isRoot) {
			// derive the target folder name from the zip file name
			String sTmp = "~" + sZipFile;
			// Only a dot that is not the last character counts as an extension, so "a.zip" gives
			// folder "a" while "a." or "a" keep the "~" prefix, e.g. "~a".
			int iPos = sZipFile.lastIndexOf('.');
			if ((iPos >=0) && (iPos < sZipFile.length() -1)) {
				sTmp = sZipFile.substring(0, iPos);
			}
			File fTmp = new File(sTmp);
			fDir = new File (fDir, fTmp.getName());
			// sDir is rebased on the derived folder so the entry paths below and the containment
			// check both use it.
			sDir = fDir.getAbsolutePath();
		}

		// check if output directory exists
		if (!fDir.exists()) {
			fDir.mkdirs();
		}

		// Closing the archive closes the entry streams too.
		try (ZipFile fZip = new ZipFile(new File(sZipFile))) {
			ZipEntry ze = null;
			Enumeration en = fZip.entries();
			while (en.hasMoreElements()) {
				ze = (ZipEntry) en.nextElement();
				InputStream zis = fZip.getInputStream(ze);
				String fileName = ze.getName();
				File newFile = new File(sDir + "/" + fileName);
				// skip entries that would end up outside the target directory
				if (!newFile.getCanonicalPath().startsWith(fDir.getCanonicalPath() + File.separator)) {
					continue;
				}
				// Names ending in "/" are directory entries, as written by addDirectory for empty
				// folders; they carry no data to copy.
				if (fileName.endsWith("/")) {
					newFile.mkdirs();
					continue;
				}else {
					// Files listed before their parent directory entry still get their folders
					// created here.
					File parent = new File (newFile.getParent());
					parent.mkdirs();
				}
				
				try (FileOutputStream fos = new FileOutputStream(newFile)) {
					int len = zis.read(buffer);
					// A read of 0 or -1 ends the copy.
					while (len > 0) {
						fos.write(buffer, 0, len);
						len = zis.read(buffer);
					}
				}
				zis.close();
			}
		}
	}

	/**
	 * Determine number of elements (files and folders) in the zip file
	 * 
	 * @param String
	 *            sZipFile : input ZIP file location (path and file, e.g.:
	 *            /tmp/myfile.zip)
	 * @return long - number of entries in the given ZIP file
	 */
	public static long getNumZipEntries(String sZipFile) {
		// Returns -1 if the file cannot be opened or read, which callers use to tell a read error
		// from an empty archive.
		long lResult = 0;
		try {
			ZipFile f = new ZipFile(new File(sZipFile));
			Enumeration en = f.entries();
			while (en.hasMoreElements()) {
				en.nextElement();
				lResult++;
			}
			f.close();
		} catch (IOException e) {
			lResult = -1;
		}
		return lResult;
	}

	/**
	 * compare two zip files if they are equal (same entries, same content of the
	 * entries)
	 * 
	 * @param String
	 *            sZipFile1 : zip with order 1 (path and file, e.g.:
	 *            /tmp/myfile.zip)
	 * @param String
	 *            sZipFile2 : zip with order 2 (path and file, e.g.:
	 *            /tmp/myfile.zip)
	 * @return String: error message if zips to compare are not equal. Empty string
	 *         if zips are equal.
	 */
	public static String compareZipFilesEqual(String sZipFile1, String sZipFile2) {
		String sResult = "";
		try {
			boolean bTmp = true;
			// Counts are compared first so that the per-entry name lookup below only needs to
			// check one direction.
			long lNum1 = getNumZipEntries(sZipFile1);
			long lNum2 = getNumZipEntries(sZipFile2);
			if (lNum1 < 0) {
				return "An error occurred reading from first file.";
			}
			if (lNum2 < 0) {
				return "An error occurred reading from second file.";
			}
			if (lNum1 != lNum2) {
				return "First file has " + lNum1 + " entries but second file has " + lNum2 + " entries.";
			}

			// iterate records
			ZipFile f1 = new ZipFile(new File(sZipFile1));
			Enumeration en1 = f1.entries();
			// Comparison stops at the first differing entry; sResult keeps that first message.
			while (bTmp && en1.hasMoreElements()) {
				ZipEntry ze1 = (ZipEntry) en1.nextElement();
				String sCur1 = ze1.getName();
				InputStream is1 = f1.getInputStream(ze1);

				// find the same record in 2nd zip file
				ZipFile f2 = new ZipFile(new File(sZipFile2));
				InputStream is2 = null;
				String sCur2 = "";
				Enumeration en2 = f2.entries();
				while (en2.hasMoreElements()) {
					ZipEntry ze2 = (ZipEntry) en2.nextElement();
					sCur2 = ze2.getName();
					if (sCur1.equals(sCur2)) {
						is2 = f2.getInputStream(ze2);
						break;
					}
				}
				// After the loop sCur2 holds the last name seen, so equality here means a match
				// was found and is2 is not null.
				if (sCur1.equals(sCur2)) {
					// compare the elements
					bTmp = compareISEqual(is1, is2);
					is2.close();
					if (!bTmp) {
						sResult = "Zip entries \"" + sCur1 + "\" are not equal.";
					}
				} else {
					sResult = "Zip entry \"" + sCur1 + "\" not found in second file.";
				}
				f2.close();
			}
			f1.close();
		} catch (IOException e) {
			sResult = "Error reading from file.";
		}
		return sResult;
	}

	/**
	 * compare two zip files if they are equal (same entries, same content of the
	 * entries) and have the same order of elements
	 * 
	 * @param String
	 *            sZipFile1 : zip with order 1 (path and file, e.g.:
	 *            /tmp/myfile.zip)
	 * @param String
	 *            sZipFile2 : zip with order 2 (path and file, e.g.:
	 *            /tmp/myfile.zip)
	 * @return String: error message if zips to compare are not equal. Empty string
	 *         if zips are equal.
	 */

	public static String compareZipFilesEqualStrict(String sZipFile1, String sZipFile2) {
		String sResult = "";
		try (ZipFile f1 = new ZipFile(new File(sZipFile1)); ZipFile f2 = new ZipFile(new File(sZipFile2))) {
			boolean bTmp = true;
			// iterate records

			Enumeration en1 = f1.entries();
			Enumeration en2 = f2.entries();

			// Entries are paired by position, not by name, so the same content in another order
			// counts as different.
			while (bTmp && en1.hasMoreElements() && en2.hasMoreElements()) {
				ZipEntry ze1 = (ZipEntry) en1.nextElement();
				ZipEntry ze2 = (ZipEntry) en2.nextElement();

				bTmp = compareISEqual(f1.getInputStream(ze1), f2.getInputStream(ze2));
				if (!bTmp) {
					sResult = "Zip entries " + ze1.getName() + " and " + ze2.getName() + " are not equal.";
				}
			}

			// different records found or different order
			if (bTmp) {
				if (en1.hasMoreElements()) {
					sResult = "First file has more elements than second file.";
				} else if (en2.hasMoreElements()) {
					sResult = "Second file has more elements than first file.";
				}
			}

		} catch (IOException e) {
			sResult = "Error reading from file.";
		}
		return sResult;
	}

	/**
	 * Add the directory content into the ZipOutputStream
	 * 
	 * @param ZipOutputStream
	 *            out
	 * @param String
	 *            sDir
	 * @param String
	 *            sParent
	 * @param int
	 *            iMethod: compression of the OutputStream (Zip)
	 * @throws IOException
	 */
	public static void addDirectory(ZipOutputStream out, String sDir, String sParent, int iMethod) throws IOException {
		File fDir = new File(sDir);
		// is this a folder...we need to traverse through it
		if (fDir.exists() && fDir.isDirectory()) {
			File[] fa = fDir.listFiles();
			if (fa.length > 0) {
				for (int i = 0; i < fa.length; i++) {
					File fCur = fa[i];
					// is nested folder? then traverse recursively
					if (fCur.isDirectory()) {
						// The child prefix grows by one "/"-terminated segment per level, e.g.
						// "docs/" then "docs/img/".
						addDirectory(out, fCur.getAbsolutePath(), sParent + fCur.getName() + "/", iMethod); // recursion
					} else {
						// nope... we got a file...just add it to the zip
						addToZipOutputStream(out, sParent + fCur.getName(), fCur, iMethod);
					}
				}
			} else {
				// An empty folder would leave no trace in the archive, so it gets an explicit
				// entry whose name ends in "/". With isRoot true and an empty top directory
				// sParent is "", giving an entry with an empty name.
				out.putNextEntry(new ZipEntry(sParent));
			}
		}
	}

	/**
	 * Add a single file entry to the ZipOutputStream
	 * 
	 * @param ZipOutputStream
	 *            out
	 * @param String
	 *            sEntry
	 * @param File
	 *            f
	 * @param int
	 *            iMethod: compression of the OutputStream (Zip)
	 * @throws IOException
	 */
	public static void addToZipOutputStream(ZipOutputStream out, String sEntry, File f, int iMethod) throws IOException {
		// set the entry for the size and crc ( if method = STORED )
		ZipEntry curEntry = new ZipEntry(sEntry);
		
		// STORED entries need size, compressed size and CRC set before putNextEntry because no
		// data descriptor is written; the file is read twice, once here and once to copy it.
		if (iMethod == ZipEntry.STORED) {
			long lSize = f.length();
			curEntry.setSize(lSize);
			curEntry.setCompressedSize(lSize);
			CRC32 checksum = getCRC32(f);
			curEntry.setCrc(checksum.getValue());
		}
		// The method must be set on the entry; ZipOutputStream otherwise uses its own default,
		// which is DEFLATED.
		curEntry.setMethod(iMethod);
		out.putNextEntry(curEntry);
		writeFileToOutputStream(out, f);
		out.closeEntry();
	}

	/**
	 * Compute the CRC32 checksum for files.
	 * 
	 * @param File
	 *            f
	 * @return CRC32
	 * @throws IOException
	 * 
	 */
	public static CRC32 getCRC32(File f) throws IOException {
		CRC32 checksum = new CRC32();
		checksum.reset();
		// A missing path or a directory yields the CRC of no data, which is 0.
		if (f.exists() && f.isFile()) {
			InputStream in = new BufferedInputStream(new FileInputStream(f));
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = in.read(buf)) > 0) {
				checksum.update(buf, 0, len);
			}
			in.close();
		}
		return checksum;
	}

	/**
	 * Write file from the inputstream into the outputstream
	 * 
	 * @param OutputStream
	 * @param File
	 * @throws IOException
	 */
	public static void writeFileToOutputStream(OutputStream out, File f) throws IOException {

		// A missing path or a directory writes nothing, giving an empty entry.
		if (f.exists() && f.isFile()) {
			InputStream in = new BufferedInputStream(new FileInputStream(f));
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
		}
	}

	/**
	 * Compare the two InputStreams and return true if the contents of the two
	 * InputStreams are equal
	 * 
	 * @param in1
	 *            InputStream 1 (need to be previously initialized, e.g. with the
	 *            < ZipFile >.getInputStream() method)
	 * @param in2
	 *            InputStream 2 (need to be previously initialized, e.g. with the
	 *            < ZipFile >.getInputStream() method)
	 * @return boolean result (true if the 2 streams are equal)
	 * @throws IOException
	 *             data read error
	 */
	public static boolean compareISEqual(InputStream in1, InputStream in2) throws IOException {

		boolean bResult = true;
		int iBuffSize = 1024;
		byte[] buff1 = new byte[iBuffSize];
		byte[] buff2 = new byte[iBuffSize];

		int iNumRead1 = readFull(in1, buff1);
		int iNumRead2 = readFull(in2, buff2);

		// Each buffer is filled up before comparing, as a single read may return fewer bytes than
		// requested.
		while (iNumRead1 > 0 || iNumRead2 > 0) {
			// One stream ending while the other still returns data gives unequal counts, e.g. 1024
			// against -1.
			if (iNumRead1 == iNumRead2) {
				for (int i = 0; i < iNumRead1; i++) {
					if (buff1[i] != buff2[i]) {
						bResult = false;
						// This break only leaves the byte loop; reading continues until both
						// streams end, though the result stays false.
						break;
					}
				}
			} else {
				bResult = false;
				break;
			}
			iNumRead1 = readFull(in1, buff1);
			iNumRead2 = readFull(in2, buff2);
		}
		return bResult;
	}

	/**
	 * Reads until the buffer is full or the stream ends.
	 * 
	 * @return the number of bytes read, or the result of the last read if there are none
	 */
	private static int readFull(InputStream in, byte[] buff) throws IOException {
		int iNumRead = 0;
		int iCur = 0;
		while (iNumRead < buff.length && (iCur = in.read(buff, iNumRead, buff.length - iNumRead)) > 0) {
			iNumRead += iCur;
		}
		return iNumRead > 0 ? iNumRead : iCur;
	}
}
// ============= End of File ZipUtils.java ==============

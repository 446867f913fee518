package de.vallemex.AutoDoc.Plugin.SAS_EG;

import de.vallemex.AutoDoc.AutoDocPluginInputPackaged;
import de.vallemex.AutoDoc.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A SAS Enterprise Guide project (.egp): a zip holding the project description project.xml and
 * the code of the embedded code tasks. The code tasks are extracted as .sas files, each with a
 * documentation block built from the project information.
 */
public class EGPFile {

	private String sFileName = "";
	private String sTagChar = "@";
	private String sBlockBegin = "";
	private String sBlockEnd = "";
	private String sBorderChars = "";
	private String sDateFmt = "";
	private String sNameFmt = "";
	private AutoDocPluginInputPackaged myParent = null;

	public EGPFile(String sFileName, String sTagChar, String sBlockBegin, String sBlockEnd,
			String sBorderChars, String sDateFmt, String sNameFmt) {
		this.sFileName = sFileName;
		this.sTagChar = sTagChar;
		this.sBlockBegin = sBlockBegin;
		this.sBlockEnd = sBlockEnd;
		this.sBorderChars = sBorderChars;
		// The plugin sets the formats to null when its ini file lacks them: no formatting then
		this.sDateFmt = (sDateFmt == null) ? "" : sDateFmt;
		this.sNameFmt = (sNameFmt == null) ? "" : sNameFmt;
	}

	public void setMyParent(AutoDocPluginInputPackaged myParent) {
		this.myParent = myParent;
	}

	/**
	 * Writes one .sas file per code task of the project into fOutDir, named from the label of
	 * the task, and the project's own documentation block (sHeaderIndexFile) as a file of its own.
	 *
	 * @param fOutDir the directory to extract into
	 * @param sVirtualOutput the path of the project without its extension
	 * @param bAddHeader true to put a documentation block before the code of each task
	 * @param sHeaderIndexFile the project's documentation block, or "" if there is none
	 * @throws Error if the project cannot be read or the files cannot be written
	 */
	public void extractCodeTasks(File fOutDir, String sVirtualOutput, boolean bAddHeader,
			String sHeaderIndexFile) throws Error {
		String sProject = new File(sFileName).getName();
		// Names are kept in lower case, so labels that differ only in case, such as "Load" and
		// "load", still get separate files.
		HashSet setUsedNames = new HashSet();
		fOutDir.mkdirs();
		if (!sHeaderIndexFile.equals("")) {
			String sHeaderName = new File(sVirtualOutput).getName() + ".sas";
			// This name is reserved before any task, so a task labelled like the project gets a
			// suffix: project proj and task "proj" give proj.sas and proj_2.sas.
			setUsedNames.add(sHeaderName.toLowerCase());
			try {
				FileUtils.copy(sHeaderIndexFile, new File(fOutDir, sHeaderName).getPath());
			}
			catch (IOException e) {
				throw new Error("Cannot copy the project header " + sHeaderIndexFile + ": " + e.getMessage());
			}
		}
		HashMap mLabels = new HashMap();
		ArrayList lTasks = readCodeTasks(mLabels);
		for (int i = 0; i < lTasks.size(); i++) {
			CodeTaskEntry curEntry = (CodeTaskEntry) lTasks.get(i);
			// A task without code gets no file and takes no name, so a later task with the same
			// label keeps the plain name.
			if (curEntry.getCode().equals("")) {
				myParent.outputNote("Code task '" + curEntry.getLabel() + "' of " + sProject + " holds no code and is skipped.");
				continue;
			}
			String sName = uniqueFileName(curEntry.getLabel(), setUsedNames);
			String sContent = curEntry.getCode();
			if (bAddHeader) {
				// The container ID may have no label in mLabels; createHeader then shows the ID
				// itself.
				sContent = createHeader(curEntry, sName, (String) mLabels.get(curEntry.getContainer()), sProject) + sContent;
			}
			File fOut = new File(fOutDir, sName);
			try {
				Writer wOut = new OutputStreamWriter(new FileOutputStream(fOut), "UTF-8");
				// The core takes UTF-8 only from the byte order mark, else the platform charset
				wOut.write("\uFEFF" + sContent);
				wOut.close();
			}
			catch (IOException e) {
				throw new Error("Cannot write file " + fOut.getPath() + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Reads project.xml and the code of the embedded code tasks.
	 *
	 * @param mLabels gets the labels of all project elements, by ID, to name the process flows
	 * @return the code tasks, as CodeTaskEntry
	 */
	private ArrayList readCodeTasks(HashMap mLabels) throws Error {
		ArrayList lResult = new ArrayList();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sFileName);
			ZipEntry zeProject = zipFile.getEntry("project.xml");
			// Without project.xml the entry is null, getInputStream throws, and the catch below
			// turns that into an Error.
			InputStream isProject = zipFile.getInputStream(zeProject);
			// The parser detects the UTF-16 encoding from the byte order mark
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isProject);
			isProject.close();
			NodeList nlElements = doc.getElementsByTagName("Element");
			for (int i = 0; i < nlElements.getLength(); i++) {
				Element curElem = (Element) nlElements.item(i);
				// getElementsByTagName also returns the nested Element that holds ID and Label.
				// That element has no Type attribute, so only the outer elements are keyed.
				if (curElem.hasAttribute("Type")) {
					mLabels.put(childText(curElem, "ID"), childText(curElem, "Label"));
				}
			}
			for (int i = 0; i < nlElements.getLength(); i++) {
				Element curElem = (Element) nlElements.item(i);
				String sElemType = curElem.getAttribute("Type");
				// Nested elements give "" for the missing attribute, so they are skipped here too.
				if (!sElemType.endsWith(".CodeTask")) {
					continue;
				}
				CodeTaskEntry curEntry = new CodeTaskEntry(sElemType, childText(curElem, "ID"),
						childText(curElem, "Type"), childText(curElem, "Label"));
				curEntry.setContainer(childText(curElem, "Container"));
				curEntry.setModifiedOnDateFromXMLString(childText(curElem, "ModifiedOn"));
				curEntry.setModifiedBy(childText(curElem, "ModifiedBy"));
				// Only an embedded task has its code in the project
				ZipEntry zeCode = zipFile.getEntry(curEntry.getID() + "/code.sas");
				if (zeCode != null) {
					InputStream isCode = zipFile.getInputStream(zeCode);
					curEntry.setCode(readText(isCode));
					isCode.close();
				}
				lResult.add(curEntry);
			}
			zipFile.close();
		}
		catch (Error e) {
			throw e;
		}
		catch (Exception e) {
			throw new Error("Cannot read project " + sFileName + ": " + e.getMessage());
		}
		return lResult;
	}

	/**
	 * @return the trimmed text of the first element below elem with the given name, or ""
	 */
	private static String childText(Element elem, String sName) {
		// This searches all descendants in document order, so the ID and Label of the nested
		// Element are found from the outer one.
		NodeList nl = elem.getElementsByTagName(sName);
		if (nl.getLength() == 0) {
			return "";
		}
		return nl.item(0).getTextContent().trim();
	}

	/**
	 * Reads a code file: UTF-8, or UTF-16 if it starts with a byte order mark.
	 */
	private static String readText(InputStream is) throws IOException {
		ByteArrayOutputStream baOut = new ByteArrayOutputStream();
		byte[] baBuf = new byte[4096];
		// read gives -1 at the end of the stream. It gives 0 only for an empty buffer, which this
		// is not.
		for (int iLen = is.read(baBuf); iLen > 0; iLen = is.read(baBuf)) {
			baOut.write(baBuf, 0, iLen);
		}
		byte[] ba = baOut.toByteArray();
		String sCharset = "UTF-8";
		// Both byte orders of the UTF-16 mark are accepted. Java's UTF-16 decoder reads the order
		// from the mark and drops the mark.
		if (ba.length > 1 && ((ba[0] == (byte) 0xFF && ba[1] == (byte) 0xFE) || (ba[0] == (byte) 0xFE && ba[1] == (byte) 0xFF))) {
			sCharset = "UTF-16";
		}
		return FileUtils.removeUTF_8_BOM(new String(ba, sCharset));
	}

	/**
	 * @return a file name from the label, with ".sas", not yet in setUsedNames (which gets it)
	 */
	private static String uniqueFileName(String sLabel, HashSet setUsedNames) {
		// Characters that Windows forbids in file names become "_": "A/B: x?" becomes "A_B_ x_".
		String sBase = sLabel.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
		// This avoids a doubled extension: "Report.SAS" becomes Report.sas.
		if (sBase.toLowerCase().endsWith(".sas")) {
			sBase = sBase.substring(0, sBase.length() - 4);
		}
		if (sBase.equals("")) {
			sBase = "CodeTask";
		}
		String sName = sBase + ".sas";
		// Counting starts at 2: a second "Load" gives Load_2.sas and a third gives Load_3.sas. A
		// task already labelled "Load_2" is passed over the same way.
		for (int i = 2; setUsedNames.contains(sName.toLowerCase()); i++) {
			sName = sBase + "_" + i + ".sas";
		}
		setUsedNames.add(sName.toLowerCase());
		return sName;
	}

	/**
	 * Builds the documentation block put before the code of a task.
	 */
	private String createHeader(CodeTaskEntry curEntry, String sName, String sFlow, String sProject) {
		String sNL = "\n";
		// Only the first border character is used: with "*=" each line starts " * ".
		String sPrefix = sBorderChars.equals("") ? " " : " " + sBorderChars.charAt(0) + " ";
		String sHeader = sBlockBegin + sNL;
		if (sFlow == null) {
			sFlow = curEntry.getContainer();
		}
		sHeader += sPrefix + sTagChar + "file " + sName + ": code task '" + curEntry.getLabel()
				+ "' of process flow '" + sFlow + "' in project " + sProject + "." + sNL;
		// An empty result leaves out the author line, and the date below works the same way.
		String sAuthor = ConversionFormatUtils.formatName(curEntry.getModifiedBy(), sNameFmt);
		if (!sAuthor.equals("")) {
			sHeader += sPrefix + sTagChar + "author " + sAuthor + sNL;
		}
		String sDate = curEntry.getModifiedOnAsString(sDateFmt);
		if (!sDate.equals("")) {
			sHeader += sPrefix + sTagChar + "date " + sDate + sNL;
		}
		// A blank line separates the block from the code that follows.
		return sHeader + " " + sBlockEnd + sNL + sNL;
	}
}

/*
 * Tests that build small .egp zip archives in a temporary folder, run the program on them and
 * check its log and the generated index.htm page. writeEgp and task assemble the input: a UTF-16
 * project.xml listing the elements, plus a code.sas entry for CodeTask-A only. Each test makes
 * fresh in and out folders under the TemporaryFolder rule, so no run sees files from another.
 */
package de.vallemex.AutoDoc.Plugin.SAS_EG;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.vallemex.AutoDoc.AutoDocTestSupport;

/**
 * The plugin as the program loads it from its program folder.
 */
public class SAS_EG_PluginTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Passing null for sProjectXml leaves project.xml out of the archive, which models a broken
	 * project.
	 */
	private static void writeEgp(File f, String sProjectXml, String sCode) throws Exception {
		ZipOutputStream zOut = new ZipOutputStream(new FileOutputStream(f));
		if (sProjectXml != null) {
			zOut.putNextEntry(new ZipEntry("project.xml"));
			// Enterprise Guide writes UTF-16 with a byte order mark
			zOut.write(sProjectXml.getBytes("UTF-16"));
		}
		// Only CodeTask-A gets code, so any other task ID in project.xml is one that holds no
		// code.
		zOut.putNextEntry(new ZipEntry("CodeTask-A/code.sas"));
		zOut.write(sCode.getBytes("UTF-8"));
		zOut.close();
	}

	/**
	 * Builds the element of an embedded code task in flow PFD-1; every task built here has the
	 * same fixed ModifiedOn value, so all share one date.
	 */
	private static String task(String sID, String sLabel, String sBy) {
		return "<Element Type=\"SAS.EG.ProjectElements.CodeTask\"><Element><Label>" + sLabel + "</Label><Type>TASK</Type>"
				+ "<Container>PFD-1</Container><ID>" + sID + "</ID><CreatedOn>634500432000000000</CreatedOn>"
				+ "<ModifiedOn>634500432000000000</ModifiedOn><ModifiedBy>" + sBy + "</ModifiedBy></Element>"
				+ "<CodeTask><Embedded>True</Embedded></CodeTask></Element>";
	}

	@Test
	public void codeTasksAndTheProjectAreDocumented() throws Exception {
		File fIn = tmp.newFolder("in");
		writeEgp(new File(fIn, "proj.egp"), "<?xml version=\"1.0\" encoding=\"utf-16\"?><Project><Elements>"
				+ "<Element Type=\"SAS.EG.ProjectElements.PFD\"><Element><ID>PFD-1</ID><Label>Main Flow</Label></Element></Element>"
				+ task("CodeTask-A", "Load Data", "DOE John") + task("CodeTask-B", "Report", "Smith, Anna")
				+ "</Elements></Project>", "data a; set b; run;\n");
		// The project's documentation block sits beside the archive and should show up as
		// proj.egp#proj.sas, while its own file name stays off the page.
		AutoDocTestSupport.write(new File(fIn, "proj.egp_header"), "/**\n @file The project proj.\n*/\n");
		File fOut = new File(tmp.getRoot(), "out");
		// the plugin's own exclude pattern holds beside the user's
		String sOut = AutoDocTestSupport.run("-in", fIn.getAbsolutePath(), "-out", fOut.getAbsolutePath(), "-outtype", "single",
				"-exclude", "*/none/*");
		assertTrue(sOut, sOut.contains("SAS_EG 1.0.0"));
		assertTrue(sOut, sOut.contains("Code task 'Report' of proj.egp holds no code"));
		String sPage = AutoDocTestSupport.read(new File(fOut, "index.htm"));
		// Load Data has code and is listed; Report has none, so it only produces the note checked
		// above.
		assertTrue(sPage.contains("proj.egp#Load Data.sas") && sPage.contains("proj.egp#proj.sas"));
		assertTrue(sPage.contains("process flow 'Main Flow' in project proj.egp"));
		// the name and date formats of SAS_EG.plug_ini
		assertTrue(sPage.contains("John Doe") && sPage.contains("27.08.2011"));
		assertFalse(sPage.contains("proj.egp_header"));
	}

	/**
	 * Runs the jar in its own JVM with ISO-8859-1 as the default charset, so umlauts in the UTF-16
	 * project.xml or the UTF-8 code break if any step falls back to the platform charset.
	 */
	@Test
	public void nonAsciiTextOfATaskSurvivesANonUtf8PlatformCharset() throws Exception {
		File fIn = tmp.newFolder("in");
		writeEgp(new File(fIn, "proj.egp"), "<?xml version=\"1.0\" encoding=\"utf-16\"?><Project><Elements>"
				+ task("CodeTask-A", "Load", "M\u00dcLLER J\u00fcrgen") + "</Elements></Project>",
				"/**\n @func \"%size()\" Computes the Gr\u00f6\u00dfe.\n*/\n");
		File fOut = new File(tmp.getRoot(), "out");
		// as on Windows, where Enterprise Guide runs
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dfile.encoding=ISO-8859-1",
				"-jar", new File(AutoDocTestSupport.PROGDIR, "AutoDoc_1_2.jar").getPath(),
				"-in", fIn.getAbsolutePath(), "-out", fOut.getAbsolutePath(), "-outtype", "single")
				.redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "log.txt")).start();
		// The child's output goes to log.txt and is not checked; only the page is.
		p.waitFor();
		String sPage = AutoDocTestSupport.read(new File(fOut, "index.htm"));
		assertTrue(sPage, sPage.contains("J\u00fcrgen M\u00fcller") && sPage.contains("Gr\u00f6\u00dfe"));
	}

	/**
	 * An archive without project.xml must be reported as not documented, with no ERROR line and no
	 * entry of its own on the page.
	 */
	@Test
	public void egpWithoutProjectXmlIsNotTakenByThePlugin() throws Exception {
		File fIn = tmp.newFolder("in");
		writeEgp(new File(fIn, "broken.egp"), null, "/**\n @file Plain code.\n*/\n");
		File fOut = new File(tmp.getRoot(), "out");
		String sOut = AutoDocTestSupport.run("-in", fIn.getAbsolutePath(), "-out", fOut.getAbsolutePath(), "-outtype", "single");
		assertFalse(sOut, sOut.contains("ERROR"));
		assertTrue(sOut, sOut.contains("broken.egp' is not documented"));
		assertFalse(AutoDocTestSupport.read(new File(fOut, "index.htm")).contains("broken.egp#"));
	}
}

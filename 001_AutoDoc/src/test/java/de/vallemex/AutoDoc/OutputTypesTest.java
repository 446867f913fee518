/*
 * Runs the documenter from its command line on small sources made for each test and checks what
 * each output type writes: the HTML layouts, the search files, the help project, the epub book and
 * the LaTeX document. Every test writes its sources into the rule's temporary folder, calls
 * document (or the support runner directly when an error is expected) and then reads the written
 * files back. Most checks match links with regular expressions and confirm that each target file
 * exists and, where the link names an anchor, that the target holds that id.
 */
package de.vallemex.AutoDoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTML layouts, the epub and the LaTeX outputs, on two sources that link to each other.
 */
public class OutputTypesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Output goes to out_ plus saOptions[1], the value after the first flag, so "-outtype",
	 * "frames" writes to out_frames and each type in a loop gets a folder of its own; saOptions
	 * needs at least two entries.
	 */
	private File document(File fSrc, String... saOptions) throws Exception {
		File fOut = new File(tmp.getRoot(), "out_" + saOptions[1]);
		// Four slots for the fixed -in and -out pairs, with the caller's options copied in behind
		// them from index 4.
		String[] args = new String[saOptions.length + 4];
		args[0] = "-in";
		args[1] = fSrc.getAbsolutePath();
		args[2] = "-out";
		args[3] = fOut.getAbsolutePath();
		System.arraycopy(saOptions, 0, args, 4, saOptions.length);
		String sOut = AutoDocTestSupport.run(args);
		// Any run whose text holds ERROR or "Warning:" fails, and the whole text is shown as the
		// message.
		assertFalse(sOut, sOut.contains("ERROR") || sOut.contains("Warning:"));
		return fOut;
	}

	@Test
	public void everyHtmlLayoutWritesPagesWhoseLinksResolve() throws Exception {
		File fSrc = AutoDocTestSupport.writeSources(tmp.newFolder("src"));
		String[] saTypes = { "itreeframes", "iframes", "treeframes", "frames", "noframes", "single" };
		for (String sType : saTypes) {
			File fOut = document(fSrc, "-outtype", sType);
			assertTrue(sType, new File(fOut, "index.htm").length() > 0);
			// Both sides are booleans: for single the page Autodoc_0.htm must be missing, and for
			// every other layout it must exist.
			assertEquals(sType, sType.equals("single"), !new File(fOut, "Autodoc_0.htm").exists());
			if (!sType.equals("single")) {
				assertTrue(sType, AutoDocTestSupport.read(new File(fOut, "Autodoc_1.htm")).contains("helper"));
			}
			assertEquals(sType, Collections.emptyList(), AutoDocTestSupport.deadLinks(fOut));
			// the overview shows the inline tags of the file descriptions converted
			String sAll = "";
			for (File f : fOut.listFiles()) {
				assertFalse(sType + " " + f, AutoDocTestSupport.read(f).contains(AutoDocTagParameter.InlinePlaceHolder));
				sAll += AutoDocTestSupport.read(f);
			}
			// some page links the function and variable index
			assertTrue(sType, sAll.matches("(?s).*href=\"#?Autodoc_Func.htm\".*"));
		}
	}

	@Test
	public void searchWritesItsIndexAndForm() throws Exception {
		File fOut = document(AutoDocTestSupport.writeSources(tmp.newFolder("src")), "-outtype", "treeframes", "-enablesearch", "yes");
		String sIndex = AutoDocTestSupport.read(new File(fOut, "Autodoc_SrcIdx.htm"));
		// The search index needs one div for each of the two source pages.
		assertTrue(sIndex.contains("<div id=\"Src_Autodoc_0.htm\">") && sIndex.contains("<div id=\"Src_Autodoc_1.htm\">"));
		String sList = AutoDocTestSupport.read(new File(fOut, "Autodoc_List.htm"));
		assertTrue(sList.contains("initSearch(\"Search\", ") && sList.contains("<form id=\"searchform\">"));
		assertTrue(AutoDocTestSupport.read(new File(fOut, "Treeview.js")).contains("function submitsearch()"));
	}

	@Test
	public void chmProjectNamesExistingPages() throws Exception {
		File fSrc = AutoDocTestSupport.writeSources(tmp.newFolder("src"));
		// The group captures the page, and an optional #anchor, of each Local parameter in the
		// contents and index files.
		Pattern pLocal = Pattern.compile("name=\"Local\" value=\"([^\"]*)\"");
		for (String sType : new String[] { "frames", "single" }) {
			File fOut = document(fSrc, "-outtype", sType, "-chm", "proj");
			assertTrue(new File(fOut, "proj.hhp").isFile());
			for (String sFile : new String[] { "proj.hhc", "proj.hhk" }) {
				Matcher m = pLocal.matcher(AutoDocTestSupport.read(new File(fOut, sFile)));
				int iLinks = 0;
				for (; m.find(); iLinks++) {
					// A limit of 2 splits only at the first #, so "Autodoc_0.htm#f" gives the page
					// and the id "f", while a link without # gives one element and only the file
					// is checked.
					String[] saLink = m.group(1).split("#", 2);
					assertTrue(sType + " " + m.group(1), new File(fOut, saLink[0]).isFile());
					assertTrue(sType + " " + m.group(1), saLink.length == 1
							|| AutoDocTestSupport.read(new File(fOut, saLink[0])).contains("id=\"" + saLink[1] + "\""));
				}
				// Requires at least one link, so an empty contents or index file cannot pass.
				assertTrue(sType + " " + sFile, iLinks > 0);
			}
		}
	}

	@Test
	public void epubIsAZipWhoseManifestItemsExist() throws Exception {
		File fSrc = AutoDocTestSupport.writeSources(tmp.newFolder("src"));
		// An extra source whose file description embeds pic.png, which must then land in the book
		// as images/pic.png.
		AutoDocTestSupport.write(new File(fSrc, "img.c"), "/**\n @file With {@image pic.png}.\n*/\n");
		java.nio.file.Files.copy(new File(AutoDocTestSupport.PROGDIR, "res/images/AutoDoc_Icon.png").toPath(), new File(fSrc, "pic.png").toPath());
		File fOut = document(fSrc, "-outtype", "epub", "-logo", new File(fSrc, "pic.png").getAbsolutePath());
		// Takes the last file in the listing that ends in .epub.
		File fEpub = null;
		for (File f : fOut.listFiles()) {
			if (f.getName().endsWith(".epub")) {
				fEpub = f;
			}
		}
		ZipFile zip = new ZipFile(fEpub);
		// The EPUB container format requires mimetype to be the first entry of the archive.
		assertEquals("mimetype", zip.entries().nextElement().getName());
		String sOpf = new String(readAll(zip, zip.getEntry("OEBPS/content.opf")), "UTF-8");
		// Matches manifest items only when id, href and media-type come in this order; group 1 is
		// the href and group 2 the media type.
		Matcher m = Pattern.compile("<item id=\"[^\"]*\" href=\"([^\"]*)\" media-type=\"([^\"]*)\"").matcher(sOpf);
		List<String> lItems = new ArrayList<String>();
		while (m.find()) {
			lItems.add(m.group(1));
			assertTrue(m.group(1), zip.getEntry("OEBPS/" + m.group(1)) != null);
			if (m.group(1).endsWith(".png")) {
				assertEquals(m.group(1), "image/png", m.group(2));
			}
		}
		// cover.png comes from the -logo option and images/pic.png from the image tag.
		assertTrue(lItems.toString(), lItems.contains("cover.png") && lItems.contains("images/pic.png"));
		// every link of the function index reaches an anchor in its target
		m = Pattern.compile("href=\"([^\"#]*)#([^\"]*)\"").matcher(new String(readAll(zip, zip.getEntry("OEBPS/Autodoc_Func.xhtml")), "UTF-8"));
		int iLinks = 0;
		for (; m.find(); iLinks++) {
			String sTarget = new String(readAll(zip, zip.getEntry("OEBPS/" + m.group(1))), "UTF-8");
			assertTrue(m.group(), sTarget.contains("id=\"" + m.group(2) + "\""));
		}
		assertTrue(iLinks >= 3);
		zip.close();
	}

	@Test
	public void epubTakesALogoNamedLikeTheCoverAndReportsAFailedWrite() throws Exception {
		File fSrc = AutoDocTestSupport.writeSources(tmp.newFolder("src"));
		// The logo has the same name as the book's cover entry.
		File fLogo = new File(tmp.getRoot(), "cover.png");
		java.nio.file.Files.copy(new File(AutoDocTestSupport.PROGDIR, "res/images/AutoDoc_Icon.png").toPath(), fLogo.toPath());
		File fOut = document(fSrc, "-outtype", "epub", "-logo", fLogo.getAbsolutePath());
		ZipFile zip = new ZipFile(new File(fOut, "AutoDoc.epub"));
		// The stored cover has the logo's size, so the logo itself was packed as cover.png.
		assertEquals(fLogo.length(), zip.getEntry("OEBPS/cover.png").getSize());
		String sOpf = new String(readAll(zip, zip.getEntry("OEBPS/content.opf")), "UTF-8");
		// Equal first and last positions mean cover.png is listed at most once in the manifest;
		// the entry check above already requires it to exist.
		assertEquals(sOpf, sOpf.indexOf("href=\"cover.png\""), sOpf.lastIndexOf("href=\"cover.png\""));
		zip.close();
		// the book cannot be written where a folder of its name is
		File fOut2 = new File(tmp.getRoot(), "out_fail");
		// Writing keep.txt creates a folder named AutoDoc.epub where the book would go.
		AutoDocTestSupport.write(new File(fOut2, "AutoDoc.epub/keep.txt"), "keep");
		// Calls the runner directly, because document would fail on the expected ERROR.
		String sOut = AutoDocTestSupport.run("-in", fSrc.getAbsolutePath(), "-out", fOut2.getAbsolutePath(), "-outtype", "epub");
		assertTrue(sOut, sOut.contains("ERROR: "));
	}

	@Test
	public void latexTypesWriteOneEscapedDocumentFromTheirTemplates() throws Exception {
		// Each pair is an output type and text that only its template brings into the .tex file.
		String[][] saTypes = { { "latex", "dvipdfmx" }, { "pdflatex", "\\usepackage[colorlinks" } };
		for (String[] saType : saTypes) {
			String sTex = checkLaTeX(saType[0]);
			assertTrue(saType[0], sTex.contains(saType[1]));
		}
	}

	@Test
	public void latexKeepsLineBreaksInCellsAndEscapesBrackets() throws Exception {
		File fSrc = AutoDocTestSupport.write(new File(tmp.newFolder("src"), "b.c"),
				"/**\n @file Br.\n*/\n/**\n @func \"int f(int a)\" F.\n @param a first{@n}[second] line\n*/\n").getParentFile();
		String sTex = AutoDocTestSupport.read(new File(document(fSrc, "-outtype", "pdflatex"), "Autodoc.tex"));
		// {@n} must become \leavevmode\newline, the square brackets {[} and {]}, and the parameter
		// row ends in \\.
		assertTrue(sTex, sTex.contains("a & first\\leavevmode\\newline {[}second{]} line \\\\"));
	}

	@Test
	public void latexStyleDefIsLoadedInThePreamble() throws Exception {
		File fSrc = AutoDocTestSupport.writeSources(tmp.newFolder("src"));
		String sTex = AutoDocTestSupport.read(new File(document(fSrc, "-outtype", "latex", "-styledef", "booktabs"), "Autodoc.tex"));
		// Only the preamble before \begin{document} is searched for the package line.
		assertTrue(sTex.substring(0, sTex.indexOf("\\begin{document}")).contains("\\usepackage{booktabs}\n"));
		sTex = AutoDocTestSupport.read(new File(document(fSrc, "-outtype", "pdflatex"), "Autodoc.tex"));
		// Without -styledef the placeholder must be replaced and no package from the earlier run
		// may appear.
		assertFalse(sTex.contains("%STYLEDEF%") || sTex.contains("booktabs"));
	}

	/**
	 * Writes two sources that link to each other and hold &, %, #, _ and inline tags, in a src_
	 * folder per type so the two calls from one test share nothing; returns the .tex text for
	 * checks specific to the type.
	 */
	private String checkLaTeX(String sType) throws Exception {
		File fSrc = new File(tmp.getRoot(), "src_" + sType);
		AutoDocTestSupport.write(new File(fSrc, "calc_lib.c"), "/**\n @file Sums & 100% of {@b all_values}, see {@link util_x.h# utils}.\n*/\n"
				+ "/**\n @func \"int add(int a)\" Adds #1 {@code x_1}.\n*/\n");
		AutoDocTestSupport.write(new File(fSrc, "util_x.h"), "/**\n @file Uses {@link \"calc_lib.c#add(int a)\" add}.\n*/\n");
		File fOut = document(fSrc, "-outtype", sType, "-title", "Doc_1 & more");
		String sTex = AutoDocTestSupport.read(new File(fOut, "Autodoc.tex"));
		assertTrue(sTex.startsWith("\\documentclass") && sTex.trim().endsWith("\\end{document}"));
		assertTrue(sTex.contains("\\title{Doc\\_1 \\& more}"));
		assertTrue(sTex.contains("\\section{File: calc\\_lib.c}") && sTex.contains("\\section{File: util\\_x.h}"));
		assertTrue(sTex.contains("Sums \\& 100\\% of \\textbf{all\\_values}"));
		assertTrue(sTex.contains("Adds \\#1 \\texttt{x\\_1}"));
		// the links between the files reach their targets
		Matcher m = Pattern.compile("\\\\hyperlink\\{([^}]*)\\}").matcher(sTex);
		int iLinks = 0;
		for (; m.find(); iLinks++) {
			assertTrue(m.group(1), sTex.contains("\\hypertarget{" + m.group(1) + "}"));
		}
		// At least two links, one from each file's description.
		assertTrue(iLinks >= 2);
		assertFalse(sTex.contains("%INDEXCONTENT%"));
		return sTex;
	}

	/**
	 * Reads an archive entry fully into memory in 4096-byte chunks until read reports no more
	 * bytes; callers decode the result as UTF-8.
	 */
	private static byte[] readAll(ZipFile zip, ZipEntry ze) throws Exception {
		java.io.InputStream is = zip.getInputStream(ze);
		java.io.ByteArrayOutputStream baOut = new java.io.ByteArrayOutputStream();
		byte[] ba = new byte[4096];
		for (int i = is.read(ba); i > 0; i = is.read(ba)) {
			baOut.write(ba, 0, i);
		}
		is.close();
		return baOut.toByteArray();
	}
}

/*
 * Each test builds a small source folder under a fresh temporary root and calls
 * AutoDocTestSupport.run with command-line options. That helper runs AutoDoc.mainRoutine on the
 * program folder given by the system property autodoc.progdir, and returns everything printed. An
 * Error that stops the run comes back as text after "ERROR: ", so failures are checked as strings
 * rather than as exceptions. The tests then assert on that console text and on the files written
 * into the output folder.
 */
package de.vallemex.AutoDoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line and its options, through AutoDoc.mainRoutine on the program folder.
 */
public class CommandLineTest {

	/**
	 * JUnit gives each test a new root folder and deletes it afterwards, so every test can reuse
	 * the names "src" and "out" without clashing.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Options get absolute paths, so the result does not depend on the directory the tests are
	 * started from.
	 */
	private String path(File f) {
		return f.getAbsolutePath();
	}

	@Test
	public void noArgumentsPrintsHeaderAndUsage() throws Exception {
		// With no arguments the program only prints its header and usage; the header check uses
		// AutoDoc.Version, so it follows that constant.
		String sOut = AutoDocTestSupport.run();
		assertTrue(sOut, sOut.contains("DE Autodoc " + AutoDoc.Version));
		assertTrue(sOut, sOut.contains("Usage: java -jar AutoDoc_1_2.jar -in"));
		assertTrue(sOut, sOut.contains("-enablesearch"));
	}

	@Test
	public void defaultOutputTypeDocumentsAFolder() throws Exception {
		// writeSources makes exactly calc_lib.c and util.h, which is where the expected count of 2
		// files comes from.
		File fSrc = AutoDocTestSupport.writeSources(tmp.newFolder("src"));
		File fOut = new File(tmp.getRoot(), "out");
		String sOut = AutoDocTestSupport.run("-in", path(fSrc), "-out", path(fOut));
		assertFalse(sOut, sOut.contains("ERROR"));
		assertTrue(sOut, sOut.contains("Creating documentation for 2 files"));
		// No -outtype is given, so this checks the default layout: an index.htm that links to the
		// list page.
		assertTrue(AutoDocTestSupport.read(new File(fOut, "index.htm")).contains("Autodoc_List.htm"));
	}

	@Test
	public void missingOutputPathStopsWithItsErrorAndTheUsage() throws Exception {
		File fSrc = AutoDocTestSupport.writeSources(tmp.newFolder("src"));
		// -out is left out on purpose; run turns the resulting Error into "ERROR:" text, and the
		// usage must still be printed after it.
		String sOut = AutoDocTestSupport.run("-in", path(fSrc));
		assertTrue(sOut, sOut.contains("ERROR:"));
		assertTrue(sOut, sOut.contains("Output path parameter not set."));
		assertTrue(sOut, sOut.contains("Usage: java -jar"));
	}

	@Test
	public void everyTagKindIsDocumented() throws Exception {
		File fSrc = tmp.newFolder("src");
		// Only .c files are selected below, so more.txt and pic.png are reached only through
		// @includead and @image in all.c.
		AutoDocTestSupport.write(new File(fSrc, "more.txt"), " @details Included details text.\n");
		AutoDocTestSupport.write(new File(fSrc, "pic.png"), "png");
		AutoDocTestSupport.write(new File(fSrc, "all.c"), "/**\n"
				+ " @file All tags: {@b bold} {@i italic} {@tt mono} {@em emph} {@s struck} {@u under}{@n}"
				+ " {@sq}q{@sq} {@dq}dq{@dq} {@code x = 1;} {@extlink http://example.org site} {@link all.c# self}"
				+ " {@image pic.png left} {@cite Knuth}\n"
				+ " @brief Short text.\n"
				+ " @author Jane Doe\n @version 1.0\n @date 2022-08-04\n @see other\n @note A note.\n @todo Later.\n"
				+ " @example int x;\n @deprecated Old.\n @group Math\n @usection Hint Use with care.\n"
				+ " @comment Hidden comment.\n @bibentry Knuth The Art of Computer Programming\n"
				+ " @gbibentry Wirth Algorithms\n @directory Sources .\n @includead more.txt\n"
				+ "*/\n"
				+ "/**\n @include \"stdio.h\" Standard IO\n @section Setup The setup part.\n"
				+ " @struct Point A point.\n @interface Shape A shape.\n @class Calc A calculator.\n*/\n"
				+ "/**\n @func \"int add(int a)\" Adds.\n @param a number\n @return the sum\n @call add(int a)\n"
				+ " @source\n*/\nint add(int a) { return a; }\n/**\n @endsource\n*/\n"
				+ "/**\n @var int counter A counter.\n @libname mylib /tmp A library.\n @rlibname rem /srv Remote.\n*/\n"
				+ "/**\n @macro MAX Maximum.\n @method Calc.run Runs.\n*/\n");
		// skip.c holds @exclude, so it must be reported and left out rather than documented.
		AutoDocTestSupport.write(new File(fSrc, "skip.c"), "/**\n @file Skipped.\n @exclude\n*/\n");
		File fOut = new File(tmp.getRoot(), "out");
		String sOut = AutoDocTestSupport.run("-in", path(fSrc), "-out", path(fOut), "-outtype", "single", "-ext", "c");
		assertFalse(sOut, sOut.contains("Unsupported"));
		assertFalse(sOut, sOut.contains("ERROR"));
		assertTrue(sOut, sOut.contains("skip.c' is not documented: it holds the tag 'exclude'."));
		// no message without its text
		assertFalse(sOut, sOut.matches("(?s).*(Warning|Note|Error): *(\\r?\\n|$).*"));
		String sPage = AutoDocTestSupport.read(new File(fOut, "index.htm"));
		// The fragments cover the HTML form of each inline tag and section heading in the single
		// page. The citation anchor joins the output file name and the key with "_", as in
		// Autodoc_0.htm_Knuth.
		String[] saExpected = { "<b>bold</b>", "<i>italic</i>", "<tt>mono</tt>", "<em>emph</em>", "<s>struck</s>",
				"<u>under</u>", "<br />", "'q'", "&quot;dq&quot;", "<code class=\"inline\">x = 1;</code>",
				"href=\"http://example.org\"", "src=\"images/pic.png\"", "href=\"#Autodoc_0.htm_Knuth\">{Knuth}</a>", "Short text.",
				"Author", "Jane Doe", "Version", "Date", "See also", "Note", "To do", "Example", "Deprecated", "Calls",
				"Group", "Hint", "Use with care.", "References", "Directories", "Included details text.",
				"Include", "Section: Setup The setup part.", "Class: Calc</h2>", "Structure", "Interface", "Function", "Parameters", "Returns",
				"Source code", "int add(int a) { return a; }", "Variable", "Libname summary", "mylib", "rem",
				"Macro", "Method", "Wirth" };
		for (String s : saExpected) {
			assertTrue("missing " + s, sPage.contains(s));
		}
		// Text under @comment must never reach the page.
		assertFalse(sPage.contains("Hidden comment."));
	}

	@Test
	public void configFileSuppliesSettingsAndAnOptionOverridesOne() throws Exception {
		File fSrc = AutoDocTestSupport.writeSources(tmp.newFolder("src"));
		File fOut = new File(tmp.getRoot(), "out");
		// The file sets title and outtype; the -title option given next must win, while outtype
		// still comes from the file.
		File fCfg = AutoDocTestSupport.write(new File(tmp.getRoot(), "my.cfg"), "in=" + path(fSrc) + "\nout=" + path(fOut)
				+ "\ntitle=FromConfig\nouttype=single\n");
		String sOut = AutoDocTestSupport.run("-cfg", path(fCfg), "-title", "FromOption");
		assertFalse(sOut, sOut.contains("ERROR"));
		String sPage = AutoDocTestSupport.read(new File(fOut, "index.htm"));
		assertTrue(sPage.contains("FromOption"));
		assertFalse(sPage.contains("FromConfig"));
		// the type came from the file: one page only
		assertFalse(new File(fOut, "Autodoc_List.htm").exists());
	}

	@Test
	public void workdirResolvesRelativePathsAndMustExist() throws Exception {
		File fWork = tmp.newFolder("work");
		AutoDocTestSupport.writeSources(new File(fWork, "src"));
		Files.copy(new File(AutoDocTestSupport.PROGDIR, "res/images/AutoDoc_Icon.png").toPath(), new File(fWork, "logo.png").toPath());
		// a configuration file saved with a byte order mark
		File fCfg = AutoDocTestSupport.write(new File(fWork, "my.cfg"), "\uFEFFin=src\nout=doc\nlogo=logo.png\n");
		// in, out and logo are relative, so they resolve against -workdir, and the logo is copied
		// into the output folder.
		String sOut = AutoDocTestSupport.run("-cfg", path(fCfg), "-workdir", path(fWork));
		assertFalse(sOut, sOut.contains("ERROR") || sOut.contains("Warning:"));
		assertTrue(new File(fWork, "doc/index.htm").isFile());
		assertTrue(new File(fWork, "doc/logo.png").length() > 0);
		// A -workdir that does not exist must stop the run.
		sOut = AutoDocTestSupport.run("-in", "src", "-out", "doc", "-workdir", path(new File(fWork, "none")));
		assertTrue(sOut, sOut.contains("ERROR: ") && sOut.contains("does not exist."));
	}

	@Test
	public void inputSelectionDocumentsExactlyTheChosenFiles() throws Exception {
		File fSrc = tmp.newFolder("src");
		String sBlock = "/**\n @file Documented.\n*/\n";
		AutoDocTestSupport.write(new File(fSrc, "a.c"), sBlock);
		AutoDocTestSupport.write(new File(fSrc, "b.h"), sBlock);
		AutoDocTestSupport.write(new File(fSrc, "skip_me.c"), sBlock);
		AutoDocTestSupport.write(new File(fSrc, "old (1).c"), sBlock);
		AutoDocTestSupport.write(new File(fSrc, "other.java"), sBlock);
		AutoDocTestSupport.write(new File(fSrc, "sub/c.c"), sBlock);
		AutoDocTestSupport.write(new File(fSrc, "d.foo"), "(** \n @file Own block.\n**)\n");
		File fOut = new File(tmp.getRoot(), "out");
		// The selection is expected to keep a.c, b.h and d.foo (3 files). The two -exclude
		// patterns are joined with File.pathSeparator, and the second holds a space and
		// parentheses. "-recurse no" drops sub/c.c, the extension list drops other.java, and
		// -extdef gives foo the block delimiters "(**" and "**)" that d.foo uses.
		String sOut = AutoDocTestSupport.run("-in", path(fSrc), "-out", path(fOut), "-outtype", "single",
				"-ext", "c,h,foo", "-exclude", "*/skip_*" + File.pathSeparator + "*/old (1).c", "-recurse", "no", "-extdef", "foo,(**,**),*,[\"]");
		assertTrue(sOut, sOut.contains("Creating documentation for 3 files"));
		String sPage = AutoDocTestSupport.read(new File(fOut, "index.htm"));
		assertTrue(sPage.contains("a.c") && sPage.contains("b.h") && sPage.contains("Own block."));
		// "c.c<" looks for sub/c.c as a closed element text, so it does not match inside calc-like
		// names.
		assertFalse(sPage.contains("skip_me.c") || sPage.contains("other.java") || sPage.contains("c.c<") || sPage.contains("old ("));
	}

	@Test
	public void pageOptionsShowInTheOutput() throws Exception {
		File fSrc = tmp.newFolder("src");
		AutoDocTestSupport.write(new File(fSrc, "a.c"), "/**\n @file Grouped.\n @group mathgrp\n*/\n");
		File fTempl = tmp.newFolder("templ");
		AutoDocTestSupport.write(new File(fTempl, "Templ_File.htm"), "<html><body>OWNTEMPLATE %HEADINS% %CONTENT% %FOOTINS%</body></html>");
		File fRes = tmp.newFolder("res");
		// The whole resource folder is copied first so that every file the run needs is present;
		// the two group files written after it replace the copies, since Files.write truncates an
		// existing file.
		copyDir(new File(AutoDocTestSupport.PROGDIR, "res"), fRes);
		AutoDocTestSupport.write(new File(fRes, "AutoDocUserGroupDefs.txt"), "mathgrp, Mathematics\n");
		// groups without a split character
		AutoDocTestSupport.write(new File(fRes, "AutoDocGroupings.txt"), "Group, Group, , Group, 0, Y, MSG_GROUP_GROUP\n");
		File fCss = AutoDocTestSupport.write(new File(tmp.getRoot(), "my.css"), "/* OWNSTYLE */");
		File fHead = AutoDocTestSupport.write(new File(tmp.getRoot(), "head.txt"), "<p>HEADTEXT</p>");
		File fFoot = AutoDocTestSupport.write(new File(tmp.getRoot(), "foot.txt"), "<p>FOOTTEXT</p>");
		File fLogo = new File(tmp.getRoot(), "logo.png");
		Files.copy(new File(AutoDocTestSupport.PROGDIR, "res/images/AutoDoc_Icon.png").toPath(), fLogo.toPath());
		File fOut = new File(tmp.getRoot(), "out");
		// A locale "xx" with no resource file must only warn and fall back to the English texts.
		// The own template folder must supply Templ_File.htm for the frames pages.
		String sOut = AutoDocTestSupport.run("-in", path(fSrc), "-out", path(fOut), "-outtype", "frames",
				"-title", "MyTitle", "-logo", path(fLogo), "-headins", path(fHead), "-footins", path(fFoot),
				"-styledef", path(fCss), "-templatedir", path(fTempl), "-res", path(fRes), "-locale", "xx");
		assertFalse(sOut, sOut.contains("ERROR"));
		assertTrue(sOut, sOut.contains("Could not load resource file"));
		String sPage = AutoDocTestSupport.read(new File(fOut, "Autodoc_0.htm"));
		assertTrue(sPage.contains("OWNTEMPLATE") && sPage.contains("HEADTEXT") && sPage.contains("FOOTTEXT"));
		assertTrue(sPage.contains("MyTitle") && sPage.contains("<img src=\"logo.png\""));
		// English texts for the missing locale
		assertTrue(sPage.contains("General information"));
		assertTrue(new File(fOut, "logo.png").isFile());
		// The -styledef file is copied unchanged as Autodoc.css.
		assertEquals("/* OWNSTYLE */", AutoDocTestSupport.read(new File(fOut, "Autodoc.css")));
		assertTrue(AutoDocTestSupport.read(new File(fOut, "Autodoc_List.htm")).contains("Mathematics"));
	}

	@Test
	public void missingLogoKeepsTheUserStylesheet() throws Exception {
		File fSrc = AutoDocTestSupport.writeSources(tmp.newFolder("src"));
		File fCss = AutoDocTestSupport.write(new File(tmp.getRoot(), "my.css"), "/* OWNSTYLE */");
		File fOut = new File(tmp.getRoot(), "out");
		// The logo file does not exist; the run must still write the user stylesheet instead of
		// stopping before it.
		AutoDocTestSupport.run("-in", path(fSrc), "-out", path(fOut), "-styledef", path(fCss),
				"-logo", path(new File(tmp.getRoot(), "none.png")));
		assertEquals("/* OWNSTYLE */", AutoDocTestSupport.read(new File(fOut, "Autodoc.css")));
	}

	@Test
	public void outputPathThatIsAFileStops() throws Exception {
		File fSrc = AutoDocTestSupport.writeSources(tmp.newFolder("src"));
		// The output path exists but is a plain file, which must stop the run with its own
		// message.
		File fOut = tmp.newFile("plain.txt");
		String sOut = AutoDocTestSupport.run("-in", path(fSrc), "-out", path(fOut));
		assertTrue(sOut, sOut.contains("ERROR: ") && sOut.contains("is not a directory."));
	}

	@Test
	public void unknownOptionIsWarnedAndTheRunGoesOn() throws Exception {
		File fSrc = AutoDocTestSupport.writeSources(tmp.newFolder("src"));
		File fOut = new File(tmp.getRoot(), "out");
		// An unknown option only produces a warning, and the documentation is still generated.
		String sOut = AutoDocTestSupport.run("-in", path(fSrc), "-out", path(fOut), "-colour", "red");
		assertTrue(sOut, sOut.contains("Warning: Unknown parameter '-colour'."));
		assertTrue(new File(fOut, "index.htm").isFile());
	}

	/**
	 * Copies a folder tree recursively. Files.copy has no replace option here, so the target is
	 * expected to hold none of the copied names; the caller passes a freshly created folder.
	 */
	private static void copyDir(File fFrom, File fTo) throws Exception {
		fTo.mkdirs();
		for (File f : fFrom.listFiles()) {
			if (f.isDirectory()) {
				copyDir(f, new File(fTo, f.getName()));
			} else {
				Files.copy(f.toPath(), new File(fTo, f.getName()).toPath());
			}
		}
	}
}

package de.vallemex.AutoDoc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the program as its command line does, on the program folder that the build lays out, and
 * makes the small source folders the tests document.
 */
public class AutoDocTestSupport {

	/** the program folder (dist/) */
	public static final String PROGDIR = System.getProperty("autodoc.progdir");

	/**
	 * Runs AutoDoc.mainRoutine with the given arguments.
	 *
	 * @return all that it printed; an Error that stopped it is appended after "ERROR: "
	 */
	public static String run(String... args) throws Exception {
		PrintStream psOld = System.out;
		String sUserDir = System.getProperty("user.dir");
		ByteArrayOutputStream baOut = new ByteArrayOutputStream();
		// Output is captured as UTF-8 and read back the same way below.
		System.setOut(new PrintStream(baOut, true, "UTF-8"));
		try {
			// Only an Error is caught and turned into text; an Exception reaches the test.
			AutoDoc.mainRoutine(args, PROGDIR);
		} catch (Error e) {
			System.out.print("\nERROR: " + e.getMessage());
		} finally {
			System.setOut(psOld);
			// user.dir is put back so that a change the run makes to it does not carry into the
			// next test.
			System.setProperty("user.dir", sUserDir);
		}
		return baOut.toString("UTF-8");
	}

	public static File write(File f, String s) throws IOException {
		// Parent folders are created, and an existing file is overwritten.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	public static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Writes two C sources into dir that link to each other, with a function whose signature
	 * holds a space, a citation and a global reference.
	 */
	public static File writeSources(File dir) throws IOException {
		// Knuth is cited in the file that defines it with @bibentry; Wirth comes from util.h
		// through @gbibentry.
		write(new File(dir, "calc_lib.c"), "/**\n"
				+ " @file Calculation library with {@b bold} text, see {@link util.h#helper() helper} and {@cite Knuth}.\n"
				+ " @author Jane Doe\n"
				+ " @group Math.Basic\n"
				+ " @bibentry Knuth The Art of Computer Programming\n"
				+ "*/\n"
				+ "/**\n"
				+ " @func \"long add(unsigned int a)\" Adds to a number.\n"
				+ " @param a first number\n"
				+ " @call helper()\n"
				+ "*/\n"
				+ "long add(unsigned int a) { return a + 1; }\n");
		// The quoted signature keeps its blanks in the link, and "calc_lib.c#" with nothing after
		// "#" links to the file itself.
		write(new File(dir, "util.h"), "/**\n"
				+ " @file Utilities header, used by {@link \"calc_lib.c#add(unsigned int a)\" add} and {@link calc_lib.c# the library}.\n"
				+ " @gbibentry Wirth Algorithms and Data Structures\n"
				+ "*/\n"
				+ "/**\n"
				+ " @func \"void helper()\" Helps with {@cite Wirth}.\n"
				+ " @call add(unsigned int a)\n"
				+ " @var int counter A counter.\n"
				+ "*/\n");
		return dir;
	}

	/**
	 * Checks every href and src of the pages in dir: a local one must name an existing file and,
	 * after "#", an anchor in it.
	 *
	 * @return the links that point nowhere
	 */
	public static List<String> deadLinks(File dir) throws IOException {
		List<String> lDead = new ArrayList<String>();
		// Only double-quoted href and src values are found.
		Pattern pLink = Pattern.compile("(?:href|src)=\"([^\"]*)\"");
		for (File f : dir.listFiles()) {
			// Only .htm files lying directly in dir are read.
			if (!f.getName().endsWith(".htm")) {
				continue;
			}
			Matcher m = pLink.matcher(read(f));
			while (m.find()) {
				String sLink = m.group(1);
				// Links with a scheme (http:, mailto:, file: and so on) are not checked.
				if (sLink.matches("^[a-z]+:.*")) {
					continue;
				}
				// The limit 2 keeps any later "#" in the anchor part; an empty file part means the
				// page itself.
				String[] saParts = sLink.split("#", 2);
				File fTarget = saParts[0].equals("") ? f : new File(dir, saParts[0]);
				if (!fTarget.isFile()) {
					lDead.add(f.getName() + ": " + sLink);
				} else if (saParts.length > 1) {
					String sTarget = read(fTarget);
					// The anchor counts only if some id or name attribute has exactly that value.
					if (!sTarget.contains("id=\"" + saParts[1] + "\"") && !sTarget.contains("name=\"" + saParts[1] + "\"")) {
						lDead.add(f.getName() + ": " + sLink);
					}
				}
			}
		}
		return lDead;
	}
}

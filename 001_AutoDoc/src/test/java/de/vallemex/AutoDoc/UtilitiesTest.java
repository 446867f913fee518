/*
 * Checks the helpers directly: relative paths between folders, comparison of two streams, help
 * contents built from an HTML tree list, and searching a Tree. ShortReads caps each read at its
 * own limit, so the two streams in the comparison arrive in chunks of different sizes.
 */
package de.vallemex.AutoDoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.vallemex.AutoDoc.HTML.AutoDocCHMProject;

/**
 * The helpers that the outputs and the GUI rest on.
 */
public class UtilitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void relativePathOfAnAncestorFolderClimbsUp() {
		File fBase = new File(tmp.getRoot(), "a/b/c");
		// From a/b/c, the folder a is two levels up, and a/b/x is one level up then into x.
		assertEquals(".." + File.separator + "..", FileUtils.convertAbsolutetoRelativePath(fBase.getPath(), new File(tmp.getRoot(), "a").getPath()));
		assertEquals(".." + File.separator + "x", FileUtils.convertAbsolutetoRelativePath(fBase.getPath(), new File(tmp.getRoot(), "a/b/x").getPath()));
	}

	@Test
	public void streamsWithEqualContentCompareEqualWhateverTheirReadLengths() throws Exception {
		byte[] ba = new byte[3000];
		for (int i = 0; i < ba.length; i++) {
			// Fills the array with a repeating pattern of byte values, since the cast wraps i
			// after 255.
			ba[i] = (byte) i;
		}
		assertTrue(ZipUtils.compareISEqual(new ShortReads(ba, 100), new ShortReads(ba, 7)));
		byte[] baOther = ba.clone();
		// Only the last byte differs, so the comparison must read to the very end.
		baOther[2999] = 0;
		assertFalse(ZipUtils.compareISEqual(new ShortReads(ba, 100), new ShortReads(baOther, 7)));
	}

	/** a stream that returns at most iMax bytes a read */
	private static class ShortReads extends ByteArrayInputStream {
		private int iMax;

		ShortReads(byte[] ba, int iMax) {
			super(ba);
			this.iMax = iMax;
		}

		public synchronized int read(byte[] b, int off, int len) {
			// Caps each request at iMax; for example, a request for 4096 bytes with iMax 7 returns
			// at most 7.
			return super.read(b, off, Math.min(len, iMax));
		}
	}

	@Test
	public void helpContentsKeepEveryEntryOfAList() throws Exception {
		AutoDocCHMProject chm = new AutoDocCHMProject("p", tmp.getRoot().getPath(), "en", new ArrayList(),
				"<ul class=\"tree\"><li><a href=\"a.htm\">A</a></li><li>Group</li></ul>", "", new ArrayList(), null);
		chm.output();
		String sHhc = AutoDocTestSupport.read(new File(tmp.getRoot(), "p.hhc"));
		assertTrue(sHhc, sHhc.contains("<param name=\"Name\" value=\"A\"><param name=\"Local\" value=\"a.htm\">"));
		// The Group entry has no link and must still appear, and no literal null may be written
		// for its missing target.
		assertTrue(sHhc, sHhc.contains("value=\"Group\"") && sHhc.contains("</ul>\n") && !sHhc.contains("null"));
	}

	@Test
	public void treeSearchPassesNodesWithoutData() {
		Tree tRoot = new Tree();
		Tree tChild = new Tree("child");
		tRoot.addChild(tChild);
		assertSame(tChild, tRoot.find("child"));
		// The root has no data and is passed over, so the child is found at depth 1, and a missing
		// name gives -1.
		assertEquals(1, tRoot.findDepthOf("child"));
		assertEquals(-1, tRoot.findDepthOf("none"));
	}
}

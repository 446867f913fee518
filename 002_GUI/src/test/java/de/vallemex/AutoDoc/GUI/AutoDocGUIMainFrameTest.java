/*
 * Drives the real Swing main frame through its dialogs: loading and saving configurations, editing
 * the list settings, running the documenter, reporting unwritable settings, changing GUI
 * properties and installing plugins. Each test points user.home at a temporary folder in setUp,
 * and tearDown restores it and disposes every window. Modal dialogs block the caller, so the
 * actions that open them run through inThread while the test polls with waitForWindow and clicks
 * buttons on the event thread. Results are read from saved configuration files, the " *" at the
 * end of the frame title, the run log and the files on disk.
 */
package de.vallemex.AutoDoc.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.vallemex.AutoDoc.AutoDoc;
import de.vallemex.AutoDoc.AutoDocTestSupport;

/**
 * The GUI's jobs through the real frame and dialogs (run under Xvfb), with user.home pointed at a
 * test folder.
 */
public class AutoDocGUIMainFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AutoDocGUIMainFrame frame = null;
	private String sHomeOrg = null;

	@Before
	public void setUp() throws Exception {
		// Kept so that tearDown can restore the real home folder.
		sHomeOrg = System.getProperty("user.home");
		System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
	}

	@After
	public void tearDown() throws Exception {
		// Disposing every window keeps leftovers from being found by waitForWindow in the next
		// test.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		System.setProperty("user.home", sHomeOrg);
	}

	/**
	 * Writes the sources under src and a configuration with in and out lines followed by
	 * sSettings, and returns the configuration file.
	 */
	private File writeConfig(String sName, String sSettings) throws Exception {
		File fSrc = AutoDocTestSupport.writeSources(new File(tmp.getRoot(), "src"));
		return AutoDocTestSupport.write(new File(tmp.getRoot(), sName), "in=" + fSrc.getAbsolutePath() + "\nout="
				+ new File(tmp.getRoot(), "out").getAbsolutePath() + "\n" + sSettings);
	}

	private void start(String sProgDir, String... args) throws Exception {
		frame = new AutoDocGUIMainFrame(sProgDir, args);
	}

	/** the settings of a configuration file, sorted, without empty values */
	private static List<String> settings(File f) throws Exception {
		List<String> l = new ArrayList<String>();
		for (String s : AutoDocTestSupport.read(f).split("\\r?\\n")) {
			// Lines without = (such as comments) and keys with an empty value are dropped; sorting
			// makes two files comparable whatever their line order.
			if (s.contains("=") && !s.endsWith("=")) {
				l.add(s.trim());
			}
		}
		java.util.Collections.sort(l);
		return l;
	}

	/** waits for a showing window of the given class whose title starts with sTitle */
	private static <T extends Window> T waitForWindow(final Class<T> type, final String sTitle) throws Exception {
		// Up to 200 polls 50 ms apart; a title is compared only on a JDialog, so with sTitle set
		// no other window type matches.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && (sTitle == null || (w instanceof JDialog && ((JDialog) w).getTitle().startsWith(sTitle)))) {
					// Waits another 200 ms once the window shows, before handing it out.
					Thread.sleep(200);
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + type.getSimpleName() + " " + sTitle);
	}

	/** finds the first component of the given class below c, with the given text if not null */
	private static <T extends Component> T find(Container c, Class<T> type, String sText) {
		// Depth first, returning the first match; the text is compared only on buttons, so with
		// sText set no other component matches.
		for (Component cur : c.getComponents()) {
			if (type.isInstance(cur) && (sText == null || (cur instanceof AbstractButton && sText.equals(((AbstractButton) cur).getText())))) {
				return type.cast(cur);
			}
			if (cur instanceof Container) {
				T found = find((Container) cur, type, sText);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void onEdt(final Runnable r) throws Exception {
		// Blocks until r has run on the event thread, and an error thrown inside r is rethrown
		// here wrapped in an InvocationTargetException, which fails the test.
		SwingUtilities.invokeAndWait(r);
	}

	/** starts a frame action that opens a modal dialog, in a thread of its own */
	private static Thread inThread(final Callable<Void> action) {
		// An exception in this thread ends only this thread; failures reach the test through its
		// own later assertions.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					action.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		t.start();
		return t;
	}

	@Test
	public void startLoadsAConfigurationThatSavesUnchanged() throws Exception {
		File fCfg = writeConfig("start.cfg", "title=My Title\nrecurse=no\next=c,h\nouttype=single\n");
		// a template for new configurations, which -cfg does not take
		File fTempl = AutoDocTestSupport.write(new File(tmp.getRoot(), "templ.cfg"), "title=From Template\n");
		// The GUI settings file in the redirected home names the template.
		AutoDocTestSupport.write(new File(System.getProperty("user.home"), ".AutoDoc/GUISettings.txt"), "guitempl=" + fTempl.getAbsolutePath() + "\n");
		start(AutoDocTestSupport.PROGDIR, "-cfg", fCfg.getAbsolutePath());
		// recurse=no must show as an unticked box labelled recurse.
		assertFalse(find(frame.getContentPane(), javax.swing.JCheckBox.class, "recurse").isSelected());
		File fSaved = new File(tmp.getRoot(), "saved.cfg");
		frame.doSaveConf(fSaved.getAbsolutePath(), false);
		List<String> lSaved = settings(fSaved);
		// The saved file may hold extra settings but must keep every non-empty setting of the
		// loaded file.
		assertTrue(lSaved.toString(), lSaved.containsAll(settings(fCfg)));
		assertTrue(lSaved.contains("recurse=no"));
		// a file without settings loads too
		frame.doLoadConf(AutoDocTestSupport.write(new File(tmp.getRoot(), "empty.cfg"), "# nothing\n").getAbsolutePath());
	}

	@Test
	public void listDialogsChangeTheSettingsAndMarkThemChanged() throws Exception {
		File fCfg = writeConfig("lists.cfg", "ext=c\n");
		start(AutoDocTestSupport.PROGDIR, "-cfg", fCfg.getAbsolutePath());
		String sMore = tmp.newFolder("more").getAbsolutePath();
		// Handler names called by reflection; row i of saInputs holds the field values typed into
		// the input dialog of button i, six of them for extdef.
		String[] saButtons = { "onButExt", "onButExclude", "onButInputdir", "onButExtDef" };
		String[][] saInputs = { { "h" }, { "*/skip/*" }, { sMore }, { "foo", "(*", "*)", "*", "x", "Foo" } };
		for (int i = 0; i < saButtons.length; i++) {
			// Clearing the dirty flag each round means the " *" checked afterwards comes from this
			// dialog alone.
			frame.setDirty(false);
			final java.lang.reflect.Method m = AutoDocGUIMainFrame.class.getMethod(saButtons[i]);
			Thread t = inThread(new Callable<Void>() {
				public Void call() throws Exception {
					m.invoke(frame);
					return null;
				}
			});
			final AutoDocGUISimpleListDialog dlg = waitForWindow(AutoDocGUISimpleListDialog.class, null);
			// invokeLater, not invokeAndWait, because Add opens a modal input dialog that would
			// block the call.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dlg.butAdd.doClick();
				}
			});
			// the input dialog of the list: fill its fields, then OK
			JDialog dlgInput = null;
			// Takes any showing dialog other than the list dialog as the input dialog.
			for (int j = 0; j < 200 && dlgInput == null; j++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w != dlg && w.isShowing()) {
						dlgInput = (JDialog) w;
					}
				}
			}
			Thread.sleep(200);
			final JDialog dlgIn = dlgInput;
			final String[] saValues = saInputs[i];
			onEdt(new Runnable() {
				public void run() {
					List<JTextField> lFields = new ArrayList<JTextField>();
					collect(dlgIn.getContentPane(), lFields);
					for (int k = 0; k < saValues.length; k++) {
						// Fields are filled in the depth-first order collect finds them.
						lFields.get(k).setText(saValues[k]);
						// as when the user leaves the field for the OK button
						lFields.get(k).dispatchEvent(new java.awt.event.FocusEvent(lFields.get(k), java.awt.event.FocusEvent.FOCUS_LOST));
					}
					find(dlgIn.getContentPane(), AbstractButton.class, "OK").doClick();
				}
			});
			Thread.sleep(200);
			onEdt(new Runnable() {
				public void run() {
					// OK of the list dialog closes it, so the handler running in t can return.
					dlg.butOK.doClick();
				}
			});
			t.join(10000);
			assertTrue(saButtons[i], frame.getTitle().endsWith(" *"));
		}
		File fSaved = new File(tmp.getRoot(), "saved.cfg");
		frame.doSaveConf(fSaved.getAbsolutePath(), false);
		String sSaved = AutoDocTestSupport.read(fSaved);
		// ext gains ",h", the new input folder follows a path separator, and the six extdef values
		// are joined by ", ".
		assertTrue(sSaved, sSaved.contains("ext=c,h") && sSaved.contains("exclude=*/skip/*")
				&& sSaved.contains(File.pathSeparator + sMore) && sSaved.contains("extdef=foo, (*, *), *, x, Foo"));
	}

	@Test
	public void removeAndEditOnAnEmptyListDoNothing() throws Exception {
		start(AutoDocTestSupport.PROGDIR, "-cfg", writeConfig("empty_list.cfg", "").getAbsolutePath());
		Thread t = inThread(new Callable<Void>() {
			public Void call() {
				frame.onButExclude();
				return null;
			}
		});
		final AutoDocGUISimpleListDialog dlg = waitForWindow(AutoDocGUISimpleListDialog.class, null);
		onEdt(new Runnable() {
			public void run() {
				// the placeholder row of the empty list
				dlg.tExt.setRowSelectionInterval(0, 0);
				dlg.butRemove.doClick();
				dlg.butEdit.doClick();
				dlg.butOK.doClick();
			}
		});
		t.join(10000);
		assertTrue(dlg.vList.isEmpty());
	}

	/**
	 * Unlike find, it does not search inside a JTextField, which is itself a Container.
	 */
	private static void collect(Container c, List<JTextField> l) {
		for (Component cur : c.getComponents()) {
			if (cur instanceof JTextField) {
				l.add((JTextField) cur);
			} else if (cur instanceof Container) {
				collect((Container) cur, l);
			}
		}
	}

	@Test
	public void runDocumentsTheSourcesAndShowsTheLog() throws Exception {
		File fCfg = writeConfig("run.cfg", "outtype=frames\n");
		String sLog = runAndReadLog(fCfg);
		assertTrue(sLog, sLog.contains("Output finished"));
		assertTrue(new File(tmp.getRoot(), "out/Autodoc_List.htm").isFile());
	}

	/** starts the GUI on the configuration, runs it and returns the log once the run has ended */
	private String runAndReadLog(File fCfg) throws Exception {
		start(AutoDocTestSupport.PROGDIR, "-cfg", fCfg.getAbsolutePath());
		onEdt(new Runnable() {
			public void run() {
				frame.onRun();
			}
		});
		// The run dialog opens after onRun; its OK button is enabled once the run has ended, which
		// the loop waits for (up to 300 polls 100 ms apart).
		AutoDocGUIRunDialog dlg = waitForWindow(AutoDocGUIRunDialog.class, "AutoDoc Run");
		AbstractButton butOK = find(dlg.getContentPane(), AbstractButton.class, "OK");
		for (int i = 0; i < 300 && !butOK.isEnabled(); i++) {
			Thread.sleep(100);
		}
		return find(dlg.getContentPane(), JTextArea.class, null).getText();
	}

	@Test
	public void firstStartReportsSettingsThatCannotBeWritten() throws Exception {
		// a home folder that is a file holds no settings folder
		System.setProperty("user.home", tmp.newFile("home.txt").getAbsolutePath());
		// The constructor itself runs in a thread of its own, because the error dialog it shows is
		// modal.
		Thread t = inThread(new Callable<Void>() {
			public Void call() throws Exception {
				start(AutoDocTestSupport.PROGDIR);
				return null;
			}
		});
		final JDialog dlg = waitForWindow(JDialog.class, "Error");
		final String[] saText = new String[1];
		onEdt(new Runnable() {
			public void run() {
				// The first component of the error dialog's content pane is the JOptionPane whose
				// message is read.
				saText[0] = ((javax.swing.JOptionPane) dlg.getContentPane().getComponent(0)).getMessage().toString();
				find(dlg.getContentPane(), AbstractButton.class, "OK").doClick();
			}
		});
		t.join(10000);
		assertTrue(saText[0], saText[0].contains("Cannot write the GUI settings"));
		// The frame still opens after the error.
		assertTrue(frame != null && frame.isShowing());
	}

	@Test
	public void runWithoutWorkdirResolvesRelativePathsAgainstTheStartFolder() throws Exception {
		AutoDocTestSupport.writeSources(new File(tmp.getRoot(), "src"));
		// in and out are relative and are resolved against user.dir.
		File fCfg = AutoDocTestSupport.write(new File(tmp.getRoot(), "rel.cfg"), "in=src\nout=relout\nouttype=frames\n");
		String sUserDir = System.getProperty("user.dir");
		// the folder the program was started in
		System.setProperty("user.dir", tmp.getRoot().getAbsolutePath());
		try {
			String sLog = runAndReadLog(fCfg);
			// Both sources written above are documented.
			assertTrue(sLog, sLog.contains("Creating documentation for 2 files"));
			assertTrue(new File(tmp.getRoot(), "relout/Autodoc_List.htm").isFile());
		} finally {
			// Restored even when an assertion fails, so later tests see the real start folder.
			System.setProperty("user.dir", sUserDir);
		}
	}

	@Test
	public void guiPropertiesAreKeptInTheSettingsFile() throws Exception {
		// The settings name a locale, a plugin site address and a resource folder that does not
		// exist.
		File fSettings = AutoDocTestSupport.write(new File(System.getProperty("user.home"), ".AutoDoc/GUISettings.txt"),
				"guilocale=en\npluginsite=http://127.0.0.1:1/site\nguires=" + new File(tmp.getRoot(), "nores").getAbsolutePath() + "\n");
		start(AutoDocTestSupport.PROGDIR);
		// Starting the frame copies pluginsite into the static AutoDoc.PluginSite.
		assertEquals("http://127.0.0.1:1/site", AutoDoc.PluginSite);
		final String sRes = new File(AutoDocTestSupport.PROGDIR, "res").getAbsolutePath();
		Thread t = inThread(new Callable<Void>() {
			public Void call() {
				frame.onGUIProp();
				return null;
			}
		});
		final JDialog dlg = waitForWindow(JDialog.class, "GUI Properties");
		onEdt(new Runnable() {
			public void run() {
				// The first text field of the dialog gets the program's own res folder.
				find(dlg.getContentPane(), JTextField.class, null).setText(sRes);
				find(dlg.getContentPane(), AbstractButton.class, "OK").doClick();
			}
		});
		// Confirming the properties is followed by a dialog titled Message, whose OK the test
		// clicks.
		final JDialog dlgRestart = waitForWindow(JDialog.class, "Message");
		onEdt(new Runnable() {
			public void run() {
				find(dlgRestart.getContentPane(), AbstractButton.class, "OK").doClick();
			}
		});
		t.join(10000);
		List<String> lSettings = Arrays.asList(AutoDocTestSupport.read(fSettings).split("\\r?\\n"));
		// The settings file must hold the new guires and keep the pluginsite that was loaded.
		assertTrue(lSettings.toString(), lSettings.contains("guires=" + sRes) && lSettings.contains("pluginsite=http://127.0.0.1:1/site"));
	}

	@Test
	public void pluginManagerInstallsAndRemovesFromTheSite() throws Exception {
		File fRoot = new File(AutoDocTestSupport.PROGDIR).getParentFile();
		// Starts the plugin site from its single source file with the java launcher of the running
		// JVM, passing the program folder.
		Process site = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				new File(fRoot, "stubs/plugin-site/PluginSite.java").getPath(), AutoDocTestSupport.PROGDIR, "0").start();
		try {
			String sLine = new BufferedReader(new InputStreamReader(site.getInputStream())).readLine();
			// The site's first output line holds its address, taken from "http" to the end of the
			// line.
			AutoDoc.PluginSite = sLine.substring(sLine.indexOf("http"));
			// a copy of the program folder without the plugin
			File fProg = tmp.newFolder("prog");
			// Only the program jar and the English messages are copied into the new program
			// folder.
			for (String s : new String[] { "AutoDoc_1_2.jar", "res/en/AutoDocMessages.txt" }) {
				new File(fProg, s).getParentFile().mkdirs();
				Files.copy(new File(AutoDocTestSupport.PROGDIR, s).toPath(), new File(fProg, s).toPath());
			}
			// what an earlier install left, without the plugin's jar
			AutoDocTestSupport.write(new File(fProg, "plugins/SAS_EG/plugin_info.txt"), "old");
			start(fProg.getAbsolutePath());
			File fJar = new File(fProg, "plugins/SAS_EG/SAS_EG.jar");
			// Installing must write both the jar and the plug_ini file, and removing must delete
			// the jar.
			choosePlugin(0);
			assertTrue(fJar.isFile() && new File(fProg, "plugins/SAS_EG/SAS_EG.plug_ini").isFile());
			choosePlugin(1);
			assertFalse(fJar.exists());
		} finally {
			// The site process is ended even when the test fails.
			site.destroy();
		}
	}

	/** opens the Plugin Manager and ticks the given column (0 install, 1 remove) of the first plugin */
	private void choosePlugin(final int iColumn) throws Exception {
		// The Plugin Manager opens modally, so it runs in a thread of its own; the first row must
		// name the expected plugin in column 2, and the test waits up to 20 seconds for the
		// install or removal to end.
		Thread t = inThread(new Callable<Void>() {
			public Void call() {
				frame.onPlugManager();
				return null;
			}
		});
		final AutoDocGUIPluginManagerDialog dlg = waitForWindow(AutoDocGUIPluginManagerDialog.class, "Plugin Manager");
		onEdt(new Runnable() {
			public void run() {
				assertEquals("SAS_EG", dlg.dataTable.getValueAt(0, 2));
				dlg.dataTable.setValueAt(Boolean.TRUE, 0, iColumn);
				dlg.butOK.doClick();
			}
		});
		t.join(20000);
	}
}

package de.vallemex.AutoDoc.GUI;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This is the main frames window listener, that is necessary to catch user
 * interactions with the main window (closing)
 */
public class AutoDocGUIWindowListener extends WindowAdapter {

	/**
	 * Called when the window is closed by the user
	 */
	public void windowClosing(WindowEvent e) {
		// The main frame is asked to exit through its own handler. Any other window this listener
		// is attached to is disposed and the JVM is terminated.
		Window win = e.getWindow();
		if (win instanceof AutoDocGUIMainFrame) {
			AutoDocGUIMainFrame frm = (AutoDocGUIMainFrame) e.getWindow();

			frm.onExit();
		} else {
			e.getWindow().dispose();
			System.exit(0);
		}
	}

}

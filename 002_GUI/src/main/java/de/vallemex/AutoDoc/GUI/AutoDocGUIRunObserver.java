/*
 * Polls a running AutoDoc thread by clicking a hidden button every 100 ms, so the button's
 * listener can pull the captured output, then clicks once more after the thread ends or is
 * interrupted.
 */
package de.vallemex.AutoDoc.GUI;

import javax.swing.JButton;

public class AutoDocGUIRunObserver extends Thread {

    /**
     * Fake button forcing periodic updates of the log output
     */
    private JButton butHidden = null;

    /** Running thread */
    private AutoDocGUIRunThread myThread = null;

    /**
     * Constructor
     */
    public AutoDocGUIRunObserver(AutoDocGUIRunThread myThread, JButton butHidden) {

        this.myThread = myThread;
        this.butHidden = butHidden;

    }

    /**
     * Run
     */
    public void run() {

        while(myThread.isAlive() && !myThread.isInterrupted()) {

            butHidden.doClick();

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }

        }

        // This final click lets the listener fetch output written after the last poll.
        butHidden.doClick();

    }

}

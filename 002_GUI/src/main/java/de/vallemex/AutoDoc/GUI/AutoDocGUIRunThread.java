package de.vallemex.AutoDoc.GUI;

import de.vallemex.AutoDoc.AutoDoc;
import de.vallemex.AutoDoc.AutoDocMessageTexts;
import de.vallemex.AutoDoc.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 *  This Thread runs AutoDoc and captures its console output
 */
public class AutoDocGUIRunThread extends Thread {

    /**
     * Home directory of the program
     */
    private String sProgDir = "";

    /**
     * Current string log
     */
    private ByteArrayOutputStream baos = null;

    /** File to be processed */
    private String sFilename = "";

    /** Working directory */
    private String sWorkDir = "";


    /** Constructor */
    public AutoDocGUIRunThread(String sFilename, String sWorkDir, String sProgDir) {

        this.baos = new ByteArrayOutputStream();
        this.sFilename = sFilename;
        this.sWorkDir = sWorkDir;
        this.sProgDir = sProgDir;
        PrintStream psOut = new PrintStream(baos);
        // System.out is redirected already at construction, before start(); all console output of
        // the process goes into baos from here on.
        System.setOut(psOut);

    }

    
    /**
     * Run
     */
    public void run() {

        // Execute AutoDoc with the selected parser file; without a working directory user.dir stays
        if (!sWorkDir.equals("")) System.setProperty("user.dir", sWorkDir);
        String[] args = new String[] { "-cfg", sFilename };
        try {

            AutoDoc.mainRoutine(args, sProgDir);

        } catch (Error e) {
            SystemUtils.println(e.getMessage());
        } catch (Exception e) {

            String sErr = e.getMessage();
            // The localized fatal message is used only when there is an error text and loaded
            // settings; otherwise a fixed English text is printed.
            if (sErr != null && AutoDoc.getSettings() != null) {
                String sMsg = "Fatal error encountered. Please contact " + AutoDoc.ContactAddr + " for support. " + sErr;
                AutoDocMessageTexts Texts = AutoDoc.getSettings().getMsgHandler().getTexts();
                if (Texts != null) {
                    String[] saErr = { AutoDoc.ContactAddr, sErr };
                    sMsg = Texts.getErrorText("ERR_FATAL", saErr);
                }
                SystemUtils.println(sMsg);
                SystemUtils.println(SystemUtils.getStackTrace(e));
            } else {
                SystemUtils.println("Fatal error encountered. Please contact " + AutoDoc.ContactAddr + " for support.");
                SystemUtils.println(SystemUtils.getStackTrace(e));
            }
        }

    }


    /**
     * Return the content of baos
     */
    public synchronized String fetchString() {

        // The buffer's own lock keeps the AutoDoc thread from writing between reading and reset.
        synchronized (baos) {
            String sReturn = baos.toString();
            baos.reset();
            return sReturn;
        }

    }

}

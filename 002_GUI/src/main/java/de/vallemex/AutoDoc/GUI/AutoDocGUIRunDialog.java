package de.vallemex.AutoDoc.GUI;

import de.vallemex.AutoDoc.AutoDocMessageTexts;
import de.vallemex.AutoDoc.AutoDocStringUtils;
import de.vallemex.AutoDoc.FileUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;

/**
 *  This dialog runs AutoDoc for a parser-file and shows its log output.<BR/>
 *  It allows to save the log and to open the result in a browser.<BR/>
 */
public class AutoDocGUIRunDialog extends JDialog implements ActionListener {

      /** For java.io.Serializable */
      private static final long serialVersionUID = 1L;

      /** Newline */
      private static final String sCR = "\n";

      /** Home directory of the program */
      private String sProgDir = "";

      /** Default output directory */
      private String sOutDir = "";

      /** Backup of System.out */
      private PrintStream psOrig = null;

      /** Thread executing AutoDoc */
      private AutoDocGUIRunThread myThread = null;

      /** Observer for the AutoDoc thread */
      private AutoDocGUIRunObserver myObs = null;

      /** Language-dependent message texts */
      protected AutoDocMessageTexts myTexts = null;

      /** Width of the window */
      private int WinWidth = 800;

      /** Height of the window */
      private int WinHeight = 600;

      /** Parent frame */
      Frame owner = null;

      /** File to be processed */
      private String sFilename = "";

      /** Working directory */
      private String sWorkDir = "";


        // Components
        private JTextArea taLog = null;
        private JScrollPane scrollPane = null;
        private JButton butOK = null;
        private JButton butCancel = null;
        private JButton butSave = null;
        private JButton butOpen = null;
        private JButton butMini = null;
        private JButton butHidden = null;


        /**
         *  Creates the AutoDocGUIRunDialog
         */
        public AutoDocGUIRunDialog(Frame owner,
                                   String sFilename, 
                                   String sWorkDir, 
                                   String sProgDir, 
                                   String sOutDir, 
                                   AutoDocMessageTexts myTexts) {

            // Call super constructor, including owner
            super(owner);

            this.owner = owner;

            // Parse method parameters
            this.sFilename = sFilename;
            this.sWorkDir = sWorkDir;
            this.sProgDir = sProgDir;
            this.sOutDir = sOutDir;
            this.myTexts = myTexts;

            setWindowSize();

            setTitle("AutoDoc " + myTexts.getMessageTextDef("MSG_GUI_RUN", "Run") + " (" + sFilename + ")");

            // Add the parent as WindowListener to this dialog, parent might need to react to close event!
            addWindowListener( (WindowListener)owner );

            // create the JDialog
            createDialogComponents();

            // size the dialog compactly
            pack();

            // Ignore the close button of the window
            setResizable(false);
            // Closing happens only through OK or a confirmed Cancel, so System.out is not left
            // redirected by the window close button.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        }


        /**
         *  Shows the dialog
         */
        public void showDialog() {
            // Make it visible
            setVisible(true);
            // Buttons stay disabled until the run starts; run() then re-enables Cancel, and
            // doHidden enables the rest when the run ends.
            butOK.setEnabled(false);
            butSave.setEnabled(false);
            butOpen.setEnabled(false);
            butCancel.setEnabled(false);

            // Forces a repaint before the run starts, so the dialog and its disabled buttons are
            // drawn at once.
            update(getGraphics());

            // Start AutoDoc
            run();
        }


        /**
         *  Creates all components of the JDialog
         */
            public void createDialogComponents() {

                // Create the main container, all sub containers will go below each other
                Container cAll = new Container();
                cAll.setLayout(new BoxLayout(cAll, BoxLayout.Y_AXIS));


                Container cTop = new Container();
                cTop.setLayout(new FlowLayout(FlowLayout.CENTER));
                taLog = new JTextArea();
                taLog.setFont(new Font("monospaced", Font.PLAIN, taLog.getFont().getSize()));
                taLog.setEditable(false);
                taLog.setText(sCR);
                scrollPane = new JScrollPane(taLog, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                // The preferred size, not setWindowSize, decides the final size, because pack()
                // later overrides setSize.
                scrollPane.setPreferredSize(new Dimension(750, 500));
                scrollPane.setVisible(true);
                cTop.add(scrollPane);
                cAll.add(cTop);


                Container cBottom = new Container();
                cBottom.setLayout(new FlowLayout(FlowLayout.CENTER));
                butOK = new JButton(myTexts.getMessageTextDef("MSG_GUI_OK", "OK"));
                butOK.setActionCommand("EXEDLG_OK");
                butOK.addActionListener(this);
                cBottom.add(butOK);
                butCancel = new JButton(myTexts.getMessageTextDef("MSG_GUI_CANCEL", "Cancel"));
                butCancel.setActionCommand("EXEDLG_CANCEL");
                butCancel.addActionListener(this);
                cBottom.add(butCancel);
                butSave = new JButton(myTexts.getMessageTextDef("MSG_GUI_SAVE_LOG", "Save log") + "...");
                butSave.setActionCommand("EXEDLG_SAVE");
                butSave.addActionListener(this);
                cBottom.add(butSave); 
                butOpen = new JButton(myTexts.getMessageTextDef("MSG_GUI_OPEN_BROWSER", "Open in Browser") + "...");
                butOpen.setActionCommand("EXEDLG_OPEN");
                butOpen.addActionListener(this);
                cBottom.add(butOpen);
                butMini = new JButton(myTexts.getMessageTextDef("MSG_GUI_MINIMIZE", "Minimize"));
                butMini.setActionCommand("EXEDLG_MINI");
                butMini.addActionListener(this);
                cBottom.add(butMini);
                // Never shown; the observer clicks it from its own thread to trigger doHidden.
                butHidden = new JButton("");
                butHidden.setActionCommand("EXEDLG_HIDDEN");
                butHidden.addActionListener(this);
                butHidden.setVisible(false);
                cBottom.add(butHidden);
                cAll.add(cBottom);
                
                getContentPane().add(cAll);

            }


            /**
             * Start AutoDoc
             */
            public void run() {

                psOrig = System.out;
                // The thread constructor already redirects System.out into its buffer, so psOrig
                // must be saved before this line or the original stream is lost.
                myThread = new AutoDocGUIRunThread(sFilename, sWorkDir, sProgDir);
                myThread.start();

                // The observer clicks the hidden button about every 100 ms, which routes each log
                // update through actionPerformed.
                myObs = new AutoDocGUIRunObserver(myThread, butHidden);
                myObs.start();

                // Cancel is enabled only after both threads have started, so stop() never sees a
                // null myThread.
                butCancel.setEnabled(true);
            }


            /**
             * Cancel
             */
            public void stop() {
                // Only sets the interrupt flag; the AutoDoc run stops only if it checks that flag.
                // The observer loop ends as soon as the flag is set, so System.out is restored here.
                myThread.interrupt();
                System.setOut(psOrig);
                butCancel.setEnabled(false);
            }


            /**
             * Appends the new input at the end
             * Sets caret position to the start of the last line
             */
            public void updateLogOutput(String sCurline) {

                // Runs on the event thread, because the observer reaches this method through a
                // button click; each chunk is appended once, since fetchString clears the buffer.
                taLog.append(sCurline);
                int iPos = 0;
                try {
                    // Moves the caret to the start of the last line, so the view scrolls down to
                    // the newest output.
                    iPos = taLog.getLineStartOffset(taLog.getLineCount() - 1);
                } catch (BadLocationException e) {
                    // Fallback caret position at the last character; on an empty text area this
                    // gives -1.
                    iPos = taLog.getText().length() - 1;
                }
                taLog.setCaretPosition(iPos);

            }


           /**
             *  Sets the window size, scaled down to fit the screen, and centers the window
             */
            public void setWindowSize() {

                double dAspect = (double)WinWidth / (double)WinHeight;
                int iCalc_w = WinWidth;
                int iCalc_h = WinHeight;

                // Margins of 20 and 40 pixels leave room for window borders and taskbars.
                int iScreenWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
                int iScreenHeight = Toolkit.getDefaultToolkit().getScreenSize().height - 40;

                int iDiff_x = iScreenWidth - WinWidth;
                int iDiff_y = iScreenHeight - WinHeight;

                // if the full window does not fit on the screen, scale it down
                if(iDiff_x < 0 || iDiff_y < 0) {

                    // fit the dimension that exceeds the screen the most
                    if(iDiff_x < iDiff_y) {
                        iCalc_w = iScreenWidth;
                        iCalc_h = (int)((double)iCalc_w / dAspect);
                    }
                    else {
                        iCalc_h = iScreenHeight;
                        iCalc_w = (int)((double)iCalc_h * dAspect);
                    }

                    // set the new measures
                    WinWidth = iCalc_w;
                    WinHeight = iCalc_h;
                    dAspect = (double)WinWidth / (double)WinHeight;

                }

                // set the dialog size to the stored values
                setSize(WinWidth, WinHeight);

                // Set position to center of screen
                setLocation((iScreenWidth - WinWidth) / 2, (iScreenHeight - WinHeight) / 2);

            }


        /**
         *  Returns the directory current project parser config is located in.<BR><BR>
         *  @return Directory of current project parser config
         */
        public String getCurConfDirectory() {
            return sWorkDir;
        }


        /**
         * Saves the log
         */
        public void saveLog() {

            String[] saExt = { "log", "txt" };
            String sExtList = "(" + AutoDocStringUtils.StringArrayToSeparatedListWithPrefix(saExt, "; ", "*.") + ")";
            FileFilter filter = new AutoDocGUIFileNameFilter(saExt, "Log file " + sExtList);

            JFileChooser ch = new JFileChooser(getCurConfDirectory());

            // Permit input of all file types, but tell user what to input
            FileFilter allFilter = ch.getAcceptAllFileFilter();
            // Removing and re-adding the accept-all filter puts the log filter first, which makes
            // it the default, and keeps all files selectable.
            ch.removeChoosableFileFilter(allFilter);
            ch.addChoosableFileFilter(filter);
            ch.addChoosableFileFilter(allFilter);

            String sDefault = "AutoDoc.log";

                // Set default input for the chooser
                ch.setSelectedFile(new File(sDefault));

                int iRet = ch.showSaveDialog(null);

                if (iRet == JFileChooser.APPROVE_OPTION) {

                    String sSelected = FileUtils.toCanonicalPath( ch.getSelectedFile() );

                    PrintStream psOut = null;
                    try {
                        // The selected file is overwritten without asking.
                        psOut = new PrintStream(new FileOutputStream(sSelected));
                        psOut.print(taLog.getText());
                        psOut.close();
                    } catch (IOException e) {
                        JOptionPane.showMessageDialog(null, "Log file could not be written: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    }

                }

        }


        /**
         * Opens the browser
         */
        public void openBrowser() {

                // a relative output folder is resolved as the core does, against user.dir
                File f = new File(FileUtils.getAbsoluteFile(sOutDir), "index.htm");

                Runtime r = Runtime.getRuntime();
                String sOS = System.getProperty("os.name").toLowerCase();
                String sPre = "";

                // The substring checks on os.name run in order, so "win" is tested before the Unix
                // names. "aix" uses > 0, so it is not matched at index 0. An unknown OS leaves
                // sPre empty, and exec then runs the path itself.
                if(sOS.indexOf("win") >= 0) {
                    sPre = "cmd /C";
                }
                else if(sOS.indexOf("nix") >= 0 || sOS.indexOf("ux") >= 0 || sOS.indexOf("aix") > 0 || sOS.indexOf("sunos") >= 0 || sOS.indexOf("sun os") >= 0 || sOS.indexOf("freebsd") >= 0 || sOS.indexOf("os/390") >= 0 || sOS.indexOf("mpe/ix") >= 0) {
                    sPre = "xdg-open";
                }
                else if(sOS.indexOf("mac") >= 0) {
                    sPre = "open";
                }

                try {
                    // The command and the path are passed as separate arguments, so a path with
                    // spaces reaches the command whole.
                    String[] saPre = sPre.equals("") ? new String[0] : sPre.split(" ");
                    String[] saCmd = new String[saPre.length + 1];
                    System.arraycopy(saPre, 0, saCmd, 0, saPre.length);
                    saCmd[saPre.length] = f.getAbsolutePath();
                    r.exec(saCmd);
                } catch (IOException e) {
                    // System.out may still point to the run buffer at this point.
                    System.out.println("Opening " + f.getName() + " failed.");
                }

        }


        /**
         * Cancel
         */
        public void cancel() {

            int iRet = JOptionPane.showConfirmDialog(null, "Do you really want to cancel the run?", "Confirm", JOptionPane.YES_NO_OPTION);
            if (iRet == JOptionPane.YES_OPTION) {
                stop();
                this.dispose();
            }

        }


        /**
         * Minimize
         */
        public void minimize() {

            // Minimizes the parent frame, not this dialog.
            owner.setState(Frame.ICONIFIED);

        }


        /**
         * Periodically triggered by the observer via the hidden button, updates log output
         */
        public void doHidden() {

            // Once the run has ended, the last output is flushed, System.out is restored and the
            // result buttons are enabled. Before that, only new output is appended.
            if(!myThread.isAlive()) {

                String sTmp = myThread.fetchString();

                updateLogOutput(sTmp);

                // Restores System.out, as a cancel does.
                System.setOut(psOrig);
                butOK.setEnabled(true);
                butSave.setEnabled(true);
                butOpen.setEnabled(true);
                butCancel.setEnabled(false);
                // Minimize is disabled once the run is over.
                butMini.setEnabled(false);

            }
            else {

                String sTmp = myThread.fetchString();

                updateLogOutput(sTmp);

            }

        }


        /**
         *  This method is called on any action in this dialog
         *  @param e The fired event
         */
        public void actionPerformed(ActionEvent e) {

            if(e.getActionCommand().equals("EXEDLG_OK")) {
                this.dispose();
            }
            else if(e.getActionCommand().equals("EXEDLG_CANCEL")) {
                cancel();
            }
            else if(e.getActionCommand().equals("EXEDLG_SAVE")) {
                saveLog();
            }
            else if(e.getActionCommand().equals("EXEDLG_OPEN")) {
                openBrowser();
            }
            else if(e.getActionCommand().equals("EXEDLG_HIDDEN")) {
                doHidden();
            }
            else if(e.getActionCommand().equals("EXEDLG_MINI")) {
                minimize();
            }

        }

}

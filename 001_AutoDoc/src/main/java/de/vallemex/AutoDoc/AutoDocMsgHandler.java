package de.vallemex.AutoDoc;

/**
 * Class for performing all output.
 * 
 * General:
 * 
 * Stores the texts for messages and prints them.
 * 
 * Counts the notes, warnings and errors that have been output, so it gives
 * an overview of the amount of occurred errors.
 * If no message texts are set, a fatal error message asking the user to
 * contact support is printed instead of the requested message.
 * 
 */
public class AutoDocMsgHandler {
    /**
     * Counters only ever grow; nothing in this class resets them, so one handler accumulates
     * totals across its whole lifetime.
     */
    private AutoDocMessageTexts Texts = null;   // AutoDocMessageTexts module to get message texts from
    private long lNumNotes = 0;             // number of notes output
    private long lNumWarnings = 0;          // number of warnings output
    private long lNumErrors = 0;            // number of errors output



    /**
     * Returns the Texts object.
     *
     * @return
     *      Texts object that is used by this message handler.
     */
    public AutoDocMessageTexts getTexts() {
        return Texts;
    }



    /**
     * Sets the Texts object for this message handler.
     *
     * @param oTexts
     *      Texts object to be used.
     */
    public void setTexts(AutoDocMessageTexts oTexts) {
        // Passing null is accepted; later output calls then print the fatal support message
        // instead of the requested text and count an extra error.
        Texts = oTexts;
    }



    /**
     * Returns the number of notes.
     *
     * @return
     *      number of notes occurred.
     */
    public long getNumNotes() {
        return lNumNotes;
    }



    /**
     * Increases the number of notes by one.
     * Should be called if a note is output without using the functions of
     * this class.
     */
    public void incNumNotes() {
        // Use only for notes printed elsewhere; the outputNote methods already raise this counter
        // themselves, so calling both counts a note twice.
        lNumNotes++;
    }



    /**
     * Returns the number of warnings.
     *
     * @return
     *      number of warnings occurred.
     */
    public long getNumWarnings() {
        return lNumWarnings;
    }



    /**
     * Increases the number of warnings by one.
     * Should be called if a warning is output without using the functions of
     * this class.
     */
    public void incNumWarnings() {
        // Use only for warnings printed elsewhere; outputWarning already counts its own messages.
        lNumWarnings++;
    }



    /**
     * Returns the number of errors.
     *
     * @return
     *      number of errors occurred.
     */
    public long getNumErrors() {
        return lNumErrors;
    }



    /**
     * Increases the number of errors by one.
     * Should be called if an error is output without using the functions of
     * this class.
     */
    public void incNumErrors() {
        // Use only for errors printed elsewhere; outputError already counts its own messages.
        lNumErrors++;
    }



    /**
     * Outputs the passed message with key sKey as information message.
     *
     * @param sKey
     *      key of message to output
     */
    public void outputNote(String sKey) {
      // get message text
        if (Texts != null) {
            // The requested text is printed only when Texts is set; the caller's key is not echoed
            // in the fallback branch.
            SystemUtils.println(Texts.getNoteText(sKey));
        } else {
            // if no message texts are set output misc error message --> AutoDoc error
            // give user AutoDoc contact address
            SystemUtils.println("Fatal error encountered. Please contact " +
                               AutoDoc.ContactAddr + " for support. " +
                               "Message texts are not initilized.");
            SystemUtils.println("No message texts found in " +
                               "outputNote(String sKey).");
            // Counts the missing-texts failure as an error on top of the note counted below, so
            // one call without texts raises both lNumErrors and lNumNotes by one.
            lNumErrors++;
        }

      // increase notes counter
        lNumNotes++;
    }



    /**
     * Outputs the passed message with key sKey and parameter sParam as
     * information message.
     *
     * @param sKey
     *      key of message to output
     *
     * @param sParam
     *      parameter to insert into the message
     */
    public void outputNote(String sKey, String sParam) {
      // get message text
        if (Texts != null) {
            SystemUtils.println(Texts.getNoteText(sKey, sParam));
        } else {
            // if no message texts are set output misc error message --> AutoDoc error
            // give user AutoDoc contact address
            SystemUtils.println("Fatal error encountered. Please contact " +
                               AutoDoc.ContactAddr + " for support. " +
                               "Message texts are not initilized.");
            SystemUtils.println("No message texts found in " +
                               "outputNote(String sKey, String sParam).");
            lNumErrors++;
        }

      // increase notes counter
        lNumNotes++;
    }



    /**
     * Outputs the passed message with key sKey and parameter saParam as information message.
     *
     * @param sKey
     *      key of message to output
     *
     * @param saParam
     *      array of parameters to insert into the message
     */
    public void outputNote(String sKey, String[] saParam) {
      // get message text
        if (Texts != null) {
            SystemUtils.println(Texts.getNoteText(sKey, saParam));
        } else {
            // if no message texts are set output misc error message --> AutoDoc error
            // give user AutoDoc contact address
            SystemUtils.println("Fatal error encountered. Please contact " +
                               AutoDoc.ContactAddr + " for support. " +
                               "Message texts are not initilized.");
            SystemUtils.println("No message texts found in " +
                               "outputNote(String sKey, String[] saParam).");
            lNumErrors++;
        }

      // increase notes counter
        lNumNotes++;
    }



    /**
     * Outputs the passed message with key sKey as warning message.
     *
     * @param sKey
     *      key of message to output
     */
    public void outputWarning(String sKey) {
      // get message text
        if (Texts != null) {
            SystemUtils.println(Texts.getWarnText(sKey));
        } else {
            // if no message texts are set output misc error message --> AutoDoc error
            // give user AutoDoc contact address
            SystemUtils.println("Fatal error encountered. Please contact " +
                               AutoDoc.ContactAddr + " for support. " +
                               "Message texts are not initilized.");
            SystemUtils.println("No message texts found in " +
                               "outputWarning(String sKey).");
            // Missing texts add one error here, while the warning counter is still raised below,
            // so the warning is counted even though its text was never printed.
            lNumErrors++;
        }

      // increase warnings counter
        lNumWarnings++;
    }



    /**
     * Outputs the passed message with key sKey and parameter sParam as warning message.
     *
     * @param sKey
     *      key of message to output
     *
     * @param sParam
     *      parameter to insert into the message
     */
    public void outputWarning(String sKey, String sParam) {
      // get message text
        if (Texts != null) {
            SystemUtils.println(Texts.getWarnText(sKey, sParam));
        } else {
            // if no message texts are set output misc error message --> AutoDoc error
            // give user AutoDoc contact address
            SystemUtils.println("Fatal error encountered. Please contact " +
                               AutoDoc.ContactAddr + " for support. " +
                               "Message texts are not initilized.");
            SystemUtils.println("No message texts found in " +
                               "outputWarning(String sKey, String sParam).");
            lNumErrors++;
        }

      // increase warnings counter
        lNumWarnings++;
    }



    /**
     * Outputs the passed message with key sKey and parameter saParam as warning message.
     *
     * @param sKey
     *      key of message to output
     *
     * @param saParam
     *      array of parameters to insert into the message
     */
    public void outputWarning(String sKey, String[] saParam) {
      // get message text
        if (Texts != null) {
            SystemUtils.println(Texts.getWarnText(sKey, saParam));
        } else {
            // if no message texts are set output misc error message --> AutoDoc error
            // give user AutoDoc contact address
            SystemUtils.println("Fatal error encountered. Please contact " +
                               AutoDoc.ContactAddr + " for support. " +
                               "Message texts are not initilized.");
            SystemUtils.println("No message texts found in " +
                               "outputWarning(String sKey, String[] saParam).");
            lNumErrors++;
        }

      // increase warnings counter
        lNumWarnings++;
    }



    /**
     * Outputs the passed message with key sKey as error message.
     *
     * @param sKey
     *      key of message to output
     */
    public void outputError(String sKey) {
      // get message text
        if (Texts != null) {
            SystemUtils.println(Texts.getErrorText(sKey));
        } else {
            // if no message texts are set output misc error message --> AutoDoc error
            // give user AutoDoc contact address
            SystemUtils.println("Fatal error encountered. Please contact " +
                               AutoDoc.ContactAddr + " for support. " +
                               "Message texts are not initilized.");
            SystemUtils.println("No message texts found in " +
                               "outputError(String sKey).");
            // Without texts an error call raises lNumErrors by two: once here for the missing
            // texts and once below for the requested error.
            lNumErrors++;
        }

      // increase error counter
        lNumErrors++;
    }



    /**
     * Outputs the passed message with key sKey and parameter sParam as error message.
     *
     * @param sKey
     *      key of message to output
     *
     * @param sParam
     *      parameter to insert into the message
     */
    public void outputError(String sKey, String sParam) {
      // get message text
        if (Texts != null) {
            SystemUtils.println(Texts.getErrorText(sKey, sParam));
        } else {
            // if no message texts are set output misc error message --> AutoDoc error
            // give user AutoDoc contact address
            SystemUtils.println("Fatal error encountered. Please contact " +
                               AutoDoc.ContactAddr + " for support. " +
                               "Message texts are not initilized.");
            SystemUtils.println("No message texts found in " +
                               "outputError(String sKey, String sParam).");
            // Same double count as outputError(String): two errors per call when Texts is null.
            lNumErrors++;
        }

      // increase error counter
        lNumErrors++;
    }



    /**
     * Outputs the passed message with key sKey and parameter saParam as error message.
     *
     * @param sKey
     *      key of message to output
     *
     * @param saParam
     *      array of parameters to insert into the message
     */
    public void outputError(String sKey, String[] saParam) {
        // get message text
        if (Texts != null) {
            SystemUtils.println(Texts.getErrorText(sKey, saParam));
        } else {
            // if no message texts are set output misc error message --> AutoDoc error
            // give user AutoDoc contact address
            SystemUtils.println("Fatal error encountered. Please contact " +
                               AutoDoc.ContactAddr + " for support. " +
                               "Message texts are not initilized.");
            SystemUtils.println("No message texts found in " +
                               "outputError(String sKey, String[] saParam).");
            // Same double count as the other outputError overloads when Texts is null.
            lNumErrors++;
        }

      // increase error counter
        lNumErrors++;
    }
}

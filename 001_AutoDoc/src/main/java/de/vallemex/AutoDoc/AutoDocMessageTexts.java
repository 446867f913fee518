/*
 * Looks up user-facing message texts by ID. The constructor seeds a map with English defaults;
 * initMessages then overlays IDs read from a text stream and refreshes the Error, Warning and Note
 * labels. The getters return a text with its %1%, %2% placeholders filled in, and the error,
 * warning and note variants also prefix two spaces and the matching label. Until initMessages
 * runs, those labels stay the built-in English words.
 */
package de.vallemex.AutoDoc;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class AutoDocMessageTexts {

    /**
     * Maps message ID to text; every stored value is a String, which the lookups cast back.
     */
    private HashMap mTexts = new HashMap();

    /**
     * Prefix labels for getErrorText, getWarnText and getNoteText; initMessages replaces them with
     * the loaded ERR_ERROR, WARN_WARNING and NOTE_NOTE texts.
     */
    private String sError = "Error";
    private String sWarning = "Warning";
    private String sNote = "Note";

    public AutoDocMessageTexts() {

        initBasic();

    }

    /**
     * Gives each listed ID a usable text even if no message file is ever loaded or the file omits
     * it.
     */
    private void initBasic() {

        mTexts.put("ERR_ERROR", "Error");
        mTexts.put("ERR_ERRORS", "Errors");
        mTexts.put("NOTE_NOTE", "Note");
        mTexts.put("NOTE_NOTES", "Notes");
        mTexts.put("WARN_WARNING", "Warning");
        mTexts.put("WARN_WARNINGS", "Warnings");
        mTexts.put("MSG_FINISHED", "Output finished");
        mTexts.put("MSG_SUMMARY", "Processing summary");

        mTexts.put("NOTE_RESLOAD", "Could not load resource file %1% using default %2% instead");
        mTexts.put("ERR_FATAL", "Fatal error encountered. Please contact %1% for support. %2%");
        mTexts.put("ERR_SETTINGSNCORR", "Settings not correct. %1%.");
        mTexts.put("ERR_INITDICT", "Cannot initialize AutoDoc tag dictionary: %1%.");
        mTexts.put("ERR_INITEXTDEF", "Cannot initialize extension defaults.");
        mTexts.put("ERR_INITGROUPDEF", "Cannot initialize groupings.");
        mTexts.put("ERR_INITUSERGROUPDEF", "Cannot initialize user group definitions.");
        mTexts.put("ERR_PARINPUTNOTSET", "Input path parameter not set.");
        mTexts.put("ERR_PAROUTPUTNOTSET", "Output path parameter not set.");
        mTexts.put("WARN_CFGNOTREAD", "Configuration file '%1%' could not be read.");
        mTexts.put("ERR_WORKDIRDOESNOTEXIST", "Work directory '%1%' does not exist.");
        // the GUI may report this before its texts are loaded
        mTexts.put("MSG_GUI_ERR_CFGWRITE", "Cannot write the GUI settings into directory '%1%'.");

        mTexts.put("WARN_PARAMDEPRECATED", "Parameter %1% is deprecated, please use %2% instead.");
        mTexts.put("WARN_PARAMUNKNOWN", "Unknown parameter '%1%'.");
        mTexts.put("WARN_CSSDEPRECATED", "Parameter -css is deprecated, use -styledef instead.");

        // The %1% and %2% placeholders in the header are filled by the caller through the
        // parameter overloads.
        mTexts.put("MSG_AUTODOC_HEADER", "\nDE Autodoc %1% - Automated documentation, (c) 2008-%2% by Alex Sample\n\n" +
                "  This program comes with ABSOLUTELY NO WARRANTY.\n" +
                "  This is free software, and you are welcome to redistribute it under\n" +
                "  certain conditions. See \"LICENCE_GPL_V_3_0.txt\" for details.\n\n");

    }

    /**
     * Any failure, including an unsupported encoding, becomes an Error with a generic message; the
     * reader is closed on every path. Keys loaded from the stream replace the built-in
     * defaults.
     */
    public void initMessages(InputStream isMessages, String sMsgEnc) throws Error {

        try ( BufferedReader br = new BufferedReader( new InputStreamReader( isMessages, sMsgEnc ) ) ) {

            // Each line is trimmed before the checks below, so indented comment lines are skipped
            // too.
            for ( String sLine = br.readLine(); sLine != null; sLine = br.readLine() ) {

                sLine = sLine.trim();

                // The BOM step runs only when the encoding name is exactly "UTF-8"; another
                // spelling such as "utf-8" skips it.
                if ( sMsgEnc.equals("UTF-8")) {

                    sLine = FileUtils.removeUTF_8_BOM( sLine );

                }

                if ( !sLine.equals("")  && !sLine.startsWith("//")) {

                    parseMessageLine( sLine );

                }

            }

        } catch ( Exception e ) {

            throw new Error("Cannot load message texts." );

        }

        // Reached only after the whole stream was read, since any failure throws first; the labels
        // then follow the loaded texts, or the defaults if the stream did not set those IDs.
        sError = getMessageText( "ERR_ERROR" );

        sWarning = getMessageText( "WARN_WARNING" );

        sNote = getMessageText( "NOTE_NOTE" );

    }

    /**
     * Expects ID, text. The two-character sequence backslash-n is masked as %NL% before splitting
     * and turned into a real newline in the text, so MSG_X, One\nTwo stores One and Two on
     * separate lines. Only the second field is kept, a line with just an ID stores an empty text,
     * and a repeated ID overwrites the earlier one.
     */
    protected void parseMessageLine( String sLine ) {

        String sTmp = AutoDocStringUtils.replaceAll( sLine, "\\n", "%NL%");
        String[] saEntry = AutoDocStringUtils.splitQuoted( sTmp, ',' );
        String sID = "";
        String sLabel = "";

        if ( saEntry.length > 0 ) {

            sID = saEntry[ 0 ].trim();

        }

        if ( saEntry.length > 1 ) {

            sLabel = AutoDocStringUtils.replaceAll(saEntry[ 1 ].trim(), "%NL%", "\n" );

        }

        mTexts.put( sID, sLabel );

    }

    /**
     * An unknown ID yields an empty string rather than null, which getMessageTextDef relies on.
     */
    public String getMessageText( String sKey ) { String sReturn = (String)mTexts.get(sKey);

        if (sReturn != null) {

            return sReturn;

        } else {

            return "";

        }

    }

    /**
     * Replaces only the first occurrence of %i% with saParam[i-1]: WARN_PARAMDEPRECATED with
     * {"-css", "-styledef"} gives "Parameter -css is deprecated, please use -styledef instead." A
     * placeholder that appears twice keeps its second copy.
     */
    public String getMessageText( String sKey, String[] saParam ) {

        String sResult = getMessageText( sKey );

        for ( int i = 0; i < saParam.length; i++ ) {

           String sFind = ("%" + (i + 1) + "%");
            sResult = AutoDocStringUtils.replaceFirst( sResult, sFind, saParam[ i ] );

        }

        return sResult;

    }

    /**
     * A null parameter leaves %1% in the text unchanged.
     */
    public String getMessageText( String sKey, String sParam ) {

        String sResult = getMessageText( sKey );

        if ( sParam != null ) {

            String sFind = "%1%";
            sResult = AutoDocStringUtils.replaceFirst( sResult, sFind, sParam );

        }

        return sResult;

    }

    /**
     * The result has the form "  Error: text"; an unknown ID still gives the prefix alone, "
     * Error: ".
     */
    public String getErrorText( String sKey ) {

        String sReturn = (String)mTexts.get(sKey);

        if (sReturn != null) {

            return "  " + sError + ": " + sReturn;

        } else {

            return "  " + sError + ": ";

        }

    }

    /**
     * Substitution runs on the prefixed string, so a %1% inside the label would be replaced before
     * one in the text.
     */
    public String getErrorText( String sKey, String sParam ) {

        String sResult = getErrorText( sKey );

        if ( sParam != null ) {

            String sFind = "%1%";
            sResult = AutoDocStringUtils.replaceFirst( sResult, sFind, sParam );

        }

        return sResult;

    }

    public String getErrorText( String sKey, String[] saParam ) {

        String sResult = getErrorText( sKey );

        for ( int i = 0; i < saParam.length; i++ ) {

           String sFind = ("%" + (i + 1) + "%");
            sResult = AutoDocStringUtils.replaceFirst( sResult, sFind, saParam[ i ] );

        }

        return sResult;

    }

    /**
     * Same scheme as getErrorText with the warning label: getWarnText("WARN_PARAMUNKNOWN", "-x")
     * gives "  Warning: Unknown parameter '-x'."
     */
    public String getWarnText( String sKey ) {

        String sReturn = (String)mTexts.get(sKey);

        if (sReturn != null) {

            return "  " + sWarning + ": " + sReturn;

        } else {

            return "  " + sWarning + ": ";

        }

    }

     public String getWarnText( String sKey, String sParam ) {

        String sResult = getWarnText( sKey );

        if ( sParam != null ) {

            String sFind = "%1%";
            sResult = AutoDocStringUtils.replaceFirst( sResult, sFind, sParam );

        }

        return sResult;

    }

    public String getWarnText( String sKey, String[] saParam ) {

        String sResult = getWarnText( sKey );

        for ( int i = 0; i < saParam.length; i++ ) {

           String sFind = ("%" + (i + 1) + "%");
            sResult = AutoDocStringUtils.replaceFirst( sResult, sFind, saParam[ i ] );

        }

        return sResult;

    }

    /**
     * Same scheme with the note label.
     */
    public String getNoteText( String sKey ) {

        String sReturn = (String)mTexts.get(sKey);

        if (sReturn != null) {

            return "  " + sNote + ": " + sReturn;

        } else {

            return "  " + sNote + ": ";

        }

    }

    public String getNoteText( String sKey, String sParam ) {

        String sResult = getNoteText( sKey );

        if ( sParam != null ) {

            String sFind = "%1%";
            sResult = AutoDocStringUtils.replaceFirst( sResult, sFind, sParam );

        }

        return sResult;

    }

    public String getNoteText( String sKey, String[] saParam ) {

        String sResult = getNoteText( sKey );

        for ( int i = 0; i < saParam.length; i++ ) {

           String sFind = ("%" + (i + 1) + "%");
            sResult = AutoDocStringUtils.replaceFirst( sResult, sFind, saParam[ i ] );

        }

        return sResult;

    }

    /**
     * Falls back to sDef when the ID is unknown or its text is empty.
     */
    public String getMessageTextDef( String sKey, String sDef ) {

        String sReturn = sDef;

        String sLoaded = getMessageText( sKey );

        if ( !sLoaded.equals( "" ) ) {

            sReturn = sLoaded;

        }

        return sReturn;

    }

    /**
     * Package-private; returns the map field itself, so changes made through it change later
     * lookups.
     */
    HashMap getTextMap() {

        return mTexts;

    }

}

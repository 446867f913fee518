/*
 * Holds one grouping definition made of seven settings: name, key, split string, processing type,
 * level restriction, clean-word-delimiter flag and message ID. It is built either from seven
 * separate strings or from one comma-separated line, and both constructors turn the clean-word
 * text into a flag the same way. Fields are set only in the constructors and read through getters,
 * and equals compares all seven.
 */
package de.vallemex.AutoDoc;

/**
 * Definition of a grouping, holds grouping information and provides some methods to access the members.
 */


public class AutoDocGroupingDefinition {

    private String sName = "";
    private String sKey = "";
    private String sSplit = "";
    private String sMsgID = "";
    private String sProcType = "";
    private int iOnlyLevel = 0;
    private boolean bCleanWordDelim = false;

    public AutoDocGroupingDefinition(String sName,
                       String sKey,
                       String sSplit,
                       String sProcType,
                       String sOnlyLevel,
                       String sCleanWordDelim,
                       String sMsgID ) {

        this.sName = sName;
        this.sKey = sKey;
        this.sSplit = sSplit;
        this.sProcType = sProcType;
        // The level must be numeric: Integer.parseInt throws NumberFormatException for text such
        // as "" or "all", so the object is not created.
        iOnlyLevel = Integer.parseInt( sOnlyLevel );

        // Only "1", "y" or "Y" give true; "yes", "0" or "" leave the flag false.
        if (sCleanWordDelim.equalsIgnoreCase("1") || sCleanWordDelim.equalsIgnoreCase("Y")) {
            bCleanWordDelim = true;
        }

        this.sMsgID = sMsgID;

    }

    /**
     * Fields are read by position in this order: name, key, split, processing type, level,
     * clean-word flag, message ID. Trailing fields that are absent keep their defaults, so
     * "Funcs,F,;,list" yields level 0, flag false and an empty message ID.
     */
    public AutoDocGroupingDefinition(String sLine) {

        String sCleanWordDelim = "";
        String[] saEntry = AutoDocStringUtils.splitQuoted(sLine, ',');

        if ( saEntry.length > 0 ) {

            sName = saEntry[ 0 ].trim();

        }

        if ( saEntry.length > 1 ) {

            sKey = saEntry[ 1 ].trim();

        }

        if ( saEntry.length > 2 ) {

            sSplit = saEntry[ 2 ].trim();

        }

        if ( saEntry.length > 3 ) {

            sProcType = saEntry[ 3 ].trim();

        }

        if ( saEntry.length > 4 ) {

            iOnlyLevel = Integer.parseInt( saEntry[ 4 ].trim() );

        }

        if ( saEntry.length > 5 ) {

            sCleanWordDelim = saEntry[ 5 ].trim();

        }

        if ( saEntry.length > 6 ) {

            sMsgID = saEntry[ 6 ].trim();

        }

        if (sCleanWordDelim.equalsIgnoreCase("1") || sCleanWordDelim.equalsIgnoreCase("Y")) {
            bCleanWordDelim = true;
        }

    }

    /**
     * Compares every field in declaration order and stops at the first difference; a null argument
     * gives false.
     */
    public boolean equals( AutoDocGroupingDefinition that ) {

        boolean bReturn = false;

        if ( that != null ) {

            bReturn = true;    // Assume equals

            if ( !sName.equals( that.sName ) ) {

                bReturn = false;

            } else if ( !sKey.equals( that.sKey ) ) {

                bReturn = false;

            } else if ( !sSplit.equals( that.sSplit ) ) {

                bReturn = false;

            } else if ( !sProcType.equals( that.sProcType ) ) {

                bReturn = false;

            } else if ( iOnlyLevel != that.iOnlyLevel ) {

                bReturn = false;

            } else if ( bCleanWordDelim != that.bCleanWordDelim ) {

                bReturn = false;

            } else if ( !sMsgID.equals( that.sMsgID ) ) {

                bReturn = false;

            }

        }

        return bReturn;

    }

    public String getName() {

        return sName;

    }

    public String getMsgID() {

        return sMsgID;

    }

    public String getKey() {

        return sKey;

    }

    public String getSplitChar() {

        return sSplit;

    }

    public String getProcType() {

        return sProcType;

    }

    public int getLevelRestriction() {

        return iOnlyLevel;

    }

    public boolean getCleanWordDelim() {

        return bCleanWordDelim;

    }


}

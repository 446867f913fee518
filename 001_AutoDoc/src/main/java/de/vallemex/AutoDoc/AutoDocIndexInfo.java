/*
 * Describes one output file: its name and type, the original source file (relative and absolute),
 * a description, a type sort index and an original index, plus lists that start null and are
 * filled by callers. Entries sort by type sort index and then by original file name, and equals
 * uses that same ordering.
 */
package de.vallemex.AutoDoc;

import java.util.ArrayList;

/** AutoDocIndexInfo
 *  Stores information about an output file
 *
 *
 */


public class AutoDocIndexInfo implements Comparable {

    public String Filename = "";

    public String FileType = "";

    public String OrgFilename = "";

    public String OrgAbsFilename = "";

    public String Description = "";

    public int TypeSortIndex = 0;

    /**
     * Each of these lists stays null until a caller assigns it.
     */
    public ArrayList vIncludes = null;

    public ArrayList vFunc = null;

    public ArrayList vVars = null;

    public ArrayList vLibnames = null;

    // Grouping information, an ArrayList of ArrayList, one per grouping index.
    public ArrayList vAllGroupings = null;

    public ArrayList vBibentries = null;

    public int iOrgIndex = 0;

    public AutoDocIndexInfo( String Filename,
                             String FileType,
                             String OrgFilename,
                             String OrgAbsFilename,
                             String Description,
                             int TypeSortIndex,
                             int iOrgIndex ) {

        this.Filename = Filename;
        this.FileType = FileType;
        this.OrgFilename = OrgFilename;
        this.OrgAbsFilename = OrgAbsFilename;
        this.Description = Description;
        this.TypeSortIndex = TypeSortIndex;
        this.iOrgIndex = iOrgIndex;

    }

    public int compareTo(Object other) {

        AutoDocIndexInfo that = (AutoDocIndexInfo) other;

        // Lower type index sorts first: indices 1 and 3 give -2. Original names are compared only
        // when the indices are equal, so "a.c" then precedes "b.c".
        int iTypeCmp = this.TypeSortIndex - that.TypeSortIndex;
        int iResult = iTypeCmp;

        if (iTypeCmp == 0) {

            iResult = this.OrgFilename.compareTo(that.OrgFilename);

        }

        return iResult;

    }

    /**
     * Two entries with the same type index and original file name are equal even when their output
     * names differ.
     */
    public boolean equals( Object other ) {

        if ( compareTo( other ) == 0 ) {

            return true;

        }

        return false;

    }

    public String toString() {

        String sReturn = "";

        sReturn = OrgFilename;

        return sReturn;

    }

    /** Returns the grouping arraylist for a specific grouping index.
     *
     * @param iIndex Index of the grouping
     * @return the grouping arraylist for the given index
     */
    public ArrayList getGrouping(int iIndex) {

        return (ArrayList)vAllGroupings.get(iIndex);

    }

} // AutoDocIndexInfo

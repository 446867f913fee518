/*
 * Records one include: the include string as written, its absolute file name, a description and an
 * output file name. Ordering and equality look only at the absolute file name after each backslash
 * is turned into a forward slash, so inc\a.h and inc/a.h compare as equal.
 */
package de.vallemex.AutoDoc;

/**
 * Information about an include
 */

public class AutoDocInclude implements Comparable {

    public String sIncludeStr = "";

    public String sDescription = "";

    public String sAbsFilename = "";

    public String sOutFilename = "";

    public AutoDocInclude(String sIncludeStr,
                          String sAbsFilename,
                          String sDescription,
                          String sOutFilename) {

        this.sIncludeStr = sIncludeStr;
        this.sAbsFilename = sAbsFilename;
        this.sDescription = sDescription;
        this.sOutFilename = sOutFilename;

    }

    public String toString() {

        // Prints the fields in the order include string, description, absolute name, output name,
        // each one quoted.
        return "[\""
                + sIncludeStr
                + "\", \""
                + sDescription
                + "\", \""
                + sAbsFilename
                + "\", \""
                + sOutFilename
                + "\"]";

    }

    public int compareTo(Object other) {

        String sCur = sAbsFilename.replaceAll("\\\\", "/");
        String sComp = ((AutoDocInclude)other).sAbsFilename.replaceAll("\\\\", "/");

        return  sCur.compareTo( sComp );

    }

    public boolean equals( Object other ) {

        String sCur = sAbsFilename.replaceAll("\\\\", "/");
        String sComp = ((AutoDocInclude)other).sAbsFilename.replaceAll("\\\\", "/");

        return sCur.equals( sComp );

    }
}

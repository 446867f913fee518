package de.vallemex.AutoDoc;

import java.util.ArrayList;

/** Holds information about a specific group, including group name, filenames
 *  and index of the file.
 */
public class AutoDocGroupInfo implements Comparable {

    public String Group = "";
    public ArrayList vIndexInfo = new ArrayList();


    public AutoDocGroupInfo(String Group) {

        this.Group = Group;

    }

    public void add(AutoDocIndexInfo curInfo) {

        vIndexInfo.add(curInfo);

    }


    /**
     *  Compare function
     *  Group values will be compared.
     */
    public boolean equals(Object other) {

        // Throws ClassCastException for other types. hashCode is not overridden, so hash-based
        // collections won't treat equal groups as the same.
        AutoDocGroupInfo that = (AutoDocGroupInfo)other;

        return this.Group.equals(that.Group);

    }

    /** Compare function
     *  Group values will be compared.
     */
    public int compareTo(Object other) {

        // Ordering is by group name alone, in the same way as equals.
        AutoDocGroupInfo that = (AutoDocGroupInfo)other;

        return this.Group.compareTo(that.Group);

    }

    /**
     *
     * @return String representation of group
     */
    public String toString() {

        String sReturn = "";

        int iLen = vIndexInfo.size();

        // Output looks like "Name (a, b)", or "Name ()" when there are no entries.
        sReturn += Group + " (";

        if (iLen > 0) {

            sReturn += vIndexInfo.get(0).toString();

        }

        for (int i = 1; i < iLen; i++) {

            sReturn += ", " + vIndexInfo.get(i).toString();

        }

        sReturn += ")";

        return sReturn;

    }
}

/*
 * Holds one list entry as an item type, a marker string and a value; toString renders it as {type,
 * "marker", "value"}, for example {1, "-", "first"}.
 */
package de.vallemex.AutoDoc;

/** AutoDocListItem
 *  Item of a list
 *  Stores value and item type of the list.
 *
 */

public class AutoDocListItem {

    public int iItemType = 0;

    public String sValue = "";

    public String sMarker = "";

    /**
     * The marker argument comes before the value.
     */
    public AutoDocListItem( int iItemType,
                            String sMarker,
                            String sValue ) {

        this.iItemType = iItemType;

        this.sValue = sValue;

        this.sMarker = sMarker;

    }

    public String toString() {

        return  "{"
                + iItemType
                + ", \""
                + sMarker
                + "\", \""
                + sValue
                + "\"}"
                ;

    }

}

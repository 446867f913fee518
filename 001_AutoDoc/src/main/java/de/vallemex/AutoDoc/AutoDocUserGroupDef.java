package de.vallemex.AutoDoc;

/**
 * <p>Title: AutoDoc</p>
 * <p>Description: Holds a user defined group assignment, an ID and its group.</p>
 */
public class AutoDocUserGroupDef {
    private String sID="";
    private String sGroup="";
    /**
     *
     * @param String sID
     * @param String sGroup
     */
    public AutoDocUserGroupDef(String sID,String sGroup) {
        this.sID=sID;
        this.sGroup=sGroup;
    }
    /**
     * parse a comma separated line of the form ID,group
     * @param String sLine
     */
    public AutoDocUserGroupDef(String sLine) {
        if (sLine!=null && sLine.length()> 0){
            String[] saEntry=AutoDocStringUtils.splitQuoted(sLine,',');
            if (saEntry.length>0){
                sID=saEntry[0].trim();
            }
            if (saEntry.length>1){
                sGroup=saEntry[1].trim();
            }
        }
    }
    /**
     *
     * @return String
     */
    public String getsID(){
        return sID;
    }
    /**
     *
     * @return String
     */
    public String getsGroup(){
        return sGroup;
    }
}

/*
 * Describes one kind of tag: its ID, name, level, parameter count, label and sort index, plus
 * boolean flags taken from a comma separated type string. The constructor stores the plain values
 * and sets the inline flag from the level. It then calls parseTypes, which collects the matching
 * grouping definitions and sets one flag for each keyword it recognises. Callers then read the
 * flags through the is... getters, test raw type entries with findTypeByName, or test grouping
 * membership with checkGroupingFound. Name, label and alias can be changed afterwards, but the
 * flags, types and groupings stay as parseTypes left them.
 */
package de.vallemex.AutoDoc;

import java.util.ArrayList;

/**
 * <p>Title: AutoDoc</p>
 * <p>Description: Class containing all possible AutoDoc tag elements
 * which are different by the number of parameter and their type.</p>
 */
public class AutoDocTagListElement {
    protected String ID=null;
    protected String Name=null;
    /**
     * A level of 5 is what makes an element inline (see the constructor); any other value is only
     * stored and returned.
     */
    protected int Level;
    protected int NumParms;
    protected String Label=null;
    protected int SortIndex = 0;
    /**
     * Starts as an empty string rather than null, and stays that way until setAliasName is called.
     */
    protected String AliasName = "";
    /**
     * Holds the pieces of the type string split at commas, with their surrounding spaces kept; it
     * is null only before parseTypes runs.
     */
    protected String[] saTypes=null;
    /**
     * Holds the grouping definitions whose key equals a trimmed type entry. A definition is added
     * once per matching entry, so a key listed twice in the type string puts that definition in
     * the list twice.
     */
    protected ArrayList vGroupings=new ArrayList();
    //default table
    protected boolean isOverwrite=false;
    /**
     * Comes only from Level in the constructor; parseTypes has no keyword for it, so putting
     * "inline" in the type string changes nothing here.
     */
    protected boolean isInline= false;
    protected boolean isFunc=false;
    protected boolean isVar=false;
    protected boolean isLibname=false;
    protected boolean isComment=false;
    protected boolean isExclude=false;
    protected boolean isGroup=false;
    protected boolean isInclude=false;
    protected boolean isSection=false;
    protected boolean isClass=false;
    protected boolean isInterface=false;
    protected boolean isClassType=false;
    protected boolean isBrief=false;
    protected boolean isDetails=false;
    protected boolean isKeepPre=false;
    /**
     * Read through isUserSection, not through a getter of the same name.
     */
    protected boolean isUSection=false;
    protected boolean isExperimental=false;
    protected boolean isDeprecated=false;
    protected boolean isCall=false;
    protected boolean isAuthor=false;
    protected boolean isBibentry=false;
    protected boolean isGlobal=false;
    /**
     * Becomes true as soon as at least one grouping definition has been added to vGroupings.
     */
    protected boolean isGrouping=false;
    protected boolean isBeginSrcQuote=false;
    protected boolean isEndSrcQuote=false;
    protected boolean isDirectory=false;
    protected boolean isRemote=false;
    protected boolean isIncludeAD=false;
    protected boolean isCode=false;

    //inline table
    protected boolean isBold=false;
    protected boolean isItalic=false;
    protected boolean isEmphasized=false;
    protected boolean isTypewriter=false;
    protected boolean isStrike=false;
    protected boolean isUnderline=false;
    protected boolean isLink=false;
    protected boolean isExtLink=false;
    protected boolean isNewLine=false;
    protected boolean isImage=false;
    protected boolean isSingleQuote=false;
    protected boolean isDoubleQuote=false;
    protected boolean isCite=false;


    public AutoDocTagListElement(String ID,String Name,int Level,
                                 int numParams,String Label,int SortIndex,
                                 String sTypes,ArrayList vGroupDefs){
        this.ID=ID;
        this.Name=Name;
        this.Level=Level;
        this.NumParms=numParams;
        this.Label=Label;
        this.SortIndex = SortIndex;
        // This is the only place isInline is set: level 5 gives true, and every other level gives
        // false.
        isInline=(Level==5);
        // sTypes and vGroupDefs are used directly by parseTypes (split and size), so both must be
        // non-null.
        parseTypes(sTypes,vGroupDefs);
    }

    /**
     * Parse the comma separated type list and set the matching flags
     * and groupings.
     * @param String sTypes
     * @param ArrayList vGroupDefs
     */
    protected void parseTypes(String sTypes,ArrayList vGroupDefs){
        // String.split keeps the spaces around each entry. For example, "func, var" is stored as
        // "func" and " var". The loops below trim each entry before comparing it, but the stored
        // array keeps the spaces.
        saTypes=sTypes.split(",");
        // The outer loop runs over the definitions and the inner loop over the types, so groupings
        // are added in the order of vGroupDefs, not the order of the type string. Every element of
        // vGroupDefs is cast to AutoDocGroupingDefinition.
        for (int i=0;i<vGroupDefs.size();i++){
            AutoDocGroupingDefinition curGroupDef=(AutoDocGroupingDefinition) vGroupDefs.get(i);
            String sKey=curGroupDef.getKey();
            for(int j=0;j<saTypes.length;j++){
                String sCurType=saTypes[j].trim();
                // The grouping key must match exactly, including case, while the keyword checks
                // below ignore case.
                if (sCurType.equals(sKey)){
                    vGroupings.add(curGroupDef);
                    if (!isGrouping){
                        isGrouping=true;
                    }
                }
            }
        }

        // Each trimmed entry is checked against every keyword on its own, ignoring case. Unknown
        // words set nothing, and a keyword that appears twice only sets its flag again. For
        // example, "Func, bold, foo" sets isFunc and isBold and leaves everything else false.
        for(int i=0;i<saTypes.length;i++){
            String sCurType=saTypes[i].trim();
            if (sCurType.equalsIgnoreCase("overwrite")) {
                isOverwrite=true;
            }
            if (sCurType.equalsIgnoreCase("func")) {
                isFunc=true;
            }
            if (sCurType.equalsIgnoreCase("var")) {
                isVar=true;
            }
            if (sCurType.equalsIgnoreCase("libname")) {
                isLibname=true;
            }
            if (sCurType.equalsIgnoreCase("comment")) {
                isComment=true;
            }
            if (sCurType.equalsIgnoreCase("exclude")) {
                isExclude=true;
            }
            if (sCurType.equalsIgnoreCase("group")) {
                isGroup=true;
            }
            if (sCurType.equalsIgnoreCase("include")) {
                isInclude=true;
            }
            if (sCurType.equalsIgnoreCase("section")) {
                isSection=true;
            }
            if (sCurType.equalsIgnoreCase("class")) {
                isClass=true;
            }
            if (sCurType.equalsIgnoreCase("interface")) {
                isInterface=true;
            }
            if (sCurType.equalsIgnoreCase("classtype")) {
                isClassType=true;
            }
            if (sCurType.equalsIgnoreCase("brief")) {
                isBrief=true;
            }
            if (sCurType.equalsIgnoreCase("details")) {
                isDetails=true;
            }
            if (sCurType.equalsIgnoreCase("keeppre")) {
                isKeepPre=true;
            }
            if (sCurType.equalsIgnoreCase("usection")) {
                isUSection=true;
            }
            if (sCurType.equalsIgnoreCase("experimental")) {
                isExperimental=true;
            }
            if (sCurType.equalsIgnoreCase("deprecated")) {
                isDeprecated=true;
            }
            if (sCurType.equalsIgnoreCase("call")) {
                isCall=true;
            }
            if (sCurType.equalsIgnoreCase("author")) {
                isAuthor=true;
            }
            if (sCurType.equalsIgnoreCase("bibentry")) {
                isBibentry=true;
            }
            if (sCurType.equalsIgnoreCase("global")) {
                isGlobal=true;
            }
            if (sCurType.equalsIgnoreCase("beginsrcquote")) {
                isBeginSrcQuote=true;
            }
            if (sCurType.equalsIgnoreCase("endsrcquote")) {
                isEndSrcQuote=true;
            }
            if (sCurType.equalsIgnoreCase("directory")) {
                isDirectory=true;
            }
            if (sCurType.equalsIgnoreCase("remote")) {
                isRemote=true;
            }
            if (sCurType.equalsIgnoreCase("includead")) {
                isIncludeAD=true;
            }
            if (sCurType.equalsIgnoreCase("code")) {
                isCode=true;
            }
            //inline table
            if (sCurType.equalsIgnoreCase("bold")) {
                isBold=true;
            }
            if (sCurType.equalsIgnoreCase("italic")) {
                isItalic=true;
            }
            if (sCurType.equalsIgnoreCase("emphasized")) {
                isEmphasized=true;
            }
            if (sCurType.equalsIgnoreCase("typewriter")) {
                isTypewriter=true;
            }
            if (sCurType.equalsIgnoreCase("strike")) {
                isStrike=true;
            }
            if (sCurType.equalsIgnoreCase("underline")) {
                isUnderline=true;
            }
            if (sCurType.equalsIgnoreCase("link")) {
                isLink=true;
            }
            if (sCurType.equalsIgnoreCase("extlink")) {
                isExtLink=true;
            }
            if (sCurType.equalsIgnoreCase("newline")) {
                isNewLine=true;
            }
            if (sCurType.equalsIgnoreCase("image")) {
                isImage=true;
            }
            if (sCurType.equalsIgnoreCase("singlequote")) {
                isSingleQuote=true;
            }
            if (sCurType.equalsIgnoreCase("doublequote")) {
                isDoubleQuote=true;
            }
            if (sCurType.equalsIgnoreCase("cite")) {
                isCite=true;
            }
        }
    }

    /**
     * Compares with the stored untrimmed entries and is case sensitive, unlike parseTypes. For the
     * types "func, var", findTypeByName("func") is true but findTypeByName("var") is false,
     * because the stored entry is " var". It returns false when saTypes is null.
     */
    public boolean findTypeByName(String sName){
        boolean bResult=false;
        if (saTypes!=null){
            for(int i=0;i<saTypes.length;i++){
                if (saTypes[i].equals(sName)){
                    bResult=true;
                    break;
                }
            }
        }
        return bResult;
    }

    /**
     * Uses ArrayList.indexOf, so membership depends on the equals method of the definition passed
     * in. Duplicate entries make no difference to the result.
     */
    public boolean checkGroupingFound(AutoDocGroupingDefinition groupDef) {
        if (vGroupings.indexOf(groupDef) >= 0) {
            return true;
        }
        return false;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    /**
     * Only the name changes; ID, label, flags and groupings keep the values they had.
     */
    public void setName(String sName) {        
        Name=sName;
    }

    public int getLevel() {
        return Level;
    }

    public int getNumParms() {
        return NumParms;
    }

    public String getLabel() {
        return Label;
    }

    public int getSortIndex() {
        return SortIndex;
    }

    public void setLabel(String sNewLabel) {
        Label=sNewLabel;
    }

    public void setAliasName(String sName) {
        AliasName = sName;
    }

    public String getAliasName() {
        return AliasName;
    }

    /**
     * Returns the internal array itself, so if a caller changes an element, findTypeByName sees
     * the change.
     */
    public String[] getTypes(){
        return saTypes;
    }

    /**
     * Returns the live list, so anything a caller adds or removes changes what checkGroupingFound
     * reports.
     */
    public ArrayList getGroupings(){
        return vGroupings;
    }

    public boolean isOverwrite(){
      return isOverwrite;
    }
    public boolean isInline(){
      return isInline;
    }
    public boolean isFunc(){
      return isFunc;
    }
    public boolean isVar(){
      return isVar;
    }
    public boolean isLibname(){
      return isLibname;
    }
    public boolean isComment(){
      return isComment;
    }
    public boolean isExclude(){
      return isExclude;
    }
    public boolean isGroup(){
      return isGroup;
    }
    public boolean isInclude(){
      return isInclude;
    }
    public boolean isSection(){
      return isSection;
    }
    public boolean isClass(){
      return isClass;
    }
    public boolean isInterface(){
      return isInterface;
    }
    public boolean isClassType(){
      return isClassType;
    }
    public boolean isBrief(){
      return isBrief;
    }
    public boolean isDetails(){
      return isDetails;
    }
    public boolean isKeepPre(){
      return isKeepPre;
    }
    public boolean isUserSection(){
      return isUSection;
    }
    public boolean isExperimental(){
      return isExperimental;
    }
    public boolean isDeprecated(){
      return isDeprecated;
    }
    public boolean isCall(){
      return isCall;
    }
    public boolean isAuthor(){
      return isAuthor;
    }
    public boolean isBibentry(){
      return isBibentry;
    }
    public boolean isGlobal(){
      return isGlobal;
    }
    public boolean isGrouping(){
      return isGrouping;
    }

    public boolean isBeginSrcQuote(){
        return isBeginSrcQuote;
    }
    public boolean isEndSrcQuote(){
        return isEndSrcQuote;
    }
    public boolean isDirectory(){
      return isDirectory;
    }
    public boolean isIncludeAD(){
      return isIncludeAD;
    }
    public boolean isRemote(){
      return isRemote;
    }
    public boolean isCode(){
      return isCode;
    }

    //inline table
    public boolean isBold(){
      return isBold;
    }
    public boolean isItalic(){
      return isItalic;
    }
    public boolean isEmphasized(){
      return isEmphasized;
    }
    public boolean isTypeWriter(){
      return isTypewriter;
    }
    public boolean isStrike(){
      return isStrike;
    }
    public boolean isUnderline(){
      return isUnderline;
    }
    public boolean isLink(){
      return isLink;
    }
    public boolean isExtLink(){
      return isExtLink;
    }
    public boolean isNewLine(){
      return isNewLine;
    }
    public boolean isImage(){
        return isImage;
    }

    public boolean isSingleQuote(){
      return isSingleQuote;
    }
    public boolean isDoubleQuote(){
      return isDoubleQuote;
    }
    public boolean isCite(){
      return isCite;
    }
  
  
}

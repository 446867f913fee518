package de.vallemex.AutoDoc;

import java.util.ArrayList;

/**
 * <p>Title: AutoDoc</p>
 * <p>Description: Class for holding elements of a tag parameter string</p>
 */
public class AutoDocTagParameter {
    protected String ParamString = "";
    protected ArrayList InlineTags = new ArrayList();
    private AutoDocSettings mySettings=null;
    public static String InlinePlaceHolder = "!$%§/µ#%!";
    public String TagCharacter = "";
    public String QuoteCharacter = "\"";
    public String Filename = "";

/**
 *
 * @param AutoDocSettings mySettings
 * @param String sTagCharacter
 * @param String sQuoteChar
 * @param String sPara
 * @param String sFilename
 */
    public AutoDocTagParameter(AutoDocSettings mySettings,String sTagCharacter,
        String sQuoteChar, String sPara, String sFilename) {
        this.mySettings=mySettings;
        ParamString = sPara;
        TagCharacter = sTagCharacter;
        QuoteCharacter = sQuoteChar;
        Filename = sFilename;
        parseInlineTag();
    }

/**
 *  Parse the ParamString for inline tags
 */
    public void parseInlineTag() {
        AutoDocTag curTag = null;
        // Only a parameter that starts with the tag character after trimming is treated as an
        // inline tag; an empty tag character disables inline parsing entirely.
        String s =ParamString.trim();
        if (!TagCharacter.equals("")){
            if (AutoDocStringUtils.isTagCandidate(s,TagCharacter.charAt(0),' ')){
                //get the tagname
                String[] sTmp=s.split("\\s+");
                String sTagName="";
                if (sTmp.length>0){
                    // The tag name is the first whitespace-separated word with the tag character
                    // prefix removed, e.g. "@link foo" gives "link" for tag character "@".
                    sTagName=sTmp[0].substring(TagCharacter.length()).trim();
                }
                AutoDocTagListElement curElem = mySettings.getDict().
                    getElementByName(sTagName);
                //find the parameters for this tag
                String[] saEntries= AutoDocStringUtils.splitBraces(s,
                  QuoteCharacter.charAt(0),true);            
                if (curElem != null) {
                    // Tags taking at most one parameter are re-split without quote handling, so
                    // quote characters stay in their text.
                    if (curElem.getNumParms()<=1){
                        saEntries= AutoDocStringUtils.splitBraces(s,'\0',true);
                    }
                    AutoDocTagParameterList vPara = new AutoDocTagParameterList();
                    //start with parameter 1 as 0 is the tagName
                    for (int i = 1; i < saEntries.length; i++) {
                        // A trailing space is appended to each entry so that concatenating the
                        // rest parameters later keeps the words separated.
                        vPara.add(new AutoDocTagParameter(mySettings, TagCharacter,
                            QuoteCharacter, saEntries[i] + " ", Filename));
                    }
                    vPara=vPara.reduceParamsToSize(mySettings.getDict(), sTagName);
                    curTag = new AutoDocTag(curElem,vPara);
                    //recreate the tagstring in ParamString with a place holder
                    String sPad="";
                    //try to find the location of the tag
                    int iOffset=ParamString.indexOf(TagCharacter);
                    if (iOffset>0){
                        sPad=ParamString.substring(0,iOffset);
                    }
                    // The placeholder marks where the tag in InlineTags belongs; each placeholder
                    // corresponds in order to one entry of InlineTags. A trailing space is kept, as
                    // for an unknown tag below.
                    ParamString=sPad + InlinePlaceHolder + (ParamString.endsWith(" ") ? " " : "");
                    InlineTags.add(curTag);
                }
                else{
                    //there is no valid Tag, but there can be brace expressions to handle as
                    //the whole parameter is treated as one
                    String[] saMsg={sTagName,Filename};
                    mySettings.getMsgHandler().outputWarning(
                        "WARN_FILEUNSUPPORTEDINLINETAG",saMsg);
                    //reconstruct ParamString with the brace expression(s) in it
                    if(ParamString.endsWith(" ")){
                        ParamString="{"+ParamString.trim()+"} ";
                    }
                    else{
                        ParamString="{"+ParamString.trim()+"}";
                    }
                }
            }
        }
    }
/**
 * add inline tags and paramstrings (for handling the case that BraceExpressions
 * result in several parameters)
 * @param AutoDocTagParameter addPara
 */
    public void append(AutoDocTagParameter addPara) {
        // Both the text and the tags are appended in order, so placeholders and InlineTags stay
        // aligned after merging.
        ParamString +=addPara.ParamString;
        for (int i = 0; i < addPara.InlineTags.size(); i++) {
            InlineTags.add(addPara.InlineTags.get(i));
        }
    }


 /**
  * return the parameterstring (inline tags are replaced by a place holder)
  * @return String
  */
   public String getParamString(){
       return ParamString;
   }
/**
 * set the parameter string
 * @param String s
 */
    public void setParamString(String s){
        ParamString=s;
    }
/**
 * get the inline tags
 * @return ArrayList
 */
   public ArrayList getInlineTags(){
       return InlineTags;
   }
/**
 * set the inline tags
 * @param ArrayList InlineTags
 */
   public void setInlineTags(ArrayList InlineTags) {
        this.InlineTags = InlineTags;
    }

   public String toString(){
       String sResult=ParamString;
       //drop a leading quote character in front of a tag when the quote is not closed
       if (ParamString.startsWith(QuoteCharacter+TagCharacter)
            && !ParamString.endsWith(QuoteCharacter)){
            sResult=ParamString.substring(1);
       }
       return sResult;
   }
}
